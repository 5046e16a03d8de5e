/*
 * Lets the user choose which linkages a scene task or a linkage task should enable or disable,
 * then writes that choice back into the cached scene or linkage being edited. initView reads the
 * intent extras, wires the set and not-set LinkageAdapter lists and the search box, and starts
 * loadLinkages; initData finds the task being edited by its serial number and keeps its existing
 * start/stop entries. When the linkage list arrives, those entries are applied to the not-set
 * adapter and mirrored in the set list. Dialog picks, unchecks and searches keep both lists and
 * the title-bar button in step. The right title-bar button turns the selection into
 * LinkageStartStop entries, stores them on the task, opens the matching edit screen and closes
 * this one.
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

import app.ui.adapter.LinkageAdapter;
import app.ui.adapter.OptionListAdapter;
import app.utils.EditLinkageCache;
import app.utils.SceneDetailStore;

import com.elravo.api.entity.LinkageBean;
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
 * The not-set adapter's selected list is the single record of chosen linkages; setAdapter is
 * filled only from that list or from a filtered copy of it.
 */
public final class LinkageStartStopActivity  extends AppActivity {


        /** 分页页数 */
        private int page = 1;
        /** 每页的大小 */
        private int pageSize = Integer.MAX_VALUE;

        /**
         * Read from the intent in initView; initData and onRightClick switch on it, so a value
         * other than 1 or 2 reads and writes no task.
         */
        private int type; // 1：情景，2：联动
        /**
         * Defaults to 1; picks the SceneDetailStore entry in initData and which scene edit screen
         * onRightClick opens.
         */
        private int sceneType;
        /**
         * Index for inserting a newly created task; the default -1 appends, and a value above the
         * list size makes List.add throw IndexOutOfBoundsException.
         */
        private int position;
        /**
         * When empty or unmatched, no existing task is found, so onRightClick creates a new task
         * with a fresh UUID serial.
         */
        private String serialNo; // 任务序列号

        private EditText searchEdit; // 输入框的布局
        private TextView setLinkageText; // 已设置的联动的文本
        private TextView notSetLinkageText; // 未设置的联动的文本
        private View setLayout;
        private RecyclerView setRecyclerView;  // 已设置的列表
        private RecyclerView notSetRecyclerView; // 未设置的列表

        private LinkageAdapter setAdapter;  // 已经设置的adapter
        private LinkageAdapter notSetAdapter; // 未设置的adapter
        private BottomListDialog bottomDialog; // 启动和停止的底部菜单

        private List<LinkageBean> allLinkages; // 所有的联动列表
        /**
         * Both search lists are cleared and refilled on each search rather than reallocated, so an
         * adapter may keep holding the same instance.
         */
        private List<LinkageBean> searchedSetLinkages; // 选中的联动中搜索的联动
        private List<LinkageBean> searchedLinkages; // 所有的联动中搜索列表

        private LinkageBean selectedNotSetLinkage; // 选中的要设置启停的联动
        private LinkageBean selectedSetLinkage; // 选中的设置了启停的联动
        /**
         * Set by each list's click listener just before showBottomDialog and read when an option
         * is clicked, so the dialog acts on whichever list opened it last.
         */
        private boolean fromSetList = false; // 标志启停是否来自设置的列表

        private SceneDetailBean sceneDetail; // 情景数据
        private SceneDetailBean.SceneTaskBean sceneTask; // 情景任务
        private LinkageBean.LinkageTask linkageTask; // 联动任务
        /**
         * Start/stop entries of the task being edited, found in initData; onRightClick replaces
         * them with entries built from the current selection.
         */
        private List<LinkageStartStop> linkageStartStops; // 联动启停列表
        private LinkageBean linkage; // 联动

        /**
         * 设置联动的列表
         */
        private void loadLinkages() {
                // Fetches the current house's linkages in one request; on success the full list
                // feeds the not-set list before the existing start/stop entries are applied to it.
                LLHttpManager.getLinkages(this, page, pageSize, AppApplication.getInstance().getHouseSerialNo(),
                        0, new HttpCallback<HttpData<List<LinkageBean>>>(null) {


                                // The wait dialog spans the whole request: shown in onStart and
                                // hidden in onEnd.
                                @Override
                                public void onStart(Call call) {
                                        showWaitDialog();
                                }

                                @Override
                                public void onEnd(Call call) {
                                        hideWaitDialog();
                                }

                                @Override
                                public void onSucceed(HttpData<List<LinkageBean>> result) {
                                        allLinkages = result.getData();
                                        notSetAdapter.setData(allLinkages);
                                        // applyStartStopList works on the adapter's current data,
                                        // so it has to run after setData.
                                        applyStartStopList();
                                        // The not-set header follows the loaded count: shown for
                                        // one or more linkages, hidden for an empty list.
                                        if (notSetAdapter.getCount() > 0) {
                                                notSetLinkageText.setVisibility(View.VISIBLE);
                                        } else {
                                                notSetLinkageText.setVisibility(View.GONE);
                                        }
                                }

                                @Override
                                public void onFail(Exception e) {
                                        super.onFail(e);
                                }
                        });
        }
        /**
         * Shows the set header and layout only while the set list has rows. The save button
         * instead follows the full selection, not the filtered set list, so a search that hides
         * every selected row still leaves saving possible.
         */
        private void updateEmptyState() {
                if (setAdapter.getCount() > 0) {
                        setLinkageText.setVisibility(View.VISIBLE);
                        setLayout.setVisibility(View.VISIBLE);
                } else {
                        setLinkageText.setVisibility(View.GONE);
                        setLayout.setVisibility(View.GONE);
                }
                setRightEnabled(notSetAdapter.getSelectedLinkageList().size() > 0);
        }
        /**
         * 通过联动名称过滤列表
         * @param query 过滤的名称
         */
        private void filterLinkages(String query) {
                // An empty query, including clearing the box, restores the not-set list to every
                // linkage and the set list to the whole selection.
                if (TextUtils.isEmpty(query)) {
                        notSetAdapter.setData(allLinkages);
                        setAdapter.setData(notSetAdapter.getSelectedLinkageList());
                        updateEmptyState();
                } else if (allLinkages != null && allLinkages.size() > 0) {
                        filterAllLinkages(query);
                        filterSetLinkages(query);
                }
        }

        /**
         * Keeps linkages whose name contains the query as a case-sensitive substring; e.g. query
         * "Light" keeps "Hall Light" but not "hall light".
         */
        private void filterAllLinkages(String query) {
                if (searchedLinkages == null) {
                        searchedLinkages = new ArrayList<>();
                } else {
                        searchedLinkages.clear();
                }
                for (LinkageBean linkage : allLinkages) {
                        if (linkage.getName().contains(query)) {
                                searchedLinkages.add(linkage);
                        }
                }
                notSetAdapter.setData(searchedLinkages);
        }

        /**
         * Filters the selection the same way and refreshes headers and the button; only what the
         * set list shows changes, the selection itself stays as it is.
         */
        private void filterSetLinkages(String query) {
                if (searchedSetLinkages == null) {
                        searchedSetLinkages = new ArrayList<>();
                } else {
                        searchedSetLinkages.clear();
                }
                for (LinkageBean linkage : notSetAdapter.getSelectedLinkageList()) {
                        if (linkage.getName().contains(query)) {
                                searchedSetLinkages.add(linkage);
                        }
                }
                setAdapter.setData(searchedSetLinkages);
                updateEmptyState();
        }

        /**
         * The right title-bar view acts as the save button handled by onRightClick.
         */
        private void setRightEnabled(boolean enable) {
                getTitleBar().getRightView().setEnabled(enable);
        }

        /**
         * Gives the not-set list a rounded rectangle with four equal dp_8 corner radii, the theme
         * solid colour, and a theme-coloured dp_4 shadow offset by dp_1 on both axes.
         */
        private void initBackground() {
                com.hjq.shape.drawable.ShapeDrawable builder = new com.hjq.shape.drawable.ShapeDrawable();
                builder.setShape(GradientDrawable.RECTANGLE)
                        .setRadius(getResources().getDimensionPixelSize(R.dimen.dp_8), getResources().getDimensionPixelSize(R.dimen.dp_8),
                                getResources().getDimensionPixelSize(R.dimen.dp_8), getResources().getDimensionPixelSize(R.dimen.dp_8))
                        .setSolidColor(AppApplication.getInstance().getThemeColor(R.attr.shapeSolidColor));
                builder.setShadowSize(getResources().getDimensionPixelSize(R.dimen.dp_4))
                        .setShadowColor(AppApplication.getInstance().getThemeColor(R.attr.shapeShadowColor))
                        .setShadowOffsetX(getResources().getDimensionPixelSize(R.dimen.dp_1))
                        .setShadowOffsetY(getResources().getDimensionPixelSize(R.dimen.dp_1));
                notSetRecyclerView.setBackground(builder);
        }

        /**
         * 设置和取消设置启停选择底部菜单
         */
        private void showBottomDialog() {
                // The dialog and its option adapter are built once and reused; the listener reads
                // fromSetList and the selected fields at click time, so it acts on the current
                // pick.
                if (bottomDialog == null) {
                        bottomDialog = new BottomListDialog(this);
                        OptionListAdapter optionAdapter = new OptionListAdapter(this);
                        List<String> optionStates = new ArrayList<>();
                        optionStates.add(getString(R.string.start_using));
                        optionStates.add(getString(R.string.stop_using));
                        optionAdapter.setData(optionStates);
                        optionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                                        // Any option other than start_using counts as stop; e.g.
                                        // picking stop_using sets isDisable to true.
                                        String itemText = optionAdapter.getSelectedOption();
                                        if (fromSetList) {
                                                if (selectedSetLinkage != null) {
                                                        if (getString(R.string.start_using).equals(itemText)) {
                                                                selectedSetLinkage.setIsDisable(false);
                                                        } else {
                                                                selectedSetLinkage.setIsDisable(true);
                                                        }
                                                }
                                                // A set-list edit changes the linkage object in
                                                // place, so a redraw is all that is needed.
                                                setAdapter.notifyDataSetChanged();
                                        } else {
                                                if (selectedNotSetLinkage != null) {
                                                        if (getString(R.string.start_using).equals(itemText)) {
                                                                selectedNotSetLinkage.setIsDisable(false);
                                                        } else {
                                                                selectedNotSetLinkage.setIsDisable(true);
                                                        }
                                                }
                                                // A not-set pick joins the selection; the set list
                                                // is then rebuilt, filtered by the current search
                                                // text when there is one, so it matches the search
                                                // box.
                                                notSetAdapter.addSelectedLinkage(selectedNotSetLinkage);
                                                if (searchEdit.getText().length() > 0) {
                                                        filterSetLinkages(searchEdit.getText().toString());
                                                } else {
                                                        setAdapter.setData(notSetAdapter.getSelectedLinkageList());
                                                        updateEmptyState();
                                                }
                                        }
                                        bottomDialog.dismiss();
                                }
                        });
                        bottomDialog.setAdapter(optionAdapter);
                        // Registers the dialog with XPopup, closable by back press and by drag;
                        // the builder result is not kept, and bottomDialog is shown directly
                        // below.
                        new XPopup.Builder(this)
                                .dismissOnBackPressed(Boolean.TRUE)
                                .enableDrag(true)
                                .asCustom(bottomDialog);
                }
                // Before each show, a set-list linkage gets its current state preselected
                // (disabled gives stop, enabled gives start); a pick from the not-set list starts
                // with no option selected.
                OptionListAdapter adapter = (OptionListAdapter) bottomDialog.getAdapter();
                if (fromSetList && selectedSetLinkage != null) {
                        adapter.selectOption(selectedSetLinkage.isIsDisable() ?
                                getString(R.string.stop_using) : getString(R.string.start_using));
                } else {
                        adapter.selectOption(null);
                }
                bottomDialog.show();
        }

        /**
         * Applies the edited task's existing entries to the loaded linkages and mirrors the
         * resulting selection into the set list; with no entries only the save button is disabled.
         */
        private void applyStartStopList() {
                if (linkageStartStops != null && linkageStartStops.size() > 0) {
                        notSetAdapter.updateLinkageStates(linkageStartStops);
                        setAdapter.setData(notSetAdapter.getSelectedLinkageList());
                        updateEmptyState();
                } else {
                        setRightEnabled(false);
                }
        }

        @Override
        public int getLayoutId() {
                return R.layout.activity_linkage_start_stop;
        }

        @Override
        public void initData() {
                // type and sceneType are read in initView, so the switch below relies on initView
                // having run first.
                serialNo = getString("serial_no");
                switch (type) {
                        case 1: {
                                // Scene mode looks up the cached scene detail by sceneType and
                                // takes the entries of the task with a matching serial; no match
                                // leaves sceneTask null, which makes onRightClick create a task.
                                sceneDetail = SceneDetailStore.get(sceneType);
                                if (sceneDetail != null) {
                                        List<SceneDetailBean.SceneTaskBean> sceneTasks = sceneDetail.getSceneTasks();
                                        if (sceneTasks != null && sceneTasks.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                                                for (SceneDetailBean.SceneTaskBean task : sceneTasks) {
                                                        if (serialNo != null && serialNo.equals(task.getSceneTaskSerialNo())) {
                                                                sceneTask = task;
                                                                linkageStartStops = task.getLinkageStartStops();
                                                                break;
                                                        }
                                                }
                                        }
                                }
                                break;
                        }
                        case 2: {
                                // Linkage mode does the same lookup on the linkage held by
                                // EditLinkageCache, leaving linkageTask null when no serial
                                // matches.
                                linkage = EditLinkageCache.get();
                                if (linkage != null) {
                                        List<LinkageBean.LinkageTask> linkageTasks = linkage.getLinkageTasks();
                                        if (linkageTasks != null && linkageTasks.size() > 0 && !TextUtils.isEmpty(serialNo)) {
                                                for (LinkageBean.LinkageTask task : linkageTasks) {
                                                        if (task.getTaskSerialNo().equals(serialNo)) {
                                                                linkageTask = task;
                                                                linkageStartStops = task.getLinkageStartStop();
                                                                break;
                                                        }
                                                }
                                        }

                                }
                                break;
                        }
                }
        }

        @Override
        public void initView()  {
                type = getInt("type");
                    // sceneType defaults to 1 and position to -1, which onRightClick treats as
                    // append.
                    sceneType = getInt("sceneType",1);
                position = getInt("position", -1);
                searchEdit = findViewById(R.id.edit_search);
                setLinkageText = findViewById(R.id.tv_set_linkage);
                notSetLinkageText = findViewById(R.id.tv_not_set_linkage);
                setLayout = findViewById(R.id.set_layout);
                setRecyclerView = findViewById(R.id.set_recycler_view);
                notSetRecyclerView = findViewById(R.id.not_set_recycler_view);

                setRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                notSetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                // Both adapters receive the same type, so set and not-set rows are built for the
                // same mode.
                setAdapter = new LinkageAdapter(getContext(), true, type);
                setAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                                // Tapping a set row reopens the dialog for that linkage so its
                                // start/stop state can be changed.
                                selectedSetLinkage = setAdapter.getData().get(position);
                                fromSetList = true;
                                showBottomDialog();
                        }
                });
                setAdapter.setOnChildClickListener(R.id.check_view, new BaseRecyclerAdapter.OnItemChildClickListener() {
                        @Override
                        public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                                // Unchecking removes the row from the set list's data, then drops
                                // the same linkage from the selection by serial number, so a later
                                // rebuild of the set list does not bring it back.
                                LinkageBean linkage = setAdapter.getItem(position);
                                setAdapter.getData().remove(position);
                                setAdapter.notifyDataSetChanged();
                                notSetAdapter.removeSelectedLinkage(linkage.getLinkageSerialNo());
                                updateEmptyState();
                        }
                });
                setRecyclerView.setAdapter(setAdapter);

                notSetAdapter = new LinkageAdapter(getContext(), false, type);
                notSetAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                                fromSetList = false;
                                // Tapping any not-set row opens the dialog to choose a state;
                                // choosing one then adds the linkage to the selection.
                                selectedNotSetLinkage = notSetAdapter.getItem(position);
                                showBottomDialog();
                        }
                });
                notSetRecyclerView.setAdapter(notSetAdapter);

                searchEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                                // Filtering runs after every edit of the search text, so results
                                // follow each typed or deleted character.
                                String query = s.toString();
                                filterLinkages(query);
                        }
                });



                // Loading starts only after both adapters exist, because the success callback
                // writes into them.
                loadLinkages();
                initBackground();
        }

        @Override
        public void onRightClick(View view) {
                // The selection is the source of the saved entries; with nothing selected the
                // click does nothing and the screen stays open.
                List<LinkageBean> selectedStates = notSetAdapter.getSelectedLinkageList();
                if (selectedStates == null || selectedStates.size() == 0) {
                        return;
                }

                // Each selected linkage becomes one entry with its serial number, name and current
                // disable flag; e.g. two selected linkages, one stopped, give two entries, one
                // with disable true.
                List<LinkageStartStop> linkageStartStops = new ArrayList<>();
                for (LinkageBean bean : selectedStates) {
                        LinkageStartStop linkageStartStop = new LinkageStartStop();
                        linkageStartStop.setLinkageSerialNo(bean.getLinkageSerialNo());
                        linkageStartStop.setLinkageName(bean.getName());
                        linkageStartStop.setDisable(bean.isIsDisable());
                        linkageStartStops.add(linkageStartStop);
                }
                this.linkageStartStops = linkageStartStops;
                switch (type){
                        case 1: {
                                // With no existing task, one is created: the scene detail is
                                // created and stored if missing, its task list is created if
                                // missing, and the task gets a random UUID serial and type 4.
                                if (sceneTask == null) {
                                        if (sceneDetail == null) {
                                                sceneDetail = new SceneDetailBean();
                                                SceneDetailStore.put(sceneDetail);
                                        }
                                        List<SceneDetailBean.SceneTaskBean> sceneTasks = sceneDetail.getSceneTasks();
                                        if (sceneTasks == null) {
                                                sceneTasks = new ArrayList<>();
                                        }
                                        // Setting the list back is needed when it was just
                                        // created; otherwise the new task would go into a list the
                                        // scene detail does not hold.
                                        sceneDetail.setSceneTasks(sceneTasks);
                                        sceneTask = new SceneDetailBean.SceneTaskBean();
                                        String serialNo = UUID.randomUUID().toString();
                                        sceneTask.setSceneTaskSerialNo(serialNo);
                                        sceneTask.setSceneTaskType(4);
                                        // -1 appends; any other value inserts at that index and
                                        // must lie between 0 and the list size.
                                        if (position < 0) {
                                                sceneTasks.add(sceneTask);
                                        } else {
                                                sceneTasks.add(position, sceneTask);
                                        }
                                }

                                // Entries, icon name and display name go onto the task object held
                                // in the scene detail's task list, so the edit screen opened next
                                // sees them.
                                sceneTask.setLinkageStartStops(linkageStartStops);
                                sceneTask.setImage("icon_intelligent_linkage");
                                sceneTask.setName("联动启停");
                                // sceneType 1, 3 and 4 each open their own scene edit screen; any
                                // other value opens nothing, yet the screen still finishes below.
                                switch (sceneType){
                                        case   1:
                                                startActivity(EditSceneActivityNew.class);
                                                break;
                                        case   3:
                                                startActivity(EditSceneIntentActivity.class);
                                                break;
                                        case  4:
                                                startActivity(EditScenePrivateActivity.class);
                                                break;
                                }

                        }
                                break;

                        case 2: {
                                // Mirrors the scene branch: a missing linkage is created and put
                                // into EditLinkageCache, a missing task list is created, and a new
                                // task gets a UUID serial and type 4.
                                if (linkageTask == null) {
                                        if (linkage == null) {
                                                linkage = new LinkageBean();
                                                EditLinkageCache.put(linkage);
                                        }
                                        List<LinkageBean.LinkageTask> linkageTasks = linkage.getLinkageTasks();
                                        if (linkageTasks == null) {
                                                linkageTasks = new ArrayList<>();
                                        }
                                        // Set back for the same reason as in the scene branch: a
                                        // freshly created list must be held by the linkage.
                                        linkage.setLinkageTasks(linkageTasks);
                                        linkageTask = new LinkageBean.LinkageTask();
                                        String serialNo = UUID.randomUUID().toString();
                                        linkageTask.setTaskSerialNo(serialNo);
                                        linkageTask.setTaskType(4);

                                        if (position < 0) {
                                                linkageTasks.add(linkageTask);
                                        } else {
                                                linkageTasks.add(position, linkageTask);
                                        }
                                }

                                linkageTask.setLinkageStartStop(linkageStartStops);
                                linkageTask.setImageUrl("icon_intelligent_linkage");
                                linkageTask.setBriefing("联动启停");
                                // EditLinkageActivity is opened whether the task was found or just
                                // created.
                                startActivity(EditLinkageActivity.class);
                        }
                                break;
                }
                // Once a selection exists the screen closes in every mode, including a type other
                // than 1 or 2 where nothing was written.
                finish();
        }
}
