/*
 * Lists the house's scenes from the local scene store in a two-column grid. The user can narrow
 * the list by area or to common scenes, and check scenes. The checked scenes can then be assigned
 * to a room or the whole house, or marked or unmarked as favourites. Each of those actions goes
 * through an HTTP call, then saves to the store and refreshes the list. How a check is reported
 * depends on selectType: the bottom bar slides in or out, or a count hint updates the title bar
 * action. In panel-bind hosts, each check is also passed to the host activity. Arguments are read
 * in onCreate and the adapter is built in initView, so initData and every setter that touches the
 * adapter depend on initView having run. EventBus registration spans initView to onDestroyView.
 */
package com.elravo.phone.ui.fragment;

import com.lxj.xpopup.XPopup;
import app.core.base.DisplayUtils;
import com.hjq.base.BaseRecyclerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DoneListener;
import app.data.store.FloorDBManager;
import app.data.store.SceneDBManager;
import com.elravo.phone.action.StatusCallback;
import app.base.BaseFragment;
import app.popup.ScenePopup;
import app.ui.adapter.SceneSelectAdapter;
import app.utils.SceneNavigator;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshSceneEvent;
import com.elravo.phone.event.SceneChangeEvent;
import com.elravo.phone.event.UpdateFavouriteEvent;
import com.elravo.phone.ui.activity.AddConditionActivity;
import com.elravo.phone.ui.activity.KGXPanelBindDeviceActivity;
import com.elravo.phone.ui.activity.PanelBindDeviceActivity;
import com.elravo.phone.ui.activity.SelectFloorRoomActivity;
import com.elravo.phone.ui.dialog.AreaSelectDialog;
import com.elravo.phone.widget.StatusLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneFragment extends BaseFragment<AppActivity> implements StatusCallback {
    private RecyclerView sceneList;
    private TextView areaText;
    private TextView maxSceneHint;
    private SceneSelectAdapter adapter;
    private CheckBox checkBox;
    private StatusLayout statusLayout;
    public AreaSelectDialog areaDialog;

    private View bottomBar;
    private View belongButton;
    private View setCommonButton;
    private View cancelCommonButton;
    /**
     * Filled by setSceneFavourite, so that its success callback updates the same bean objects. It
     * stays null until that first runs.
     */
    private ArrayList<SceneBean> selectedScenes = null;
    private boolean isSelectAct;
    private static final String KEY_IS_SELECT_ACT = "isSelectAct";
    private static final String KEY_SHOW_FLOOR_ROOM = "showFloorRoom";
    private boolean showFloorRoom;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private ScenePopup operatePopup;
    /**
     * Serial numbers to pre-check. They are kept because setSceneSerialNos may run before the
     * adapter exists, and initData re-applies them after every reload.
     */
    private List<String> sceneSerialNos;
    private static final String KEY_SELECT_TYPE = "selectType";
    // Selection feedback: 0 shows the bottom operation bar, 1 shows the selected-count hint
    public static final int TYPE_BOTTOM_BAR = 0;
    public static final int TYPE_MAX_HINT = 1;
    /**
     * Bundle.getInt returns 0 when the key is absent, so the two-argument newInstance gives
     * TYPE_BOTTOM_BAR.
     */
    private int selectType;
    /**
     * Only read when initView builds the adapter, so setSingleSelect must be called before that.
     */
    private boolean singleSelect;
    /**
     * Records a showMaxSceneHint call made before the view existed, so that initView can apply the
     * limit later.
     */
    private boolean maxReached = false;

    /**
     * Returns null until initView has created the adapter.
     */
    public List<SceneBean> getSelectedSceneList() {
        if (adapter != null) {
            return adapter.getSelectedScenes();
        }
        return null;
    }

    /**
     * Builds the link request. The type is 2 with the house serial for the whole-house entry,
     * otherwise 1 with the room serial. The request also carries every checked scene serial. On
     * success it clears the checks and hides the bar. It then stamps each scene bean with the new
     * room serial, link type and name, saves each bean, and refreshes the list.
     */
    private void bindScenesToRoom(final String serialNo, final String roomName) {
        Map<String, Object> params = new HashMap<>();
        int linkType;
        // An all-zero serial number stands for the whole house
        if ("00000000-0000-0000-0000-000000000000".equals(serialNo)) {
            linkType = 2;
            params.put("type", linkType);
            params.put("targetSerialNo", AppApplication.getInstance().getHouseBean().getHouseSerialNo());
        } else {
            linkType = 1;
            params.put("type", linkType);
            params.put("targetSerialNo", serialNo);
        }
        List<SceneBean> scenes = adapter.getSelectedScenes();
        List<String> sceneSerialNos = new ArrayList<>();
        for (SceneBean scene : scenes) {
            sceneSerialNos.add(scene.getSceneSerialNo());
        }
        params.put("sceneSerialNoList", sceneSerialNos);
        // The request is tied to the fragment's view lifecycle, and the host activity is cast to
        // serve as the HTTP listener.
        LLHttpManager.sceneBelong(getViewLifecycleOwner(), params, new com.hjq.http.listener.HttpCallback<HttpData<Void>>((com.hjq.http.listener.OnHttpListener) getAttachActivity()) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                adapter.clearSelected();
                hideBottomBarAnimated();
                // The toast and refresh only happen when at least one scene was selected. The
                // belong button already refuses an empty selection, but the static
                // onFloorRoomSelected does not check.
                if (scenes != null && scenes.size() > 0) {
                    for (SceneBean scene : scenes) {
                        scene.setRoomSerialNo(serialNo);
                        scene.setLinkType(linkType);
                        scene.setRoomName(roomName);
                        SceneDBManager.getInstance(getContext()).saveScene(scene);
                    }
                    toast(R.string.set_success);
                    refreshSceneList();
                    // This fragment is itself subscribed to RefreshSceneEvent, so in select mode
                    // it refreshes once more when the event is delivered.
                    if (isSelectAct) {
                        EventBus.getDefault().post(new RefreshSceneEvent());
                    }
                }
            }
        });
    }

    /**
     * Returns at once if the bar is already GONE. The slide-down animation is built once and
     * reused: 300 ms, from offset 0 to its own full height. GONE is only set in onAnimationEnd, so
     * the bar stays visible while it slides out.
     */
    private void hideBottomBarAnimated() {
        if (bottomBar.getVisibility() == View.GONE) {
            return;
        }
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f
            );
            hideAnimation.setDuration(300);
            hideAnimation.setInterpolator(new FastOutSlowInInterpolator());
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        bottomBar.startAnimation(hideAnimation);
    }

    /**
     * These static accessors let other classes read or change this fragment's private state and
     * call its private actions.
     */
    public static SceneSelectAdapter getAdapter(SceneFragment fragment) {
        return fragment.adapter;
    }

    public static TextView getAreaText(SceneFragment fragment) {
        return fragment.areaText;
    }

    public static ScenePopup getOperatePopup(SceneFragment fragment) {
        return fragment.operatePopup;
    }

    public static ScenePopup setOperatePopup(SceneFragment fragment, ScenePopup popup) {
        fragment.operatePopup = popup;
        return popup;
    }

    public static void hideBottomBar(SceneFragment fragment) {
        fragment.hideBottomBarAnimated();
    }

    public static void showBottomBar(SceneFragment fragment) {
        fragment.showBottomBarAnimated();
    }

    public static int getSelectType(SceneFragment fragment) {
        return fragment.selectType;
    }

    public static TextView getMaxSceneHint(SceneFragment fragment) {
        return fragment.maxSceneHint;
    }

    public static View getBottomBar(SceneFragment fragment) {
        return fragment.bottomBar;
    }

    public static void refreshSceneList(SceneFragment fragment) {
        fragment.refreshSceneList();
    }

    public static boolean isSelectActFlag(SceneFragment fragment) {
        return fragment.isSelectAct;
    }

    /**
     * Returns the selection captured by the last favourite action, or null before any.
     */
    public static ArrayList getSelectedScenes(SceneFragment fragment) {
        return fragment.selectedScenes;
    }

    /**
     * Entry point after a floor or room has been picked. It sends the link request for the current
     * checks.
     */
    public static void onFloorRoomSelected(SceneFragment fragment, String serialNo, String roomName) {
        fragment.bindScenesToRoom(serialNo, roomName);
    }

    /**
     * No select type is stored, so it reads back as TYPE_BOTTOM_BAR.
     */
    public static SceneFragment newInstance(boolean isSelectAct, boolean showFloorRoom) {
        SceneFragment fragment = new SceneFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_SELECT_ACT, isSelectAct);
        args.putBoolean(KEY_SHOW_FLOOR_ROOM, showFloorRoom);
        fragment.setArguments(args);
        return fragment;
    }

    public static SceneFragment newInstance(boolean isSelectAct, boolean showFloorRoom, int selectType) {
        SceneFragment fragment = new SceneFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_SELECT_ACT, isSelectAct);
        args.putBoolean(KEY_SHOW_FLOOR_ROOM, showFloorRoom);
        args.putInt(KEY_SELECT_TYPE, selectType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mode 2 lists the scenes for a panel-bind host to pick: checkboxes, as with isSelectAct,
     * whose checks go to the host (see pickForPanel).
     */
    public static SceneFragment newInstance(boolean isSelectAct, boolean showFloorRoom, int selectType, int mode) {
        // Any mode other than 2 behaves exactly like the three-argument factory.
        return newInstance(isSelectAct || mode == 2, showFloorRoom, selectType);
    }

    /**
     * A checked scene is offered to a panel-bind host, an unchecked one is taken back from it.
     */
    private void pickForPanel(SceneBean scene, List<SceneBean> selectedScenes) {
        // A scene counts as checked when it is in the given list, compared with SceneBean.equals.
        // Host activities of any other type are ignored.
        boolean checked = selectedScenes.contains(scene);
        if (getAttachActivity() instanceof PanelBindDeviceActivity) {
            PanelBindDeviceActivity host = (PanelBindDeviceActivity) getAttachActivity();
            if (checked) host.addScene(scene); else host.removeBinding(scene.getSceneSerialNo());
        } else if (getAttachActivity() instanceof KGXPanelBindDeviceActivity) {
            KGXPanelBindDeviceActivity host = (KGXPanelBindDeviceActivity) getAttachActivity();
            if (checked) host.addScene(scene); else host.removeConfig(scene.getSceneSerialNo());
        }
    }

    /**
     * The keys are the scenes already bound to the panel; they start checked.
     */
    public void setSelectedMap(Map<String, Integer> bound) {
        // Only the scene serial keys are used. The panel-index values are dropped.
        setSceneSerialNos(new ArrayList<>(bound.keySet()));
    }

    /**
     * Keeps the scene that the host bound to the panel index checked.
     */
    public void updateSelected(String sceneSerialNo, Integer panelIndex) {
        // Rebuilds the full set of checked serials and adds the new one, so existing checks are
        // kept when the adapter reselects. The panelIndex argument is not used.
        List<String> serialNos = new ArrayList<>();
        for (SceneBean scene : adapter.getSelectedScenes()) {
            serialNos.add(scene.getSceneSerialNo());
        }
        serialNos.add(sceneSerialNo);
        adapter.selectBySerialNos(serialNos);
    }

    /**
     * Without an area dialog, this reloads every bound scene through initData. Once the dialog
     * exists, it shows the dialog's current area scenes, or the empty state when there are none.
     * It then updates the title count to match the adapter.
     */
    private void refreshSceneList() {
        if (areaDialog == null) {
            initData();
        } else {
            List<SceneBean> scenes = areaDialog.getAllSceneFormSelectArea();
            if (scenes == null || scenes.size() == 0) {
                showEmptyState();
            } else {
                showComplete();
                adapter.setScenes(scenes);
                areaDialog.setTitle(adapter.getItemCount());
                areaText.setText(areaDialog.getTitle());
            }
        }
    }

    /**
     * An empty selection shows a hint and sends nothing. On success, each captured bean gets the
     * new flag and all are saved in one batch. Refresh and events wait for onDone, so listeners
     * see the saved state. UpdateFavouriteEvent carries TYPE_ADD when marking and TYPE_CANCEL when
     * unmarking.
     */
    private void setSceneFavourite(final boolean favourite) {
        selectedScenes = adapter.getSelectedScenes();
        List<String> sceneSerialNoList = new ArrayList<>();
        for (SceneBean scene : selectedScenes) {
            sceneSerialNoList.add(scene.getSceneSerialNo());
        }
        if (sceneSerialNoList.size() == 0) {
            toast(getString(R.string.please_select_scene_hint));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sceneSerialNoList", sceneSerialNoList);
        params.put("isFavourite", favourite);
        // Here the fragment itself serves as lifecycle owner and HTTP listener.
        LLHttpManager.sceneIsFavourite(this, params, new com.hjq.http.listener.HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                adapter.clearSelected();
                hideBottomBarAnimated();
                if (selectedScenes != null && selectedScenes.size() > 0) {
                    for (SceneBean scene : selectedScenes) {
                        scene.setIsFavourite(favourite);
                    }
                    SceneDBManager.getInstance(getContext()).saveBeans(selectedScenes, new DoneListener() {
                        @Override
                        public void onDone() {
                            refreshSceneList();
                            if (isSelectAct) {
                                EventBus.getDefault().post(new RefreshSceneEvent());
                            }
                            EventBus.getDefault().post(new UpdateFavouriteEvent(favourite ? UpdateFavouriteEvent.TYPE_ADD : UpdateFavouriteEvent.TYPE_CANCEL));
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns at once if the bar is already visible, which also stops the slide from restarting on
     * every further check. The bar is made VISIBLE before the animation starts so that the
     * slide-up, from its own full height to 0 over 300 ms, is drawn.
     */
    private void showBottomBarAnimated() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f
            );
            showAnimation.setDuration(300);
            showAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(showAnimation);
    }

    private void showEmptyState() {
        // The empty state's add button opens AddConditionActivity in trigger mode.
        showButtonLayout(R.attr.img_emptystate_nosence, R.string.no_set_scene, R.string.add, new StatusLayout.ButtonListener() {
            @Override
            public void onButtonClick(StatusLayout layout) {
                Intent intent = new Intent(getContext(), AddConditionActivity.class);
                intent.putExtra("type", AddConditionActivity.TYPE_TRIGGER);
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog and its XPopup anchoring are set up once: attached to the anchor view, shifted 50
     * dp upward. Every call then passes the current item count and the floor list.
     */
    private void showAreaSelectDialog(View anchor) {
        if (areaDialog == null) {
            areaDialog = new AreaSelectDialog(getContext(), AreaSelectDialog.MODE_SCENE) {
                @Override
                public void onScenesSelected(List<SceneBean> scenes) {
                    SceneFragment.this.adapter.setScenes(scenes);
                    areaDialog.setTitle(SceneFragment.this.adapter.getItemCount());
                    SceneFragment.this.areaText.setText(areaDialog.getTitle());
                }
            };
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(anchor)
                    .offsetX(DisplayUtils.dp2px(getContext(), 0))
                    .offsetY(-DisplayUtils.dp2px(getContext(), 50))
                    .asCustom(areaDialog);
        }
        areaDialog.setInitCount(adapter.getItemCount());
        List<FloorBean> floors = FloorDBManager.getInstance(getContext()).getFloorsForDisplay();
        // The first entry from getFloorsForDisplay is dropped, so that list must hold at least one
        // floor.
        floors.remove(0);
        areaDialog.setFloors(floors);
        areaDialog.show();
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroyView. That keeps each view registered once, since
        // EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        statusLayout.setBackgroundResource(R.drawable.top_round_16dp_secondary_color3);
        areaText = (TextView) findViewById(R.id.select_area);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        sceneList = (RecyclerView) findViewById(R.id.scene_list);
        maxSceneHint = (TextView) findViewById(R.id.tv_max_scene_hint);
        bottomBar = findViewById(R.id.bottom_operate);
        // Starting GONE is what makes the first showBottomBarAnimated call actually run the
        // animation.
        bottomBar.setVisibility(View.GONE);
        belongButton = findViewById(R.id.btn_belong);
        setCommonButton = findViewById(R.id.btn_set_common);
        cancelCommonButton = findViewById(R.id.btn_cancel_common);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        sceneList.setLayoutManager(layoutManager);
        // The flags are fixed into the adapter here. Later changes to isSelectAct, showFloorRoom
        // or singleSelect do not reach it.
        adapter = new SceneSelectAdapter(getContext())
                .setSelectAct(isSelectAct)
                .setShowFloorRoom(showFloorRoom)
                .setSingleSelect(singleSelect);
        adapter.setOnChildClickListener(R.id.checkbox, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                ArrayList<SceneBean> selectedScenes = adapter.getSelectedScenes();
                // Any selectType other than the two constants skips the feedback and only relays
                // the check to the panel host.
                switch (getSelectType(SceneFragment.this)) {
                    case TYPE_BOTTOM_BAR:
                        if (selectedScenes.size() > 0) {
                            SceneFragment.showBottomBar(SceneFragment.this);
                        } else {
                            SceneFragment.hideBottomBar(SceneFragment.this);
                        }
                        break;
                    case TYPE_MAX_HINT:
                        // The hint shows how many scenes are checked. The title bar's right action
                        // is enabled only while at least one is checked.
                        maxSceneHint.setText(getString(R.string.max_scene_count_hint, selectedScenes.size()));
                        TitleBar bar = SceneFragment.this.getAttachActivity().getTitleBar();
                        if (bar != null) {
                            if (selectedScenes.size() > 0) {
                                bar.getRightView().setEnabled(true);
                            } else {
                                bar.getRightView().setEnabled(false);
                            }
                        }
                        break;
                }
                // The relay runs for every selectType. It passes the clicked row's bean together
                // with the current selection.
                pickForPanel(adapter.getData().get(position), selectedScenes);
            }
        });
        // Applies the limit of 5 that showMaxSceneHint set before this view existed.
        if (maxReached) {
            adapter.setMaxSelectCount(5);
            maxSceneHint.setText(getString(R.string.max_scene_count_hint, 0));
            maxSceneHint.setVisibility(View.VISIBLE);
        }
        adapter.setOnChildClickListener(R.id.setting, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                SceneBean scene = adapter.getData().get(position);
                SceneNavigator.fetchSceneDetail(SceneFragment.this, getAttachActivity(), scene.getSceneSerialNo());
            }
        });
        // Tapping a card opens one shared operation popup, created on first use and shown for the
        // tapped scene's serial.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                SceneBean scene = adapter.getData().get(position);
                if (operatePopup == null) {
                    operatePopup = new ScenePopup(getContext());
                }
                operatePopup.show(itemView, scene.getSceneSerialNo());
            }
        });
        sceneList.setAdapter(adapter);
        setOnClickListener(areaText, checkBox, belongButton, setCommonButton, cancelCommonButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scene;
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view == checkBox) {
            // After switching the common-only filter, only the title text before the first space
            // is kept, followed by the new count. For example, "Kitchen (8)" with 3 common scenes
            // becomes "Kitchen (3)".
            adapter.setOnlySeeCommon(checkBox.isChecked());
            String areaTitle = (String) areaText.getText();
            String[] parts = areaTitle.split(" ");
            areaText.setText(parts[0] + " (" + adapter.getItemCount() + ")");
        } else if (view == areaText) {
            showAreaSelectDialog(areaText);
        } else if (view == belongButton) {
            // Assigning needs at least one checked scene. With exactly one, its current room
            // serial goes to the picker as the roomSerialNo extra.
            final List<SceneBean> scenes = adapter.getSelectedScenes();
            if (scenes == null || scenes.size() == 0) {
                toast(getString(R.string.please_select_scene_hint));
                return;
            }
            final Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
            // These flags make an instance of the picker already in the task be brought to the
            // top, with the activities above it cleared, instead of a second one being opened.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (scenes.size() == 1) {
                SceneBean bean = scenes.get(0);
                intent.putExtra("roomSerialNo", bean.getRoomSerialNo());
            }
            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {

                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    // Only an OK result is used. Its serialNo and roomName extras are passed on to
                    // the link request.
                    if (resultCode == Activity.RESULT_OK) {
                        String serialNo = data.getStringExtra("serialNo");
                        String roomName = data.getStringExtra("roomName");
                        onFloorRoomSelected(SceneFragment.this, serialNo, roomName);
                    }
                }
            });
        } else if (view == setCommonButton) {
            setSceneFavourite(true);
        } else if (view == cancelCommonButton) {
            setSceneFavourite(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys read back as false or 0.
            isSelectAct = getArguments().getBoolean(KEY_IS_SELECT_ACT);
            showFloorRoom = getArguments().getBoolean(KEY_SHOW_FLOOR_ROOM);
            selectType = getArguments().getInt(KEY_SELECT_TYPE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSceneEvent(RefreshSceneEvent event) {
        refreshSceneList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the adapter holds no scenes. An area or filter result that is already
        // shown is therefore kept when the fragment resumes.
        if (adapter.getScenes() == null || adapter.getScenes().size() == 0) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneChangeEvent(SceneChangeEvent event) {
        SceneDBManager dbManager = SceneDBManager.getInstance(getContext());
        // Fetches the stored copy of the changed scene by serial and lets the adapter replace its
        // row.
        SceneBean scene = dbManager.getSceneBySerialNo(event.sceneSerialNo);
        adapter.updateScene(scene);
    }

    /**
     * Applies the checks at once if the view exists. The list is stored either way, so initData
     * re-applies it after each reload.
     */
    public void setSceneSerialNos(List<String> sceneSerialNos) {
        if (adapter != null)
            adapter.selectBySerialNos(sceneSerialNos);
        this.sceneSerialNos = sceneSerialNos;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void initData() {
        SceneDBManager dbManager = SceneDBManager.getInstance(getContext());
        // Loads every bound scene from the store, resets the title to the unlimited-area label
        // with the count, and re-applies any pre-checked serials.
        List<SceneBean> scenes = dbManager.getAllBindSceneList();
        showComplete();
        adapter.setScenes(scenes);
        areaText.setText(getString(R.string.unlimited_area) + " (" + scenes.size() + ")");
        if (sceneSerialNos != null && sceneSerialNos.size() > 0) {
            adapter.selectBySerialNos(sceneSerialNos);
        }
    }









    /**
     * Sets a selection limit of 5 and shows the count hint at 0. Before initView the hint view is
     * still null, so only the flag is set and initView applies it.
     */
    public void showMaxSceneHint() {
        maxReached = true;
        if (maxSceneHint != null) {
            adapter.setMaxSelectCount(5);
            maxSceneHint.setText(getString(R.string.max_scene_count_hint, 0));
            maxSceneHint.setVisibility(View.VISIBLE);
        }
    }
}
