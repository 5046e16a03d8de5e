/*
 * Shows one room's settings and lets the user rename it, change its floor, icon type or picture,
 * or delete it. initView seeds the room fields from Intent extras, binds the views and counts the
 * room's scenes and devices from the local stores. initData loads the room-type map from an asset
 * and only then calls refreshRoomInfo, which needs that map. Each edit is sent with LLHttpManager,
 * mirrored into RoomDBManager on success, announced with a RefreshFloorRoomEvent, and followed by
 * setResult(RESULT_OK) so the calling screen reloads. The floor and type sub-screens report back
 * through onActivityResult, and new pictures go through permission, pick, upload and save steps.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseDialog;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.elravo.phone.upload.FileUploader;
import app.dialog.ConfirmDialog;
import app.utils.AssetReader;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.data.store.SceneDBManager;
import app.ui.adapter.OptionListAdapter;

import com.hjq.base.BaseActivity;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshDeviceListEvent;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.BottomListDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 空间设置页面
 */
public final class RoomSettingActivity extends AppActivity {

    /**
     * Request code for SelectFloorActivity; onActivityResult matches it to read back the new
     * floor. The type screen uses the literal 777 instead.
     */
    private static final int FLOOR_REQUEST_CODE = 666;

    private TextView roomNameView, roomTypeView, floorNameView, deviceNumView, sceneNumView;

    private BottomEditDialog roomNameDialog;

    private View floorButton;

    private BottomListDialog pictureDialog;

    /**
     * Room state comes from the Intent extras and is updated by the results of the sub-screens.
     * editRoom always sends every field, so changing one attribute resends the others as they are
     * held here.
     */
    private String roomSerialNo;
    private String floorSerialNo;
    private String roomName, floorName, roomType;

    /**
     * Built once and reused. The builder is kept as well, because the listener and the text are
     * set through it on every show.
     */
    private BaseDialog confirmDialog;

    private ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder;

    /**
     * Created on first use and reused for later permission requests.
     */
    private XXPermissions permissionRequest;
    /**
     * A value of 1 hides the floor row; any other value, including the default 0, shows it.
     */
    private int floorType;


    @Override
    public int getLayoutId() {
        return R.layout.room_setting_activity;
    }

    @Override
    public void initView() {
        roomSerialNo = getIntent().getStringExtra("roomSerialNo");
        floorSerialNo = getIntent().getStringExtra("floorSerialNo");
        floorType = getIntent().getIntExtra("floorType", 0);
        roomName = getIntent().getStringExtra("roomName");
        floorName = getIntent().getStringExtra("floorName");
        roomType = getIntent().getStringExtra("roomType");

        roomNameView = findViewById(R.id.tv_room_name);
        roomTypeView = findViewById(R.id.tv_room_type);
        floorNameView = findViewById(R.id.tv_floor_name);
        floorButton = findViewById(R.id.btn_floor);
        sceneNumView = findViewById(R.id.tv_scene_num);
        deviceNumView = findViewById(R.id.tv_device_num);

        setOnClickListener(R.id.btn_room, R.id.btn_floor, R.id.btn_delete, R.id.btn_enviroment, R.id.btn_type, R.id.btn_picture);

        // These counts are read once when the view is built. They are not refreshed after
        // returning from a sub-screen.
        List scenes = SceneDBManager.getInstance(getContext()).getAllSceneWithRoomSerialNo(roomSerialNo);
        List<DeviceBean> devices = DeviceDBManager.getInstance(getContext()).getDevicesByRoom(roomSerialNo);

        if (floorType == 1) {
            floorButton.setVisibility(View.GONE);
        } else {
            floorButton.setVisibility(View.VISIBLE);
        }

        // Appending "" turns the int into a String, so the CharSequence overload of setText is
        // called rather than the one that takes a resource id.
        sceneNumView.setText(scenes.size() + "");
        deviceNumView.setText(devices.size() + "");
    }

    @Override
    public void initData() {

        // RoomType.json is parsed into a raw Map keyed by room type. Each value is itself a map
        // whose "name" entry refreshRoomInfo shows.
        AssetReader assetReader = new AssetReader();
        String roomJson = assetReader.readAsset(getContext(), "RoomType.json");
        Gson gson = new Gson();
        roomTypeMap = gson.fromJson(roomJson, new TypeToken<Map>() {
        }.getType());

        // Runs after roomTypeMap is filled, because refreshRoomInfo looks roomType up in it.
        refreshRoomInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen leaves the fields and this screen's result untouched.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case FLOOR_REQUEST_CODE: {
                // RESULT_OK is still set when data is null, so the caller reloads even without new
                // values to show here.
                if (data != null) { //更新楼层div
                    floorSerialNo = data.getStringExtra("floorSerialNo");
                    floorName = data.getStringExtra("floorName");
                    refreshRoomInfo();
                }
                setResult(RESULT_OK);
                break;
            }
            // 777 is the request code onClick uses for RoomTypeActivity; its result carries the
            // chosen roomType.
            case 777: { //房间类型
                if (data != null) {
                    roomType = data.getStringExtra("roomType");
                    refreshRoomInfo();
                }
                setResult(RESULT_OK);
                break;
            }
        }
    }

    /**
     * Filled by initData and read by refreshRoomInfo; it stays null until initData runs.
     */
    private Map roomTypeMap;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_floor:
                // The floor picker gets the whole current room, because a floor change resends the
                // room's name and type as well.
                Intent floorIntent = new Intent(this, SelectFloorActivity.class);
                floorIntent.putExtra("roomName", roomName);
                floorIntent.putExtra("roomSerialNo", roomSerialNo);
                floorIntent.putExtra("floorSerialNo", floorSerialNo);
                floorIntent.putExtra("roomType", roomType);
                startActivityForResult(floorIntent, FLOOR_REQUEST_CODE);
                break;
            case R.id.btn_room: //房间名称设置
                // The dialog is prefilled with the name currently on screen.
                showRoomNameDialog(roomNameView.getText().toString());
                break;
            case R.id.btn_enviroment:
                Intent enviroIntent = new Intent(this, RoomEnviromentActivity.class);
                enviroIntent.putExtra("roomSerialNo", roomSerialNo);
                startActivity(enviroIntent);
                break;
            case R.id.btn_type: //空间小图标
                // The type screen receives all the room fields because it sends editRoom itself
                // and only swaps in the new type.
                Intent typeIntent = new Intent(this, RoomTypeActivity.class);
                typeIntent.putExtra("roomSerialNo", roomSerialNo);
                typeIntent.putExtra("roomType", roomType);
                typeIntent.putExtra("roomName", roomName);
                typeIntent.putExtra("floorSerialNo", floorSerialNo);
                startActivityForResult(typeIntent, 777);
                break;
            case R.id.btn_picture:
                showPictureDialog();
                break;
            default:
                break;
        }
    }

    private void showRoomNameDialog(String text) {
        // The dialog, its listener and its popup setup are created once; later calls only refill
        // and show it.
        if (roomNameDialog == null) {
            roomNameDialog = new BottomEditDialog(this);
            roomNameDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    String room = roomNameDialog.getText();
                    // An empty name is rejected locally and no request is made.
                    if (TextUtils.isEmpty(room)) {
                        toast("请输入房间名称");
                        return;
                    }
                    // The request sends the full room record: the new name, with floor and type
                    // taken from the current fields.
                    LLHttpManager.editRoom((LifecycleOwner) RoomSettingActivity.this.getContext(), roomSerialNo, floorSerialNo, room, roomType,
                            new HttpCallback<HttpData<Void>>(null) {
                                @Override
                                public void onSucceed(HttpData<Void> data) {
                                    roomName = roomNameDialog.getText();

                                    roomNameView.setText(roomName);

                                    // The local room record is updated with the validated name
                                    // captured as room, after the server has accepted it.
                                    RoomDBManager.getInstance(getContext()).updateRoom(roomSerialNo, room, floorSerialNo, roomType);
                                    EventBus.getDefault().post(new RefreshFloorRoomEvent());
                                    setResult(RESULT_OK);
                                    toast(R.string.reset_success);

                                }

                                @Override
                                public void onFail(Exception e) {
                                    super.onFail(e);
                                    toast("修改失败");
                                }
                            });

                }
            });

            // Attaches the dialog to XPopup once, so back-press dismissal and drag apply to every
            // later show.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(roomNameDialog);


        }
        // Label, text and the 16-character limit are set again on each show, because the text
        // changes between shows.
        roomNameDialog.setLabel(getString(R.string.room_name));
        roomNameDialog.setText(text);
        roomNameDialog.setMaxLength(16);
        roomNameDialog.show();
    }

    private void showPictureDialog() {
        if (pictureDialog == null) {
            // Built on first use, with three options in a fixed order.
            pictureDialog = new BottomListDialog(getContext());
            pictureDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {

                @Override
                public void onClick() {
                }
            });

            OptionListAdapter adapter = new OptionListAdapter(getContext());
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.room_picture_gallery));
            items.add("从相册选择");
            items.add("照相");

            adapter.setData(items);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    pictureDialog.dismiss();
                    // The tapped option's text decides the action. The gallery string resource
                    // opens RoomGalleryActivity, "照相" requests a camera capture, and anything else
                    // picks from the album. For example, position 1 ("从相册选择") matches neither test
                    // and falls through to "action-gallery".
                    String roomPictureAction = items.get(position);
                    if (roomPictureAction.equals(getString(R.string.room_picture_gallery))) {
                        Intent intent = new Intent(getContext(), RoomGalleryActivity.class);
                        intent.putExtra("roomSerialNo",
                                RoomSettingActivity.this.roomSerialNo);
                        // The gallery screen is given the type name as shown on screen, not the
                        // raw type key.
                        intent.putExtra("roomTypeName", roomTypeView.getText());
                        RoomSettingActivity.this.startActivity(intent);
                    } else if (roomPictureAction.equals("照相")) {
                        requestImagePick("action-camera");
                    } else {
                        requestImagePick("action-gallery");
                    }
                }
            });
            pictureDialog.setAdapter(adapter);
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(pictureDialog);
        }

        // Reads back the adapter that was set on the dialog when it was built.
        OptionListAdapter adapter = (OptionListAdapter) pictureDialog.getAdapter();
        // an action sheet: the option taken last time is not kept selected (a selected row takes no taps)
        adapter.selectOption(null);
        pictureDialog.show();

    }

    /**
     * 删除空间
     */
    private void showDeleteDialog() {
        // The dialog and its builder are created on the first delete tap only.
        if (confirmDialog == null) {
            confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
            confirmDialog = confirmDialogBuilder.create();
        }
        // The listener is set again on every show and reads roomSerialNo, the room this screen was
        // opened for.
        confirmDialogBuilder.setButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                confirmDialogBuilder.dismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                confirmDialogBuilder.dismiss();
                Map params = new HashMap();
                params.put("roomSerialNo", roomSerialNo);
                LLHttpManager.deleteRoom(RoomSettingActivity.this, params, new HttpCallback<HttpData<Void>>(RoomSettingActivity.this) {
                    @Override
                    public void onStart(Call call) {
                        // A delayed wait dialog is shown while the delete request runs.
                        showWaitDialogDelayed(null);
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Local cleanup runs only when the server reports success. The room row is
                        // removed, and its devices are unlinked. A device-list refresh is posted
                        // only if the room had devices, while the floor/room refresh is always
                        // posted. The screen then closes with RESULT_OK.
                        if (data.isRequestSucceed()) {
                            RoomDBManager.getInstance(RoomSettingActivity.this.getContext()).deleteRoomBySerialNo(roomSerialNo);
                            List<DeviceBean> devices = DeviceDBManager.getInstance(RoomSettingActivity.this.getContext()).getDevicesByRoom(roomSerialNo);
                            if (devices != null && devices.size() > 0) {
                                DeviceDBManager.getInstance(RoomSettingActivity.this.getContext()).unlinkDevicesInRoom(roomSerialNo);
                                EventBus.getDefault().post(new RefreshDeviceListEvent());
                            }
                            EventBus.getDefault().post(new RefreshFloorRoomEvent());
                            toast(R.string.delete_success);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure is left to the base callback; the screen stays open and the
                        // local data is untouched.
                        super.onFail(e);
                    }
                });

            }
        });
        confirmDialogBuilder.setContentText(getString(R.string.delete_room_hint));
        confirmDialog.show();

    }

    /**
     * 上传空间图片
     */
    private void uploadRoomImage(File file, boolean delete) {
        // A null file does nothing, and no wait dialog is shown.
        if (file == null)
            return;

        showWaitDialog();
        // The remote name holds the room serial and the current time in milliseconds, so repeated
        // uploads for one room do not collide. For example, room R1 at time 123 becomes
        // room/custom/custom-R1-123.jpg.
        String destFile = String.format("room/custom/custom-%s-%d.jpg", roomSerialNo, System.currentTimeMillis());
        FileUploader.upload(destFile, file, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {

                // With a null URL nothing is saved; onFinish still hides the wait dialog.
                if (url != null) {
                    // A fixed prefix is stripped from the returned URL, so the server and local
                    // store get a relative path.
                    String relativeUrl = url.replace("https://obs-sample-public.obs.cn-east-3.cloudhost.example/".substring(0, 57), "");
                    saveRoomPicture(relativeUrl);
                    hideWaitDialog();

                    // The local file is deleted only after a successful upload, and only when the
                    // caller asks; pickImage passes true for its cropped copy.
                    if (delete) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onFinish() {
                hideWaitDialog();
            }

        });

    }


    /**
     * Saves the uploaded picture path on the server. On success it writes the path into the local
     * RoomBean, posts a floor/room refresh and closes this screen.
     */
    public void saveRoomPicture(String picUrl) {
        LLHttpManager.saveRoomPic(RoomSettingActivity.this, roomSerialNo, picUrl, new HttpCallback<HttpData<Void>>(RoomSettingActivity.this) {
            @Override
            public void onSucceed(HttpData<Void> data) {

                // The local record is loaded, given the new path and saved back, so lists built
                // from RoomDBManager show the new picture.
                RoomBean roomBean = RoomDBManager.getInstance(getContext()).getRoomBySerialNo(roomSerialNo);
                roomBean.setPicUrl(picUrl);
                RoomDBManager.getInstance(getContext()).saveRoom(roomBean);

                EventBus.getDefault().post(new RefreshFloorRoomEvent());
                finish();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed("请稍后");
            }

            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onFail(Exception e) {
                // Failure shows the exception message as a toast; the screen stays open.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 刷新空间信息
     */
    private void refreshRoomInfo() {
        // The type label comes from the "name" entry of roomTypeMap under the current roomType
        // key. The floor and room names come straight from the fields.
        floorNameView.setText(floorName);
        roomNameView.setText(roomName);
        Map roomNameMap = (Map) roomTypeMap.get(roomType);
        roomTypeView.setText(roomNameMap.get("name").toString());

    }

    private void pickImage(String imageAction) {
        // Opens SelectImageActivity for a crop with the camera or gallery action in its ACTION
        // extra. The cropped file path comes back in "crop_image_path" and is uploaded, then
        // deleted.
        Intent intent = new Intent(getContext(), SelectImageActivity.class);
        intent.setAction("action_rect");
        intent.putExtra("ACTION", imageAction);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // A cancelled pick returns no extras and ends here without an upload.
                if (data != null && data.getExtras() != null) {
                    String cropImagePath = data.getExtras().getString("crop_image_path");
                    uploadRoomImage(new File(cropImagePath), true);
                }
            }
        });
    }


    /**
     * 请求照片权限
     *
     * @param imageAction
     */
    private void requestImagePick(String imageAction) {
        if (permissionRequest == null) {
            permissionRequest = XXPermissions.with(getContext());
        }
        // Storage and camera permissions are requested together, whichever option was chosen.
        permissionRequest.permission("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Picking starts only when every requested permission is granted; a
                        // partial grant does nothing.
                        if (all) {
                            pickImage(imageAction);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Any denial shows the generic permission-failure toast.
                        ToastUtils.show(R.string.common_permission_fail_1);
                    }
                });

    }


}
