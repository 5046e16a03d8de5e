/*
 * Shows and edits the settings of one floor, or of the whole house when type is 2: its name, scene
 * and device counts, picture and deletion. initData reads the floor from the local store by the
 * floorSerialNo extra and fills in the counts and name, and onResume reruns it so they refresh on
 * every return. Rename, picture and delete each open a dialog that is built once and reused, and
 * each successful server call updates the local store and posts RefreshFloorRoomEvent. A new
 * picture is either chosen in FloorGalleryActivity or picked and cropped in SelectImageActivity
 * after a permission request, then uploaded with FileUploader and saved by saveFloorPicture.
 */
package com.elravo.phone.ui.activity;

import com.hjq.permissions.XXPermissions;
import com.hjq.base.BaseRecyclerAdapter;
import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.toast.ToastUtils;

import com.hjq.base.BaseActivity;
import com.elravo.api.entity.FloorBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshFloorRoomEvent;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.BottomListDialog;
import app.data.store.DeviceDBManager;
import app.data.store.FloorDBManager;
import app.data.store.SceneDBManager;
import com.elravo.phone.upload.FileUploader;
import app.ui.adapter.OptionListAdapter;
import com.elravo.phone.ui.dialog.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class FloorSettingActivity extends AppActivity {

    private static final int REQUEST_CODE = 666;
    private BottomEditDialog editDialog;
    private BottomListDialog listDialog;
    private BaseDialog deleteDialog;
    private TextView roomNameView;
    private TextView roomPicView;
    private TextView sceneNumView;
    private TextView deviceNumView;
    private LinearLayout roomButton;
    private LinearLayout sceneNumButton;
    private LinearLayout deviceNumButton;
    private LinearLayout deleteLayout;
    private MessageDialog.Builder deleteDialogBuilder;
    /**
     * Loaded in initData and shared by every handler, which all assume it is not null.
     */
    private FloorBean floor;
    private String floorSerialNo;
    /**
     * Created on first use and reused for later permission requests.
     */
    private XXPermissions permissionRequest;
    /**
     * A value of 2 means whole-house settings, and any other value means a single floor; it is
     * passed on to FloorGalleryActivity, which treats 1 as floor.
     */
    private int type;

    /**
     * Uploads the cropped image and, on success, hands the resulting URL to saveFloorPicture; a
     * null file does nothing.
     */
    private void uploadImage(File file, boolean isCamera) {
        if (file == null) {
            return;
        }
        showWaitDialog();
        // The object key is unique per upload, room/custom/custom-<floorSerialNo>-<current time in
        // ms>.jpg, so serial F1 at time 1000 gives room/custom/custom-F1-1000.jpg.
        FileUploader.upload(String.format("room/custom/custom-%s-%d.jpg",
                floor.getFloorSerialNo(), System.currentTimeMillis()), file, new FileUploader.UploadCallback() {
            @Override
            public void onFail() {
                // On failure only the wait dialog is closed, and the file is kept with nothing
                // saved.
                hideWaitDialog();
            }

            @Override
            public void onSuccess(String url) {
                if (url == null) {
                    return;
                }
                String basePrefix = "https://image-public-bucket.obs.cn-east-3.storage.example/";
                // 去掉域名部分（不含末尾的斜杠）
                String mUrl = url.replace(basePrefix.substring(0, 57), "");
                // saveFloorPicture shows its own wait dialog and closes this screen when the save
                // succeeds.
                saveFloorPicture(mUrl);
                hideWaitDialog();

                // Only files made for this upload are removed, and the single caller in this class
                // passes true for the cropped file.
                if (isCamera) {
                    file.delete();
                }
            }
        });
    }

    private void showRoomName() {
        String name = floor.getFloorName();
        roomNameView.setText(name);
    }

    /**
     * Opens SelectImageActivity in rect mode with the chosen source in the ACTION extra, then
     * uploads the file whose path comes back under crop_image_path.
     */
    private void pickImageFromSelector(String action) {
        Intent intent = new Intent(getContext(), SelectImageActivity.class);
        intent.setAction("action_rect");
        intent.putExtra("ACTION", action);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // With no result data or no extras, nothing is uploaded.
                if (data == null) {
                    return;
                }
                if (data.getExtras() == null) {
                    return;
                }
                String path = data.getExtras().getString("crop_image_path");
                File file = new File(path);
                uploadImage(file, true);
            }
        });

    }

    private void requestStoragePermission(String action) {
        if (permissionRequest == null) {
            permissionRequest = XXPermissions.with(getContext());
        }
        // Storage and camera access are requested together. The selector opens only when all three
        // are granted, a partial grant does nothing and a denial shows a toast.
        permissionRequest.permission("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        ).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> deny, boolean never) {
                ToastUtils.show(R.string.common_permission_fail_1);
            }

            @Override
            public void onGranted(List<String> granted, boolean all) {
                if (all) {
                    pickImageFromSelector(action);
                }
            }
        });
    }

    /**
     * Builds the rename sheet once; each call resets its label, fills in oldName and limits input
     * to 16 characters before showing it.
     */
    private void showRenameDialog(String oldName) {
        if (editDialog == null) {
            editDialog = new BottomEditDialog(this);
            editDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    String newName = editDialog.getText();
                    // An empty name is rejected before any request is sent.
                    if (TextUtils.isEmpty(newName)) {
                        toast("请输入楼层名称");
                        return;
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("floorSerialNo", floor.getFloorSerialNo());
                    map.put("newName", newName);
                    LLHttpManager.editFloorName((LifecycleOwner) getContext(), map, new HttpCallback<HttpData<Void>>(FloorSettingActivity.this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // On success the new name goes to the in-memory floor, the name view
                            // and the local store, and RESULT_OK tells the caller that something
                            // changed.
                            floor.setFloorName(editDialog.getText());
                            roomNameView.setText(editDialog.getText());
                            FloorDBManager.getInstance(getContext()).saveFloor(floor);
                            EventBus.getDefault().post(new RefreshFloorRoomEvent());

                            setResult(Activity.RESULT_OK);
                            toast(R.string.reset_success);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }
            });
            // Registers the sheet with XPopup so a back press closes it and it can be dragged;
            // this is done only once, together with the listener.
            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(editDialog);
        }

        editDialog.setLabel(getString(R.string.room_name));
        editDialog.setText(oldName);
        editDialog.setMaxLength(16);
        editDialog.show();
    }

    /**
     * Offers three sources: the server gallery, the photo album and the camera.
     */
    private void showPictureDialog() {
        if (listDialog == null) {
            listDialog = new BottomListDialog(getContext());
            listDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });
            OptionListAdapter actionAdapter = new OptionListAdapter(getContext());
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.room_picture_gallery));
            items.add("从相册选择");
            items.add("照相");
            actionAdapter.setData(items);
            actionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    listDialog.dismiss();
                    // Options are matched by their label text, so the album entry falls through to
                    // the else branch and requests action-gallery.
                    String text = items.get(position);
                    if (text.equals(getString(R.string.room_picture_gallery))) {
                        Intent intent = new Intent(getContext(), FloorGalleryActivity.class);
                        // FloorGalleryActivity loads the floor by floorSerialNo, and type picks
                        // its save request.
                        intent.putExtra("type", type);
                        intent.putExtra("floorSerialNo", floor.getFloorSerialNo());
                        startActivity(intent);
                    } else if (text.equals("照相")) {
                        requestStoragePermission("action-camera");
                    } else {
                        requestStoragePermission("action-gallery");
                    }

                }
            });
            listDialog.setAdapter(actionAdapter);
            new XPopup.Builder(getContext()).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(listDialog);
        }

        OptionListAdapter actionAdapter = (OptionListAdapter) listDialog.getAdapter();
        listDialog.show();
    }

    /**
     * The builder and dialog are created once, but the listener and message are set again on every
     * call before showing.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialogBuilder = new MessageDialog.Builder(getActivity());
            deleteDialog = deleteDialogBuilder.create();
        }

        deleteDialogBuilder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                deleteDialogBuilder.dismiss();
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                deleteDialogBuilder.dismiss();
                Map<String, Object> queryMap = new HashMap<>();
                queryMap.put("floorSerialNo", floor.getFloorSerialNo());

                LLHttpManager.deleteFloor(FloorSettingActivity.this, queryMap, new HttpCallback<HttpData<Void>>(FloorSettingActivity.this) {
                    @Override
                    public void onStart(Call call) {
                        showWaitDialogDelayed(null);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // Local data is removed only when the response reports success, after
                        // which the caller gets RESULT_OK and this screen closes.
                        if (result.isRequestSucceed()) {
                            FloorDBManager.getInstance(getContext()).deleteFloor(floor);
                            EventBus.getDefault().post(new RefreshFloorRoomEvent());

                            toast(R.string.delete_success);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        });

        deleteDialogBuilder.setMessage(getString(R.string.delete_room_hint));
        deleteDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.floor_setting_activity;
    }

    @Override
    public void initData() {
        floorSerialNo = getIntent().getStringExtra("floorSerialNo");
        floor = FloorDBManager.getInstance(getContext()).getFloorBySerialNo(floorSerialNo);
        List<?> scenes;
        List<?> devices;
        // For a floor whose type is 1, the counts cover all devices and scenes; otherwise they
        // cover only those stored under this floor's serial number.
        if (floor.getType() == 1) {
            devices = DeviceDBManager.getInstance(getContext()).getAllDevicesSorted();
            scenes = SceneDBManager.getInstance(getContext()).getAllScenes();
        } else {
            scenes = SceneDBManager.getInstance(getContext()).getScenesByFloor(floorSerialNo);
            devices = DeviceDBManager.getInstance(getContext()).getDevicesByFloor(floorSerialNo);
        }

        sceneNumView.setText("" + scenes.size());
        deviceNumView.setText("" + devices.size());

        showRoomName();
    }

    @Override
    public void initView() {
        type = getInt("type");
        roomButton = findViewById(R.id.btn_room);
        sceneNumButton = findViewById(R.id.scene_num);
        deviceNumButton = findViewById(R.id.device_num);
        roomNameView = findViewById(R.id.tv_room_name);
        roomPicView = findViewById(R.id.tv_room_pic);
        sceneNumView = findViewById(R.id.tv_scene_num);
        deviceNumView = findViewById(R.id.tv_device_num);
        deleteLayout = findViewById(R.id.delete_layout);

        setOnClickListener(R.id.btn_room, R.id.btn_delete, R.id.btn_picture);

        // Whole-house mode hides renaming and deletion and relabels the title and the picture row,
        // while floor mode relabels the delete button.
        if (type == 2) {
            roomButton.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            getTitleBar().setTitle("全屋设置");
            roomPicView.setText("全屋图片");
        } else {
            getTitleBar().setTitle("楼层设置");
            roomPicView.setText("楼层图片");
            TextView tvDelete = findViewById(R.id.btn_delete);
            tvDelete.setText("删除楼层");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_room) {
            showRenameDialog(roomNameView.getText().toString());
        } else if (id == R.id.btn_picture) {
            showPictureDialog();
        } else if (id == R.id.btn_delete) {
            showDeleteDialog();
        }
    }

    @Override
    public void onResume() {
        // Rerunning initData reloads the floor and recounts scenes and devices, so changes made on
        // other screens show on return.
        super.onResume();
        initData();
    }

    /**
     * Saves picUrl on the server for this floor, then stores it in the local floor record, posts
     * the refresh event and closes the screen; a failure only shows the error message.
     */
    public void saveFloorPicture(String picUrl) {
        LLHttpManager.saveFloorPic(this, floor.getFloorSerialNo(), picUrl, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialogDelayed("请稍后");
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                floor.setPicUrl(picUrl);
                FloorDBManager.getInstance(getContext()).saveFloor(floor);
                EventBus.getDefault().post(new RefreshFloorRoomEvent());
                finish();
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }
}
