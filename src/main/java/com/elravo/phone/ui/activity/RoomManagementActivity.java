/*
 * Shows the house's floors with their rooms and handles floor actions. initData reads floors with
 * rooms from the local floor store and shows either an empty state or a list bound to a floor
 * adapter that is built once. A floor's more button opens a popup with three actions: rename, sort
 * rooms and delete floor. The popup stores the chosen floor in the shared floor field, and
 * selectedPosition holds its row. The rename and delete dialogs, which are also built once, read
 * both fields when confirmed. Each successful change updates the local store and the list, then
 * posts a refresh event. Add-room, room-sort and room-setting screens reload the list when they
 * return RESULT_OK. start routes opening through a logging aspect, and launch holds the code that
 * opens the screen.
 */
package com.elravo.phone.ui.activity;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.BaseDialog;

import app.data.store.FloorDBManager;
import com.elravo.phone.action.StatusCallback;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.RoomManagementStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.ui.adapter.FloorAdapter2;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;

import com.hjq.base.BaseActivity;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.OptionDialog;
import com.elravo.phone.widget.StatusLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public final class RoomManagementActivity extends AppActivity implements StatusCallback {

    /**
     * The floor that the open dialog acts on, taken from the tag of the clicked more button.
     */
    private FloorBean floor;
    /**
     * Row of the last clicked more button, used to refresh or remove that row; -1 until a button
     * is clicked.
     */
    private int selectedPosition = -1;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private FloorAdapter2 adapter;
    private BottomEditDialog editDialog;

    private OptionDialog optionDialog;
    private BaseDialog confirmDialog;
    private ConfirmDialog.ConfirmDialogBuilder confirmBuilder;

    private BaseDialog tipDialog;
    private ConfirmDialog2.Builder tipBuilder;

    /**
     * Both request codes are handled in onActivityResult by reloading the list.
     */
    private static final int REQUEST_ADD_ROOM = 666;
    private static final int REQUEST_ROOM_SETTING = 777;

    private void showOptionDialog(View clickView) {
        // The popup is built and configured once and then reused; only its listener and anchor
        // change on each call.
        if (optionDialog == null) {
            List<OptionDialog.OptionItem> options = new ArrayList<>();
            options.add(new OptionDialog.OptionItem(R.attr.icon_navigationbar_edit_black, "修改名称"));
            options.add(new OptionDialog.OptionItem(R.attr.icon_navigationbar_edit_black, "房间排序"));
            options.add(new OptionDialog.OptionItem(R.attr.icon_me_house_delete, "删除楼层", AppApplication.getInstance().getThemeColor(R.attr.secondaryColor1)));
            optionDialog = new OptionDialog(getContext()).setOptions(options);
            // The popup is anchored to the clicked button with a 6dp horizontal offset and can be
            // dismissed with back.
            new XPopup.Builder(getContext()).dismissOnBackPressed(Boolean.TRUE).atView(clickView).offsetX(getResources().getDimensionPixelSize(R.dimen.dp_6)).asCustom(optionDialog);
        }
        // Replaced on every call because the listener captures this call's clickView; keeping the
        // first listener would act on the first floor clicked.
        optionDialog.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                optionDialog.dismiss();
                // Positions follow the order the options were added: 0 renames, 1 sorts rooms, 2
                // deletes the floor.
                if (position == 0) {
                    floor = (FloorBean) clickView.getTag();
                    showEditFloorNameDialog(floor.getFloorName());
                } else if (position == 1) {
                    floor = (FloorBean) clickView.getTag();
                    Intent intent = new Intent(getContext(), RoomSrotActivity.class);
                    intent.putExtra("floorSerialNo", floor.getFloorSerialNo());
                    intent.putExtra("floorName", floor.getFloorName());
                    RoomManagementActivity.this.startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                // The list reloads only when the sort screen reports RESULT_OK, so
                                // the new room order shows.
                                initData();
                            }
                        }
                    });
                } else if (position == 2) {
                    floor = (FloorBean) clickView.getTag();
                    // A floor that still has rooms is not deleted; a tip dialog explains why, and
                    // the confirm dialog opens only for an empty floor.
                    if (floor.getRooms() != null && floor.getRooms().size() > 0) {
                        showTipDialog(R.string.floor_has_room_delete_hint);
                    } else {
                        showDeleteFloorDialog(getString(R.string.delete_floor_hint, floor.getFloorName()));
                    }
                }
            }
        });
        // 弹窗依附于点击的按钮显示
        optionDialog.popupInfo.atView = clickView;
        optionDialog.show();
    }

    private void showEditFloorNameDialog(String oldName) {
        // Built once; its listener reads the floor field when confirmed, so the reused dialog
        // always renames the floor chosen most recently.
        if (editDialog == null) {
            editDialog = new BottomEditDialog(this);
            editDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    final String newName = editDialog.getText();
                    // An empty name shows a toast and sends nothing, leaving the dialog open for
                    // another try.
                    if (TextUtils.isEmpty(newName)) {
                        toast(R.string.please_enter_floor_name);
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("floorSerialNo", floor.getFloorSerialNo());
                    params.put("newName", newName);
                    LLHttpManager.editFloorName(RoomManagementActivity.this, params, new HttpCallback<HttpData<Void>>(RoomManagementActivity.this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            super.onSucceed(result);
                            floor.setFloorName(newName);
                            FloorDBManager.getInstance(RoomManagementActivity.this).saveFloor(floor);
                            // Only the row of the last clicked more button is redrawn, because the
                            // renamed floor object is the one already in the adapter's list.
                            adapter.notifyItemChanged(selectedPosition);
                            EventBus.getDefault().post(new RefreshFloorRoomEvent());
                            toast(R.string.reset_success);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }
            });
            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(editDialog);
        }
        editDialog.setLabel(getString(R.string.floor_name));
        editDialog.setText(oldName);
        // Label, text and max length of 16 are set on every show because the dialog is reused
        // between floors.
        editDialog.setMaxLength(16);
        editDialog.show();
    }

    private void showDeleteFloorDialog(String hint) {
        // The builder and dialog are created together once; confirmBuilder is kept so later calls
        // can change the text and the listeners can dismiss.
        if (confirmDialog == null) {
            confirmBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
            confirmDialog = confirmBuilder.create();
            confirmBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onLeftClick(BaseDialog dialog) {
                    confirmBuilder.dismiss();
                }

                @Override
                public void onRightClick(BaseDialog dialog) {
                    confirmBuilder.dismiss();
                    Map<String, Object> params = new HashMap<>();
                    params.put("floorSerialNo", floor.getFloorSerialNo());
                    LLHttpManager.deleteFloor(RoomManagementActivity.this, params, new HttpCallback<HttpData<Void>>(RoomManagementActivity.this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            super.onSucceed(result);
                            // The floor object is removed from the adapter's list before the row
                            // removal is announced, so the list and the notification stay in step.
                            adapter.getData().remove(floor);
                            FloorDBManager.getInstance(RoomManagementActivity.this).deleteFloor(floor);
                            adapter.notifyItemRemoved(selectedPosition);
                            // When the last floor is removed, the empty state with its add button
                            // replaces the list.
                            if (adapter.getData().size() == 0) {
                                showEmptyState();
                            }
                            EventBus.getDefault().post(new RefreshFloorRoomEvent());
                            toast(R.string.delete_success);

                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }
            });
        }
        // Text is set on every call because one dialog serves all floors.
        confirmBuilder.setContentText(hint);
        confirmDialog.show();
    }

    private void showTipDialog(int tipRes) {
        // Created once and reused; only the message changes per call.
        if (tipDialog == null) {
            tipBuilder = new ConfirmDialog2.Builder(getActivity());
            tipDialog = tipBuilder.create();
        }
        tipBuilder.setContentText(tipRes);
        tipDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_management_activity;
    }

    @Override
    public void initView() {
        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        recyclerView = (RecyclerView) findViewById(R.id.floor_room_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The empty state's add button starts adding a room without a preset floor.
     */
    public void showEmptyState() {
        showButtonLayout(R.attr.img_emptystate_noroom, R.string.no_set_room, R.string.add, new StatusLayout.ButtonListener() {
            @Override
            public void onButtonClick(StatusLayout statusLayout) {
                startAddRoom(null);
            }
        });
    }

    @Override
    public void initData() {
        final List<FloorBean> floors = FloorDBManager.getInstance(this).getFloorsWithRooms();
        // 没有楼层，或仅有一个类型为1且没有房间的楼层时，显示空页面
        if (floors.size() == 0 || (floors.size() == 1 && floors.get(0).getType() == 1 && (floors.get(0).getRooms() == null || floors.get(0).getRooms().size() == 0))) {
            showEmptyState();
            return;
        }
        showComplete();
        // The adapter and its click listeners are set up once; later reloads only replace the
        // data.
        if (adapter == null) {
            adapter = new FloorAdapter2(this);
            adapter.setOnChildClickListener(R.id.btn_more, new BaseRecyclerAdapter.OnItemChildClickListener() {
                @Override
                public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                    selectedPosition = position;
                    showOptionDialog(childView);
                }
            });
            adapter.setOnChildClickListener(R.id.btn_add_room, new BaseRecyclerAdapter.OnItemChildClickListener() {
                @Override
                public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                    // The add button inside a floor row passes that floor's serial number, while
                    // the title-bar button and the empty state pass null.
                    startAddRoom(adapter.getData().get(position).getFloorSerialNo());
                }
            });
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(floors);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Umeng client before any filtering, so it sees every result,
        // including cancelled ones.
        com.hjq.umeng.UmengClient.onActivityResult(this, requestCode, resultCode, data);
        // Cancelled or failed child screens leave the list as it is; both known request codes
        // reload it from the local store.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADD_ROOM:
                initData();
                break;
            case REQUEST_ROOM_SETTING:
                initData();
                break;
        }

    }

    @Override
    public void onRightClick(View v) {
        startAddRoom(null);
    }

    private void startAddRoom(String floorSerialNo) {
        Intent intent = new Intent(this, AddRoomActivity.class);
        intent.putExtra("floorSerialNo", floorSerialNo);
        startActivityForResult(intent, REQUEST_ADD_ROOM);
    }

    /**
     * Opens a room's settings with its floor and room details; a RESULT_OK return reloads the
     * list.
     */
    public void startRoomSetting(FloorBean floor, RoomBean room) {
        Intent intent = new Intent(this, RoomSettingActivity.class);
        intent.putExtra("floorName", floor.getFloorName());
        intent.putExtra("floorType", floor.getType());
        intent.putExtra("roomName", room.getRoomName());
        intent.putExtra("roomSerialNo", room.getRoomSerialNo());
        intent.putExtra("roomSerialNo", room.getRoomSerialNo());
        intent.putExtra("floorSerialNo", room.getFloorSerialNo());
        intent.putExtra("roomType", room.getRoomTypeId());
        startActivityForResult(intent, REQUEST_ROOM_SETTING);
    }

    /**
     * Static join point describing the execution of start(Context), which is passed to the logging
     * aspect on each call.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("RoomManagementActivity.java", RoomManagementActivity.class)
            .makeSJP("method-execution", new Factory("RoomManagementActivity.java", RoomManagementActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.RoomManagementActivity", "android.content.Context", "context", "", "void"), 0);

    /**
     * Wraps the context and join point in a RoomManagementStarter closure and hands it to
     * LogAspect's around advice with start's Log2 annotation. Runtime exceptions pass through as
     * they are; other throwables are wrapped in IllegalStateException.
     */
    @Log2
    public static void start(Context context) {
        ProceedingJoinPoint joinPoint = new RoomManagementStarter(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    RoomManagementActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launch(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, RoomManagementActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
