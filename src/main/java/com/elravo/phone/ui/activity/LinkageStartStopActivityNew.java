/*
 * Lets the user pick which linkages a task should start or stop, and then saves that choice as a
 * task step in either a scene (openType 1) or a linkage (openType 2). initView reads the intent
 * extras, wires two LinkageAdapter lists and fetches every linkage of the current house. When the
 * fetch succeeds, the start/stop entries that initData found in the task being edited are marked
 * as selected in the not-set adapter and copied into the set list. Tapping a row opens a shared
 * bottom dialog that flips the row's disable flag. The title-bar right button turns the selection
 * into LinkageStartStop entries, writes them into an existing or new task, opens the matching edit
 * screen and finishes.
 */
package com.elravo.phone.ui.activity;

import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.shape.drawable.ShapeDrawable;
import app.ui.adapter.OptionListAdapter;
import app.ui.adapter.LinkageAdapter;
import com.elravo.phone.manager.LinkageManager;
import com.elravo.phone.manager.SceneManager;

import com.elravo.api.entity.LinkageBean;
import com.elravo.api.entity.LinkageListBean;
import com.elravo.api.entity.LinkageNewBean;
import com.elravo.api.entity.LinkageStartStop;
import com.elravo.api.entity.SceneDetailBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.dialog.BottomListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

/**
 * desc   : 开始/停止联动
 */
public final class LinkageStartStopActivityNew extends AppActivity {

    private EditText searchEdit;// 搜索框

    private TextView setLinkageText;// 已设置联动
    private TextView notSetLinkageText;// 未设置联动
    private View setLayout;// 已设置联动布局
    private RecyclerView setRecyclerView;// 已设置联动列表
    private RecyclerView notSetRecyclerView;// 未设置联动列表
    private LinkageAdapter setLinkageAdapter;// 已设置联动适配器
    private LinkageAdapter notSetLinkageAdapter;// 未设置联动适配器

    /**
     * 1 edits a task in the scene held by SceneManager and 2 edits a task in the linkage held by
     * LinkageManager; it is also passed to both adapters.
     */
    private int openType;
    /**
     * Start/stop entries of the task being edited; applyStartStops uses them to pre-select rows,
     * and onRightClick replaces them with the confirmed selection.
     */
    private List<LinkageStartStop> linkageStartStops;
    private String serialNo;
    private LinkageBean.LinkageTask linkageTask;
    /**
     * Index in the task list where a newly created task is inserted; the default -1 appends it at
     * the end.
     */
    private int insertPosition;

    private SceneDetailBean sceneDetail;
    /**
     * Defaults to 1; it picks which scene detail SceneManager returns and which edit screen
     * onRightClick opens (1, 3 or 4).
     */
    private int sceneType;
    private SceneDetailBean.SceneTaskBean sceneTask;
    private int page = 1;
    /**
     * Page 1 with Integer.MAX_VALUE as the page size asks for every linkage in a single request,
     * so no paging logic exists here.
     */
    private int pageSize = Integer.MAX_VALUE;
    /**
     * Unfiltered server result; the two filtered lists below are reusable buffers that are cleared
     * on each search.
     */
    private List<LinkageListBean> allLinkages;
    private List<LinkageListBean> filteredAllLinkages;
    private List<LinkageListBean> filteredSetLinkages;
    /**
     * Tells the shared action dialog whether to change selectedSetLinkage or
     * selectedNotSetLinkage, so it must be set before showActionDialog runs.
     */
    private boolean fromSetList = false;
    private LinkageListBean selectedSetLinkage;
    private LinkageListBean selectedNotSetLinkage;
    private BottomListDialog actionDialog;
    private LinkageNewBean linkageNewBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_linkage_start_stop;
    }

    @Override
    public void initData() {
        // Serial number of the task being edited; when it is empty or matches no task, nothing is
        // loaded and confirming creates a new task.
        serialNo = getString("serial_no");
        // openType is assigned only in initView, so this branch sees 0 and loads nothing unless initView has
        // already run.
        if (openType == 1) {
            // Searches the scene's tasks for the one whose serial matches and takes its existing
            // start/stop entries; only the first match is used.
            sceneDetail = SceneManager.getSceneDetail(sceneType);
            if (sceneDetail != null) {
                List<SceneDetailBean.SceneTaskBean> sceneTasks = sceneDetail.getSceneTasks();
                if (sceneTasks != null && sceneTasks.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                    for (SceneDetailBean.SceneTaskBean taskBean : sceneTasks) {
                        if (serialNo != null && serialNo.equals(taskBean.getSceneTaskSerialNo())) {
                            sceneTask = taskBean;
                            linkageStartStops = sceneTask.getLinkageStartStops();
                            break;
                        }
                    }
                }
            }
        } else if (openType == 2) {
            // Same lookup as the scene branch, but over the tasks of the linkage held by
            // LinkageManager.
            linkageNewBean = LinkageManager.getLinkage();
            if (linkageNewBean != null) {
                List<LinkageBean.LinkageTask> linkageTasks = linkageNewBean.getLinkageTasks();
                if (linkageTasks != null && linkageTasks.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                    for (LinkageBean.LinkageTask task : linkageTasks) {
                        if (task.getTaskSerialNo() != null && task.getTaskSerialNo().equals(serialNo)) {
                            linkageTask = task;
                            linkageStartStops = linkageTask.getLinkageStartStop();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        openType = getInt("type");
        sceneType = getInt("sceneType", 1);
        insertPosition = getInt("position", -1);

        searchEdit = findViewById(R.id.edit_search);
        setLinkageText = findViewById(R.id.tv_set_linkage);
        notSetLinkageText = findViewById(R.id.tv_not_set_linkage);
        setLayout = findViewById(R.id.set_layout);
        setRecyclerView = (RecyclerView) findViewById(R.id.set_recycler_view);
        notSetRecyclerView = findViewById(R.id.not_set_recycler_view);
        setRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        notSetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both lists use LinkageAdapter, told apart by the boolean flag; the set list only mirrors
        // the not-set adapter's selection.
        setLinkageAdapter = new LinkageAdapter(getContext(), true, openType);
        setLinkageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Remembers the tapped row and its source list so the dialog result is applied to
                // this item.
                selectedSetLinkage = (LinkageListBean) setLinkageAdapter.getData().get(position);
                fromSetList = true;
                showActionDialog();
            }
        });
        setLinkageAdapter.setOnChildClickListener(R.id.check_view, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // Unchecking a row in the set list removes it locally and clears the same serial
                // from the not-set adapter's selection, which is the list that is actually saved;
                // updateEmptyState then hides the empty section and may disable the confirm
                // button.
                LinkageListBean linkageListBean = setLinkageAdapter.getItem(position);
                setLinkageAdapter.getData().remove(position);
                setLinkageAdapter.notifyDataSetChanged();
                notSetLinkageAdapter.removeSelected(linkageListBean.getLinkageSerialNo());
                updateEmptyState();
            }
        });
        setRecyclerView.setAdapter(setLinkageAdapter);

        notSetLinkageAdapter = new LinkageAdapter(getContext(), false, openType);
        notSetLinkageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                fromSetList = false;
                selectedNotSetLinkage = notSetLinkageAdapter.getItem(position);
                showActionDialog();
            }
        });
        notSetRecyclerView.setAdapter(notSetLinkageAdapter);

        // Filtering runs after every edit, so each keystroke rebuilds both lists.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                filterLinkages(str);
            }
        });

        // The request is async, so the pre-selection in applyStartStops happens only after the
        // response arrives.
        loadLinkages();
        applyListBackground();
    }

    @Override
    public void onRightClick(View view) {
        // The not-set adapter's selection is what gets saved. With an empty selection the method
        // does nothing and the screen stays open.
        List<LinkageListBean> linkageListBeans = notSetLinkageAdapter.getSelectedList();
        if (linkageListBeans != null && linkageListBeans.size() != 0) {
            List<LinkageStartStop> linkageStartStopList = new ArrayList<>();
            for (LinkageListBean linkageListBean : linkageListBeans) {
                // Copies serial, name and disable flag; the dialog sets disable to false for start
                // and to true for stop.
                LinkageStartStop linkageStartStop = new LinkageStartStop();
                linkageStartStop.setLinkageSerialNo(linkageListBean.getLinkageSerialNo());
                linkageStartStop.setLinkageName(linkageListBean.getName());
                linkageStartStop.setDisable(linkageListBean.isDisable());
                linkageStartStopList.add(linkageStartStop);
            }
            linkageStartStops = linkageStartStopList;

            if (openType == 1) {
                // With no matching task, a new one is built: the scene detail is created and
                // registered if missing, the task list is made non-null and attached, and a type-4
                // task with a random UUID serial is inserted. The position must be between 0 and
                // the list size; for example, position 1 in a 3-task list makes the new task
                // second.
                if (sceneTask == null) {
                    if (sceneDetail == null) {
                        sceneDetail = new SceneDetailBean();
                        SceneManager.setSceneDetail(sceneDetail);
                    }
                    List<SceneDetailBean.SceneTaskBean> sceneTasks = sceneDetail.getSceneTasks();
                    if (sceneTasks == null) {
                        sceneTasks = new ArrayList<>();
                    }
                    // Needed because a newly created list would otherwise not be attached to the
                    // scene detail.
                    sceneDetail.setSceneTasks(sceneTasks);

                    sceneTask = new SceneDetailBean.SceneTaskBean();
                    sceneTask.setSceneTaskSerialNo(UUID.randomUUID().toString());
                    sceneTask.setSceneTaskType(4);
                    if (insertPosition < 0) {
                        sceneTasks.add(sceneTask);
                    } else {
                        sceneTasks.add(insertPosition, sceneTask);
                    }
                }
                // Runs for both existing and new tasks, overwriting any earlier entries with the
                // confirmed selection.
                sceneTask.setLinkageStartStops(linkageStartStops);
                sceneTask.setImage("icon_intelligent_linkage");
                sceneTask.setName("联动启停");

                // Any other sceneType opens no screen, and the activity just finishes.
                switch (sceneType) {
                    case 1:
                        startActivity(EditSceneActivityNew.class);
                        break;
                    case 3:
                        startActivity(EditSceneIntentActivity.class);
                        break;
                    case 4:
                        startActivity(EditScenePrivateActivity.class);
                        break;
                    default:
                        break;
                }
            } else if (openType == 2) {
                // Mirrors the scene branch for a linkage: the LinkageNewBean is created and
                // registered if missing, and a new type-4 task is inserted at insertPosition or
                // appended.
                if (linkageTask == null) {
                    if (linkageNewBean == null) {
                        linkageNewBean = new LinkageNewBean();
                        LinkageManager.setLinkage(linkageNewBean);
                    }
                    List<LinkageBean.LinkageTask> linkageTasks = linkageNewBean.getLinkageTasks();
                    if (linkageTasks == null) {
                        linkageTasks = new ArrayList<>();
                    }
                    linkageNewBean.setLinkageTasks(linkageTasks);

                    linkageTask = new LinkageBean.LinkageTask();
                    linkageTask.setTaskSerialNo(UUID.randomUUID().toString());
                    linkageTask.setTaskType(4);
                    if (insertPosition < 0) {
                        linkageTasks.add(linkageTask);
                    } else {
                        linkageTasks.add(insertPosition, linkageTask);
                    }
                }
                linkageTask.setLinkageStartStop(linkageStartStops);
                linkageTask.setImageUrl("icon_intelligent_linkage");
                linkageTask.setBriefing("联动启停");
                // Control returns to the linkage editor, which reads the updated task from
                // LinkageManager.
                startActivity(EditLinkageActivityNew.class);
            }
            // Runs whenever a selection existed, including when openType was neither 1 nor 2.
            finish();
        }
    }

    private void loadLinkages() {
        // The callback is created with null, so the wait dialog is shown and hidden by hand in
        // onStart and onEnd.
        LLHttpManager.getLinkagesNew(this, page, pageSize, AppApplication.getInstance().getHouseSerialNo(),
                new HttpCallback<HttpData<List<LinkageListBean>>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        LinkageStartStopActivityNew.this.hideWaitDialog();
                    }

                    @Override
                    public void onStart(Call call) {
                        LinkageStartStopActivityNew.this.showWaitDialog();
                    }

                    @Override
                    public void onSucceed(HttpData<List<LinkageListBean>> result) {
                        // The full list is kept for filtering; applyStartStops then marks the
                        // saved entries inside it as selected.
                        allLinkages = result.getData();
                        notSetLinkageAdapter.setData(allLinkages);
                        applyStartStops();
                        if (notSetLinkageAdapter.getCount() > 0) {
                            notSetLinkageText.setVisibility(View.VISIBLE);
                        } else {
                            notSetLinkageText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only delegates to the base callback; the lists stay as they were.
                        super.onFail(e);
                    }
                });
    }

    /**
     * The set section is visible only when it has rows. The confirm button follows the not-set
     * adapter's selection instead, so it stays enabled even when a search hides every selected
     * row.
     */
    private void updateEmptyState() {
        int setCount = setLinkageAdapter.getCount();
        if (setCount > 0) {
            setLinkageText.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.VISIBLE);
        } else {
            setLinkageText.setVisibility(View.GONE);
            setLayout.setVisibility(View.GONE);
        }
        setRightEnabled(notSetLinkageAdapter.getSelectedList().size() > 0);
    }

    /**
     * Empty text restores both full lists. Non-empty text before the data has loaded changes
     * nothing; otherwise both lists are filtered with the same keywords.
     */
    private void filterLinkages(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            notSetLinkageAdapter.setData(allLinkages);
            setLinkageAdapter.setData(notSetLinkageAdapter.getSelectedList());
            updateEmptyState();
            return;
        }

        if (allLinkages == null || allLinkages.size() <= 0) {
            return;
        }

        filterAllLinkages(keywords);
        filterSetLinkages(keywords);
    }

    private void filterAllLinkages(String keywords) {
        if (filteredAllLinkages == null) {
            filteredAllLinkages = new ArrayList<>();
        } else {
            filteredAllLinkages.clear();
        }
        for (LinkageListBean bean : allLinkages) {
            // Case-sensitive substring match: "Door" matches "Front Door" but not "front door".
            if (bean.getName().contains(keywords)) {
                filteredAllLinkages.add(bean);
            }
        }
        notSetLinkageAdapter.setData(filteredAllLinkages);
    }

    private void filterSetLinkages(String keywords) {
        if (filteredSetLinkages == null) {
            filteredSetLinkages = new ArrayList<>();
        } else {
            filteredSetLinkages.clear();
        }
        // Filters the selection itself rather than the set list's current rows, so it always
        // starts from the full selection.
        for (LinkageListBean bean : notSetLinkageAdapter.getSelectedList()) {
            if (bean.getName().contains(keywords)) {
                filteredSetLinkages.add(bean);
            }
        }
        setLinkageAdapter.setData(filteredSetLinkages);
        updateEmptyState();
    }

    /**
     * The title-bar right view is the confirm button handled by onRightClick.
     */
    private void setRightEnabled(boolean isEnabled) {
        getTitleBar().getRightView().setEnabled(isEnabled);
    }

    /**
     * Builds a rounded 8dp rectangle with the theme's fill colour and a 4dp shadow offset by 1dp
     * on each axis; it is applied to the not-set list only.
     */
    private void applyListBackground() {
        ShapeDrawable shape = new ShapeDrawable();
        shape.setShape(GradientDrawable.RECTANGLE)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.dp_8),
                        getResources().getDimensionPixelSize(R.dimen.dp_8),
                        getResources().getDimensionPixelSize(R.dimen.dp_8),
                        getResources().getDimensionPixelSize(R.dimen.dp_8))
                .setSolidColor(AppApplication.getInstance().getThemeColor(R.attr.shapeSolidColor));

        shape.setShadowSize(getResources().getDimensionPixelSize(R.dimen.dp_4))
                .setShadowColor(AppApplication.getInstance().getThemeColor(R.attr.shapeShadowColor))
                .setShadowOffsetX(getResources().getDimensionPixelSize(R.dimen.dp_1))
                .setShadowOffsetY(getResources().getDimensionPixelSize(R.dimen.dp_1));

        notSetRecyclerView.setBackground(shape);
    }

    /**
     * The dialog and its adapter are built once and reused. The click listener reads fromSetList
     * and the selected fields at click time, so later taps act on the newest row.
     */
    private void showActionDialog() {
        if (actionDialog == null) {
            actionDialog = new BottomListDialog(this);
            OptionListAdapter actionAdapter = new OptionListAdapter(this);
            List<String> datas = new ArrayList<>();
            datas.add(getString(R.string.start_using));
            datas.add(getString(R.string.stop_using));
            actionAdapter.setData(datas);
            actionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Only the start option clears the disable flag; any other option sets it.
                    String selectType = actionAdapter.getSelectedOption();
                    if (fromSetList) {
                        if (selectedSetLinkage != null) {
                            if (getString(R.string.start_using).equals(selectType)) {
                                selectedSetLinkage.setDisable(false);
                            } else {
                                selectedSetLinkage.setDisable(true);
                            }
                        }
                        // The set row is changed in place, so a redraw is enough.
                        setLinkageAdapter.notifyDataSetChanged();
                    } else {
                        if (selectedNotSetLinkage != null) {
                            if (getString(R.string.start_using).equals(selectType)) {
                                selectedNotSetLinkage.setDisable(false);
                            } else {
                                selectedNotSetLinkage.setDisable(true);
                            }
                        }
                        // After the not-set adapter's selection is updated, the set list is
                        // rebuilt from it, keeping any active search filter.
                        notSetLinkageAdapter.updateSelected(selectedNotSetLinkage);
                        if (searchEdit.getText().length() > 0) {
                            filterSetLinkages(searchEdit.getText().toString());
                        } else {
                            setLinkageAdapter.setData(notSetLinkageAdapter.getSelectedList());
                            updateEmptyState();
                        }
                    }
                    actionDialog.dismiss();
                }
            });
            actionDialog.setAdapter(actionAdapter);
            // Configures the popup so it closes on back press and can be dragged.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(actionDialog);
        }
        // A set-list row pre-selects its current state; a not-set row opens with no option chosen.
        OptionListAdapter actionTypeAdapter = (OptionListAdapter) actionDialog.getAdapter();
        if (fromSetList && selectedSetLinkage != null) {
            actionTypeAdapter.selectOption(selectedSetLinkage.isDisable() ? getString(R.string.stop_using)
                    : getString(R.string.start_using));
        } else {
            actionTypeAdapter.selectOption(null);
        }
        actionDialog.show();
    }

    private void applyStartStops() {
        // Saved entries mark the matching rows as selected and fill the set list; with none,
        // nothing is selected, so confirm is disabled.
        if (linkageStartStops != null && linkageStartStops.size() > 0) {
            notSetLinkageAdapter.setSelectedStartStops(linkageStartStops);
            setLinkageAdapter.setData(notSetLinkageAdapter.getSelectedList());
            updateEmptyState();
        } else {
            setRightEnabled(false);
        }
    }
}
