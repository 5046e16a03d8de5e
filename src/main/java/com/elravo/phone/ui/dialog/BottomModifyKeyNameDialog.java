/*
 * Shows a bottom popup for renaming the keys of a wall switch panel and for starting photo-based
 * recognition of its labels. The device type decides which of six button views is visible. Key
 * labels come from the customKeys list; they are reloaded from the local device store on each
 * DeviceKeyNameChangeEvent, or changed one key at a time through updateKeyName. Tapping the camera
 * icon while scans remain opens a source list, requests permissions and starts the image picker
 * through the host DeviceSettingActivity. The cropped image is then Base64-encoded and posted to a
 * text-recognition service; on success the count drops, usage is reported and
 * PanelQRResultActivity opens with the raw response. Setters called before creation only store
 * their values, and initViews applies them.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import app.data.store.DeviceCustomDBManager;
import app.device.condition.display.DeviceType;
import app.ui.adapter.OptionListAdapter;
import com.elravo.phone.view.listener.OnBtnClickListener;
import com.elravo.phone.view.listener.OnBtnLongClickListener;

import com.hjq.base.BaseActivity;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.DeviceKeyNameChangeEvent;
import com.elravo.phone.ui.activity.DeviceSettingActivity;
import com.elravo.phone.ui.activity.PanelQRResultActivity;
import com.elravo.phone.ui.activity.SelectImageActivity;
import com.elravo.phone.widget.btnview.OneTwoThreeFourSixEightNineButtonView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomModifyKeyNameDialog extends BottomPopupView {

    /**
     * There is one view per supported key count (1, 2, 3, 4, 6 and 8 keys); updateButtonVisibility
     * shows the one matching deviceType.
     */
    private OneTwoThreeFourSixEightNineButtonView btnView1;
    private OneTwoThreeFourSixEightNineButtonView btnView2;
    private OneTwoThreeFourSixEightNineButtonView btnView3;
    private OneTwoThreeFourSixEightNineButtonView btnView4;
    private OneTwoThreeFourSixEightNineButtonView btnView6;
    private OneTwoThreeFourSixEightNineButtonView btnView8;
    private LinearLayout creamIconLayout;
    private TextView countText;
    public OnBtnClickListener clickListener;
    public OnBtnLongClickListener longClickListener;
    /**
     * Label cache for key indices "1" to "8". refreshKeyNames resets it to the default name before
     * applying stored names, and updateKeyName keeps it so a whole view can be redrawn after one
     * key changes.
     */
    private String keyName1;
    private String keyName2;
    private String keyName3;
    private String keyName4;
    private String keyName5;
    private String keyName6;
    private String keyName7;
    private String keyName8;
    private List<DeviceCustomKeyBean> customKeys;
    /**
     * Gates the camera icon (a value of 0 or less only shows a toast) and feeds the countText
     * label; it is lowered by one for each successful recognition response.
     */
    private int remainScanTimes;
    private String deviceType;
    private String deviceSerialNo;
    private String roomSerialNo;

    /**
     * Created on the first camera-icon tap and reused afterwards, so its options and adapter are
     * built only once.
     */
    private BottomListDialog sourceDialog;
    private XXPermissions permissionRequest;

    public BottomModifyKeyNameDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The context is cast to DeviceSettingActivity, so this popup must be shown from that activity
     * or a ClassCastException follows. action is "action-camera" or "action-gallery", as chosen in
     * showSourceDialog.
     */
    private void openImagePicker(String action) {
        Intent intent = new Intent(getContext(), SelectImageActivity.class);
        intent.setAction("action_square");
        intent.putExtra("ACTION", action);
        ((DeviceSettingActivity) getContext()).startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // Returns with no message if the picker is cancelled or sends back no extras.
                if (data == null || data.getExtras() == null) {
                    return;
                }
                String imagePath = data.getExtras().getString("crop_image_path");
                String base64Data = encodeImageToBase64(imagePath);
                // An undecodable image ends the flow here, and no request is sent.
                if (base64Data == null) {
                    return;
                }
                recognizeImage(base64Data);
            }
        });
    }

    /**
     * 图片转Base64字符串
     *
     * @param imgPath 图片路径
     * @return 图片的Base64字符串
     */
    private String encodeImageToBase64(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; for example, a 1000x1000
        // image takes about 2 MB rather than 4 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile returns null for an unreadable path; null is returned then.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        // NO_WRAP keeps the output on a single line with no newline characters, so it can be
        // placed straight inside the JSON string in recognizeImage.
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    /**
     * The XXPermissions builder is made once and reused on later calls; action is only passed
     * through to openImagePicker.
     */
    private void requestStoragePermission(String action) {
        if (permissionRequest == null) {
            permissionRequest = XXPermissions.with(getContext());
        }

        permissionRequest.permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtils.show(R.string.common_permission_fail_1);
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        // The picker opens only when every requested permission is granted; a
                        // partial grant does nothing.
                        if (all) {
                            openImagePicker(action);
                        }
                    }
                });
    }

    private void initViews() {
        // Paired with the unregister call in onDestroy; the popup then receives key-name change
        // events only while it is created.
        EventBus.getDefault().register(this);

        btnView1 = findViewById(R.id.btn_view_1);
        btnView2 = findViewById(R.id.btn_view_2);
        btnView3 = findViewById(R.id.btn_view_3);
        btnView4 = findViewById(R.id.btn_view_4);
        btnView6 = findViewById(R.id.btn_view_6);
        btnView8 = findViewById(R.id.btn_view_8);
        creamIconLayout = findViewById(R.id.icon_creame);
        countText = findViewById(R.id.tv_count);

        // The listeners are copied here once, so setOnBtnClickListener and
        // setOnBtnLongClickListener must be called before the popup is created to reach the
        // buttons.
        btnView1.setOnBtnClickListener(clickListener);
        btnView2.setOnBtnClickListener(clickListener);
        btnView3.setOnBtnClickListener(clickListener);
        btnView4.setOnBtnClickListener(clickListener);
        btnView6.setOnBtnClickListener(clickListener);
        btnView8.setOnBtnClickListener(clickListener);

        btnView1.setOnBtnLongClickListener(longClickListener);
        btnView2.setOnBtnLongClickListener(longClickListener);
        btnView3.setOnBtnLongClickListener(longClickListener);
        btnView4.setOnBtnLongClickListener(longClickListener);
        btnView6.setOnBtnLongClickListener(longClickListener);
        btnView8.setOnBtnLongClickListener(longClickListener);

        // The label is built from the count stored so far; setRemainScanTimes and the network
        // callback keep it current afterwards.
        countText.setText("今日剩余" + remainScanTimes + "次");

        creamIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remainScanTimes > 0) {
                    showSourceDialog();
                } else {
                    ToastUtils.show(R.string.photo_analyse_count_over);
                }
            }
        });

        // Visibility runs before the labels; both use the deviceType and customKeys stored earlier
        // through setDeviceInfo and setCustomKeys.
        updateButtonVisibility();

        refreshKeyNames();
    }

    /**
     * Reports one photo analysis for the current house serial number; it is called once per
     * successful recognition response.
     */
    private void reportAnalyse() {
        LLHttpManager.reportPhotoAnalyse(this, AppApplication.getInstance().getHouseSerialNo(), new com.hjq.http.listener.HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> voidHttpData) {

            }

            @Override
            public void onFail(Exception error) {

            }

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }

    /**
     * On first use this builds the option list, wires the item clicks and registers the popup with
     * XPopup; later calls only show it again.
     */
    private void showSourceDialog() {
        if (sourceDialog == null) {
            sourceDialog = new BottomListDialog(getContext());
            sourceDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });


            OptionListAdapter adapter = new OptionListAdapter(getContext());

            List<String> options = new ArrayList<>();
            options.add("从相册选择");
            options.add("照相");
            adapter.setData(options);

            adapter.setOnItemClickListener(new com.hjq.base.BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // The choice is made by comparing option text: the second option maps to
                    // "action-camera", and any other position maps to "action-gallery".
                    if (options.get(position).equals("照相")) {
                        requestStoragePermission("action-camera");
                    } else {
                        requestStoragePermission("action-gallery");
                    }
                    // The popup is dismissed as soon as the permission request starts; the
                    // permission result arrives later, on its own.
                    sourceDialog.dismiss();
                }
            });


            sourceDialog.setAdapter(adapter);
            // asCustom attaches the popup to this builder's settings (back press dismisses it,
            // drag enabled); the show() call below displays it.
            new com.lxj.xpopup.XPopup.Builder(getContext())
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(sourceDialog);
        }
        OptionListAdapter adapter = (OptionListAdapter) sourceDialog.getAdapter();
        sourceDialog.show();
    }

    /**
     * Example: with entries keyIndex "2" = "Lamp" and "9" = "Fan", keyName2 becomes "Lamp" and
     * every other name keeps the default, because "9" matches no case. A null keyIndex throws
     * NullPointerException in the string switch. This method needs the views, so it may only run
     * after initViews.
     */
    private void refreshKeyNames() {
        String customName = getResources().getString(R.string.custom_name);
        keyName1 = customName;
        keyName2 = customName;
        keyName3 = customName;
        keyName4 = customName;
        keyName5 = customName;
        keyName6 = customName;
        keyName7 = customName;
        keyName8 = customName;
        if (customKeys != null) {
            for (DeviceCustomKeyBean customKey : customKeys) {
                String keyIndex = customKey.getKeyIndex();
                switch (keyIndex) {
                    case "1":
                        keyName1 = customKey.getKeyName();
                        break;
                    case "2":
                        keyName2 = customKey.getKeyName();
                        break;
                    case "3":
                        keyName3 = customKey.getKeyName();
                        break;
                    case "4":
                        keyName4 = customKey.getKeyName();
                        break;
                    case "5":
                        keyName5 = customKey.getKeyName();
                        break;
                    case "6":
                        keyName6 = customKey.getKeyName();
                        break;
                    case "7":
                        keyName7 = customKey.getKeyName();
                        break;
                    case "8":
                        keyName8 = customKey.getKeyName();
                        break;
                }
            }
        }

        // All six views are labelled, visible or not, each with the first N names; btnView6 gets
        // eight slots with the last two null.
        btnView1.setLabels(keyName1, null);
        btnView2.setLabels(keyName1, keyName2);
        btnView3.setLabels(keyName1, keyName2, keyName3);
        btnView4.setLabels(keyName1, keyName2, keyName3, keyName4);
        btnView6.setLabels(keyName1, keyName2, keyName3, keyName4, keyName5, keyName6, null, null);
        btnView8.setLabels(keyName1, keyName2, keyName3, keyName4, keyName5, keyName6, keyName7, keyName8);
    }

    private void updateButtonVisibility() {
        // A null or empty type leaves every view at its layout visibility.
        if (TextUtils.isEmpty(deviceType)) {
            return;
        }
        // A type that matches no branch leaves the visibility unchanged.
        if (deviceType.equals(DeviceType.WALL_SWITCH1.stringType)) {
            btnView1.setVisibility(VISIBLE);
            btnView2.setVisibility(GONE);
            btnView3.setVisibility(GONE);
            btnView4.setVisibility(GONE);
            btnView6.setVisibility(GONE);
            btnView8.setVisibility(GONE);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH2.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_S2.stringType)) {
            btnView1.setVisibility(GONE);
            btnView2.setVisibility(VISIBLE);
            btnView3.setVisibility(GONE);
            btnView4.setVisibility(GONE);
            btnView6.setVisibility(GONE);
            btnView8.setVisibility(GONE);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH3.stringType)) {
            btnView1.setVisibility(GONE);
            btnView2.setVisibility(GONE);
            btnView3.setVisibility(VISIBLE);
            btnView4.setVisibility(GONE);
            btnView6.setVisibility(GONE);
            btnView8.setVisibility(GONE);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH4.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_J4.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_S4.stringType)) {
            btnView1.setVisibility(GONE);
            btnView2.setVisibility(GONE);
            btnView3.setVisibility(GONE);
            btnView4.setVisibility(VISIBLE);
            btnView6.setVisibility(GONE);
            btnView8.setVisibility(GONE);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH6.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_S6.stringType)) {
            btnView1.setVisibility(GONE);
            btnView2.setVisibility(GONE);
            btnView3.setVisibility(GONE);
            btnView4.setVisibility(GONE);
            btnView6.setVisibility(VISIBLE);
            btnView8.setVisibility(GONE);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH8.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_J8.stringType)) {
            btnView1.setVisibility(GONE);
            btnView2.setVisibility(GONE);
            btnView3.setVisibility(GONE);
            btnView4.setVisibility(GONE);
            btnView6.setVisibility(GONE);
            btnView8.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    // 调用通用文字识别接口，识别结果交给结果页处理
    public void recognizeImage(String base64Data) {
        // Builds a JSON body holding the Base64 image plus fixed recognition options and sends it
        // asynchronously; both callbacks run on an OkHttp background thread, not the UI thread.
        String host = "https://tysbgpu.market.alicloudapi.com";
        String path = "/api/predict/ocr_general";
        String appcode = "YOUR_APPCODE";
        String body = "{\"image\":\"" + base64Data + "\",\"configure\":{\"output_prob\":true,\"output_keypoints\":false,\"skip_detection\":false,\"without_predicting_direction\":false}}";
        String url = host + path;

        // A new OkHttpClient is created for each recognition request.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, body);
        Request request = new Request.Builder()
                .header("Authorization", "APPCODE " + appcode)
                .header("Content-Type", "application/json; charset=UTF-8")
                .url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // reported through the platform log (the shortened reporter names no known library)
                android.util.Log.e("BottomModifyKeyNameDialog", "photo analyse failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx response the failure is logged, the response is closed, the count
                // stays unchanged and no result screen opens.
                if (!response.isSuccessful()) {
                    android.util.Log.e("BottomModifyKeyNameDialog", "photo analyse failed: " + response.code());
                    response.close();
                    return;
                }
                // Decremented on each successful HTTP response, on the network thread without
                // synchronization.
                remainScanTimes = remainScanTimes - 1;
                // The view update is posted to the UI thread because this callback runs on a
                // network thread.
                countText.post(() -> countText.setText("今日剩余" + remainScanTimes + "次"));

                // 上报调用情况
                reportAnalyse();

                // string() reads the whole body and closes the response.
                String analyseData = response.body().string();

                // The result screen gets the device type and both serial numbers along with the
                // raw JSON. It is started from the network thread using the popup's context.
                Intent intent = new Intent(getContext(), PanelQRResultActivity.class);
                intent.putExtra("type", deviceType);
                intent.putExtra("deviceSerialNo", deviceSerialNo);
                intent.putExtra("roomSerialNo", roomSerialNo);
                intent.putExtra("analyseData", analyseData);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    /**
     * The list is always stored; the labels are redrawn now only if the views exist, and otherwise
     * initViews applies it.
     */
    public void setCustomKeys(List<DeviceCustomKeyBean> customKeys) {
        this.customKeys = customKeys;
        if (btnView1 != null) {
            refreshKeyNames();
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_modify_key_name;
    }

    /**
     * Only the view for the current deviceType is relabelled, so deviceType must be set (null
     * throws) and the views must exist. For a one-key type keyIndex is ignored and keyName1 is
     * always replaced. An index beyond the view's keys, for example "5" on a three-key type,
     * changes no name but still redraws the view.
     */
    public void updateKeyName(String keyIndex, String name) {
        // ui设置自定义名字
        if (deviceType.equals(DeviceType.WALL_SWITCH1.stringType)) {
            keyName1 = name;
            btnView1.setLabels(keyName1, null);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH2.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_S2.stringType)) {
            switch (keyIndex) {
                case "1":
                    keyName1 = name;
                    break;
                case "2":
                    keyName2 = name;
                    break;
            }
            btnView2.setLabels(keyName1, keyName2);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH3.stringType)) {
            switch (keyIndex) {
                case "1":
                    keyName1 = name;
                    break;
                case "2":
                    keyName2 = name;
                    break;
                case "3":
                    keyName3 = name;
                    break;
            }
            btnView3.setLabels(keyName1, keyName2, keyName3);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH4.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_J4.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_S4.stringType)) {
            switch (keyIndex) {
                case "1":
                    keyName1 = name;
                    break;
                case "2":
                    keyName2 = name;
                    break;
                case "3":
                    keyName3 = name;
                    break;
                case "4":
                    keyName4 = name;
                    break;
            }
            btnView4.setLabels(keyName1, keyName2, keyName3, keyName4);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH6.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_S6.stringType)) {
            switch (keyIndex) {
                case "1":
                    keyName1 = name;
                    break;
                case "2":
                    keyName2 = name;
                    break;
                case "3":
                    keyName3 = name;
                    break;
                case "4":
                    keyName4 = name;
                    break;
                case "5":
                    keyName5 = name;
                    break;
                case "6":
                    keyName6 = name;
                    break;
            }
            btnView6.setLabels(keyName1, keyName2, keyName3, keyName4, keyName5, keyName6, null, null);
        } else if (deviceType.equals(DeviceType.WALL_SWITCH8.stringType)
                || deviceType.equals(DeviceType.WALL_SWITCH_J8.stringType)) {
            switch (keyIndex) {
                case "1":
                    keyName1 = name;
                    break;
                case "2":
                    keyName2 = name;
                    break;
                case "3":
                    keyName3 = name;
                    break;
                case "4":
                    keyName4 = name;
                    break;
                case "5":
                    keyName5 = name;
                    break;
                case "6":
                    keyName6 = name;
                    break;
                case "7":
                    keyName7 = name;
                    break;
                case "8":
                    keyName8 = name;
                    break;
            }
            btnView8.setLabels(keyName1, keyName2, keyName3, keyName4, keyName5, keyName6, keyName7, keyName8);
        }
    }

    /**
     * The values are always stored; visibility is applied now if the views exist, and otherwise
     * during initViews. The serial numbers are used for the store lookup and passed to the result
     * screen.
     */
    public void setDeviceInfo(String type, String deviceSerialNo, String roomSerialNo) {
        this.deviceType = type;
        this.deviceSerialNo = deviceSerialNo;
        this.roomSerialNo = roomSerialNo;

        if (btnView1 != null) {
            updateButtonVisibility();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. It reloads this device's keys from the local store and relabels
     * every view, replacing any list given through setCustomKeys.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceKeyNameChangeEvent(DeviceKeyNameChangeEvent event) {
        customKeys = DeviceCustomDBManager.getInstance(getContext()).getCustomKeysByDevice(deviceSerialNo);
        refreshKeyNames();
    }

    /**
     * Only updates the field; the buttons receive it only if this is called before onCreate runs
     * initViews.
     */
    public void setOnBtnClickListener(OnBtnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnBtnLongClickListener(OnBtnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    /**
     * Always stored, so the icon gate uses it at once; the label is refreshed only once countText
     * exists.
     */
    public void setRemainScanTimes(int remainScanTimes) {
        this.remainScanTimes = remainScanTimes;
        if (countText != null) {
            countText.setText("今日剩余" + remainScanTimes + "次");
        }
    }
}
