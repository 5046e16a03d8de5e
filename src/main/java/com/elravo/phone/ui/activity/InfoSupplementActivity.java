/*
 * Lets a user fill in a basic profile (avatar, nickname, gender, birthday and district) and submit
 * it. The form starts with defaults: a random nickname, a fixed birthday, male gender, and a
 * district filled in when a LocationEvent arrives. Each row opens a bottom dialog that is built on
 * first use, and the dialog writes its choice back into a TextView. The avatar ImageView's tag
 * holds either a built-in avatar index or an uploaded image URL. On submit, the view contents are
 * checked, turned into a UserInfoBean and sent through editBasicInfo; on success the stored login
 * state moves forward and the family info screen opens.
 */
package com.elravo.phone.ui.activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.InfoSupplementLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.aop.PermissionCheck;
import com.elravo.phone.aop.PermissionsAspect;
import app.activity.launch.InfoSupplementDetailLauncher;
import com.elravo.phone.aop.SingleClick;
import com.elravo.phone.glide.ImageLoader;
import com.elravo.phone.upload.FileUploader;
import app.ui.adapter.OptionListAdapter;

import com.hjq.base.BaseActivity;
import com.elravo.api.entity.UserInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.LocationEvent;
import com.elravo.phone.service.LocationService;
import com.elravo.phone.ui.dialog.BottomAvatarDialog;
import com.elravo.phone.ui.dialog.BottomDistrictDialog;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.BottomListDialog;
import com.elravo.phone.ui.dialog.BottomTimeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The TextViews hold the form's state: submitBasicInfo reads every value back from their text or
 * tag, so anything that changes what they display also changes what gets submitted.
 */
public final class InfoSupplementActivity extends AppActivity {
    private final float scaleRatio = 0.8f;
    private final int durationMillis = 300;

    private ImageView avatarImage;
    private TextView nicknameView, genderView, birthdayView, districtView;
    /**
     * Cropped image path returned by the image selector; it is set just before uploadAvatar runs
     * and deleted after a successful submit.
     */
    private File avatarFile;

    /**
     * Created on the first camera or gallery request and reused for later requests.
     */
    private XXPermissions permissionRequest;
    private BottomAvatarDialog avatarDialog;
    private BottomEditDialog nicknameDialog;
    private BottomListDialog genderDialog;
    private BottomTimeDialog birthdayDialog;
    private BottomDistrictDialog districtDialog;

    /**
     * Static join point that describes start(Context), built once and handed to the logging advice
     * on every call.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("InfoSupplementActivity.java", InfoSupplementActivity.class)
            .makeSJP("method-execution", new Factory("InfoSupplementActivity.java", InfoSupplementActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.InfoSupplementActivity", "android.content.Context", "context", "", "void"), 0);

    @Log2
    public static void start(Context context) {
        // Packs the context and a join point for this call into the launcher closure, then lets
        // LogAspect's around advice run it, passing the Log2 annotation read by reflection from
        // start itself.
        ProceedingJoinPoint joinPoint = new InfoSupplementLauncher(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    InfoSupplementActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged; any other Throwable, including a failed
            // getDeclaredMethod lookup, is wrapped in an IllegalStateException.
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launch(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, InfoSupplementActivity.class);
        // A context that is not an Activity has no task for the new screen to join, so Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_supplement_activity;
    }
    @Override
    public void initView() {
        // Paired with the unregister call in onDestroy; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
        avatarImage = findViewById(R.id.image_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        genderView = findViewById(R.id.tv_gender);
        birthdayView = findViewById(R.id.tv_birthday);
        districtView = findViewById(R.id.tv_district);

        // Runs through the location permission check before the location service is started.
        getLocation();

        // The random nickname appears before the user ever opens the nickname dialog, so the
        // nickname check in submitBasicInfo passes unless the user clears it.
        generateRandomNickname();

        setOnClickListener(R.id.btn_pick_image, R.id.btn_nickname, R.id.btn_gender, R.id.btn_birthday, R.id.btn_district, R.id.btn_next);
    }

    /**
     * 请求相机权限和存储权限
     */
    private void requestCameraPermissions(String action) {
        // One permission builder is kept per activity and reused for later camera or gallery taps.
        if (permissionRequest == null) {
            permissionRequest = XXPermissions.with(this);
        }
        //相机权限
        permissionRequest.permission(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA").request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtils.show(R.string.common_permission_fail_1);
                    }
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The selector opens only when every requested permission is granted; if
                        // only some are granted, nothing happens.
                        if (all) {
                            openImageSelector(action);
                        }
                    }
                });

    }
    @Override
    public void initData() {
        // These defaults mean the birthday and gender checks in submitBasicInfo already pass
        // before the user touches those rows.
        birthdayView.setText("1990/01/01");
        genderView.setText(R.string.ll_man);
    }
    /**
     * 启动图片选择器
     */
    private void openImageSelector(String action) {
        // The ACTION extra carries "action-camera" or "action-gallery" from
        // requestCameraPermissions and tells the selector which source to open.
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.setAction("action_square");
        intent.putExtra("ACTION", action);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // A result is used only when it carries extras; the cropped path becomes
                // avatarFile and the upload starts at once.
                if(data!=null&&data.getExtras()!=null){
                    String path=data.getExtras().getString("crop_image_path");
                    avatarFile=new File(path);
                    uploadAvatar();
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理权限请求结果
        handlePermissionResult(requestCode);
    }
    /**
     * 处理权限请求结果
     */
    private void handlePermissionResult(int requestCode) {
        // Request code 1025 together with both location permissions now granted triggers a new
        // getLocation call, so the district can still be filled after the user grants them.
        if (requestCode == 1025 && XXPermissions.isGranted(getContext(), "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
            getLocation();
        }
    }

    /**
     * super is not called, so this screen is not finished; the home intent moves the app to the
     * background instead of leaving the form.
     */
    @Override
    public void onBackPressed() {
        // 返回系统桌面
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        InfoSupplementActivity.this.startActivity(home);
    }

    /**
     * Static join point for getLocation(), used with the permission advice below.
     */
    private static final JoinPoint.StaticPart LOCATION_PART = new Factory("InfoSupplementActivity.java", InfoSupplementActivity.class)
            .makeSJP("method-execution", new Factory("InfoSupplementActivity.java", InfoSupplementActivity.class).makeMethodSig("1", "getLocation",
                    "com.elravo.phone.ui.activity.InfoSupplementActivity", "", "", "", "void"), 0);

    /**
     * 获取地理位置
     */
    @PermissionCheck({"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public void getLocation() {
        // The activity is both the "this" and the target of the join point, so the permission
        // advice can reach the activity when it proceeds.
        ProceedingJoinPoint joinPoint = new InfoSupplementDetailLauncher(new Object[]{this,
                Factory.makeJP(LOCATION_PART, this, this)}).linkClosureAndJoinPoint(69648);
        try {
            PermissionsAspect.aspectOf().aroundJoinPoint(joinPoint,
                    InfoSupplementActivity.class.getDeclaredMethod("getLocation").getAnnotation(PermissionCheck.class));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts LocationService with the activity's context; the district text is filled separately
     * when onLocationEvent receives a LocationEvent.
     */
    public static final void startLocationService(InfoSupplementActivity activity, JoinPoint joinPoint) {
        Intent intent=new Intent(activity.getContext(), LocationService.class);
        activity.getContext().startService(intent);
    }

    /**
     * 随机生成昵称
     */
    private void generateRandomNickname() {
        // Builds five characters, each a lowercase letter or a single digit; letters are chosen
        // about 26 times in 36.
        String rs = "";
        for (int i = 0; i < 5; i++) {
            double random = Math.random() * 36;
            if (random < 26) {
                // 'a' + random is a double, and the char cast truncates it; for example, random
                // 3.7 gives 97 + 3.7 = 100.7, which becomes 'd'.
                rs += (char) ('a' + random);
            } else {
                // Values from 26 up to 36 map to the digits 0 to 9; for example, 30.2 becomes 30 -
                // 26 = 4, which is appended as "4".
                rs += (int) random - 26;
            }
        }
        // The result is the string resource prefix followed by the five random characters.
        nicknameView.setText(getString(R.string.linglu_user) + rs);
    }
    private void showAvatarDialog(){
        // Built once; later taps reuse the same dialog and listener.
        if(avatarDialog==null){
            avatarDialog=new BottomAvatarDialog(this);
            avatarDialog.setDialogClickListener(new BottomAvatarDialog.AvatarSelectListener() {
                @Override
                public void onAvatarSelected(int selectedAvatar) {
                    // Tags "1" to "4" mark the built-in avatars, and submitBasicInfo turns them
                    // into fixed image URLs; any other index leaves the image and the tag
                    // unchanged.
                    switch (selectedAvatar){
                        case 1:
                            avatarImage.setImageDrawable(AppApplication.getInstance().getDrawable(R.mipmap.img_me_avatar_male1));
                            avatarImage.setTag("1");
                            break;
                        case 2:
                            avatarImage.setImageDrawable(AppApplication.getInstance().getDrawable(R.mipmap.img_me_avatar_male2));
                            avatarImage.setTag("2");
                            break;
                        case 3:
                            avatarImage.setImageDrawable(AppApplication.getInstance().getDrawable(R.mipmap.img_me_avatar_girl1));
                            avatarImage.setTag("3");
                            break;
                        case 4:
                            avatarImage.setImageDrawable(AppApplication.getInstance().getDrawable(R.mipmap.img_me_avatar_girl2));
                            avatarImage.setTag("4");
                            break;
                    }
                }
                @Override
                public void onStartCamera() {
                    // The dialog is closed before the permission request, so the permission prompt
                    // or the selector appears over the form.
                    avatarDialog.dismiss();
                    //跳转相机页面
                    requestCameraPermissions("action-camera");
                }
                @Override
                public void onStartGallery() {
                    avatarDialog.dismiss();
                    //跳转相册页面
                    requestCameraPermissions("action-gallery");
                }
            });
            //创建弹出窗口
            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(avatarDialog);
        }
        avatarDialog.show();
    }
    private void showDistrictDialog() {
        if (districtDialog == null) {
            districtDialog = new BottomDistrictDialog(this);
            districtDialog.setDialogClickListener(new BottomDistrictDialog.AreaSelectListener() {
                @Override
                public void onAreaSelected(String area, String code) {
                    districtView.setText(area);
                    districtDialog.dismiss();
                }
            });
            //创建弹出窗口
            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(districtDialog);
        }
        // Pre-selects the current district in the picker when the text has exactly three
        // space-separated parts, for example "A B C"; a value with fewer or more parts opens the
        // picker without a preset.
        if (!TextUtils.isEmpty(districtView.getText())) {
            String[] province_city_district = districtView.getText().toString().split(" ");
            if (province_city_district.length == 3) {
                districtDialog.selectArea(province_city_district[0], province_city_district[1], province_city_district[2]);
            }
        }
        districtDialog.show();
    }
    private void showBirthdayDialog(){
        if(birthdayDialog==null){
            birthdayDialog = new BottomTimeDialog(this);
            birthdayDialog.setDialogClickListener(new BottomTimeDialog.DateSelectListener() {
                @Override
                public void onSelected(String birthday) {
                    birthdayView.setText(birthday);
                    birthdayDialog.dismiss();
                }
            });
            //创建弹出窗口
            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(birthdayDialog);
        }
        birthdayDialog.show();
    }
    private void showGenderDialog(){
        // Built once, together with its option adapter; later taps only refresh the highlighted
        // option.
        if(genderDialog ==null){
            genderDialog = new BottomListDialog(this);
            genderDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });
            //创建适配器
            OptionListAdapter adapter=new OptionListAdapter(this);
            // The option labels use the same string resources that submitBasicInfo compares
            // against when it maps gender to a code.
            List<String> stringList=new ArrayList<>();
            stringList.add(getString(R.string.ll_man));
            stringList.add(getString(R.string.ll_woman));
            stringList.add(getString(R.string.ll_secret));
            adapter.setData(stringList);
            //设置item点击事件
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Reads the option from the adapter's selection rather than from position,
                    // then closes the dialog.
                    genderView.setText(adapter.getSelectedOption());
                    genderDialog.dismiss();
                }
            });
            genderDialog.setAdapter(adapter);
            //创建弹出窗口
            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(genderDialog);
        }
        ((OptionListAdapter)genderDialog.getAdapter()).selectOption(genderView.getText().toString());
        genderDialog.show();
    }

    private void showNicknameDialog(String preNickName) {
        // Built once; its confirm listener copies the edited text into the nickname view.
        if(nicknameDialog==null){
            nicknameDialog = new BottomEditDialog(this);
            nicknameDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    nicknameView.setText(nicknameDialog.getText());
                }
            });
            //创建弹出窗口
            new XPopup.Builder(this).dismissOnBackPressed(Boolean.TRUE).enableDrag(true).asCustom(nicknameDialog);
        }
        //设置标题
        nicknameDialog.setLabel(getString(R.string.nick_name_modify));
        //设置初始字符
        nicknameDialog.setText(preNickName);
        //设置字数限制
        nicknameDialog.setMaxLength(16);
        nicknameDialog.show();
    }
    /**
     * {@link View.OnClickListener}
     *
     * @param view 被点击的控件
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        // With @SingleClick, the aspect is meant to filter out rapid repeated taps before this
        // dispatch runs.
        int id = view.getId();
//        上传头像
        if (id == R.id.btn_pick_image) {
            showAvatarDialog();
        } else if (id == R.id.btn_nickname) {
//            昵称
            showNicknameDialog(nicknameView.getText().toString());
        } else if (id == R.id.btn_gender) {
//            性别
            showGenderDialog();
        } else if (id == R.id.btn_birthday) {
//            显示滚轮，选择生日
            showBirthdayDialog();
        } else if (id == R.id.btn_district) {
//            地区
            showDistrictDialog();
        } else if (id == R.id.btn_next) {
            submitBasicInfo();
        }
    }
    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // Nothing to upload until a cropped image has been selected.
        if (avatarFile == null) {
            return;
        }
        showWaitDialog();
        // Key format is avatar/default/avatar-<phone>-<millis>.jpg; the timestamp gives each
        // upload its own key.
        final String iconKey = String.format("avatar/default/avatar-%s-%d.jpg",
                AppApplication.getInstance().getPhone(), System.currentTimeMillis());
        FileUploader.upload(iconKey, avatarFile, new FileUploader.UploadCallback() {
            @Override
            public void onFail() {
                hideWaitDialog();
            }

            @Override
            public void onSuccess(String imgUrl) {
                // The wait dialog is hidden whether or not a URL is returned.
                hideWaitDialog();
                // The view and tag change only when a URL comes back, so a null URL keeps the
                // previous avatar choice.
                if (imgUrl != null) {
                    // Shows the local file rather than the remote URL; the current drawable serves
                    // as both placeholder and error image, so the old avatar stays visible if
                    // loading fails.
                    ImageLoader.with(getActivity())
                            .load(avatarFile)
                            // 加载成功之前占位图
                            .placeholder(avatarImage.getDrawable())
                            // 加载失败占位图
                            .error(avatarImage.getDrawable())
                            .transform(new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterInside(), new CenterCrop()))
                            .into(avatarImage);
                    // The tag now holds the uploaded URL, which submitBasicInfo sends unchanged
                    // because it matches none of the built-in indexes.
                    avatarImage.setTag(imgUrl);
                }
            }
        });
    }
    /**
     * 提交个人资料
     */
    private void submitBasicInfo() {
        // The tag is null until the user picks a built-in avatar or an upload succeeds, so the
        // first check stops the submit with the avatar prompt.
        String avatar_url = avatarImage.getTag() == null ? null : avatarImage.getTag().toString();
        if (TextUtils.isEmpty(avatar_url)) {
            toast(R.string.please_select_avatar);
            return;
        }
        String nick_name = nicknameView.getText() == null ? null : nicknameView.getText().toString().trim();
        if (TextUtils.isEmpty(nick_name)) {
            toast(R.string.please_enter_nickname);
            return;
        }
        String genderStr = genderView.getText() == null ? null : genderView.getText().toString();
        if (TextUtils.isEmpty(genderStr)) {
            toast(R.string.please_select_gender);
            return;
        }
        // Maps the gender text to a code: man gives 1, woman gives 2, and anything else, including
        // the "secret" option, gives 3.
        int gender = 3;
        if (getString(R.string.ll_man).equals(genderStr)) {
            gender = 1;
        } else if (getString(R.string.ll_woman).equals(genderStr)) {
            gender = 2;
        }
        String birthday = birthdayView.getText() == null ? null : birthdayView.getText().toString();
        if (TextUtils.isEmpty(birthday)) {
            toast(R.string.please_select_birthday);
            return;
        }
        String district = districtView.getText() == null ? null : districtView.getText().toString();
        if (TextUtils.isEmpty(district)) {
            toast(R.string.please_select_district);
            return;
        }
        String province = "";
        String city = "";
        String area="";
        // The district text is split on single spaces; "A B C" gives province A, city B, area C,
        // while "A" alone gives province A and empty city and area.
        String[] dist_split = district.split(" ");
        province = dist_split[0];
        city = dist_split.length > 1 ? dist_split[1] : "";
        area = dist_split.length > 2 ? dist_split[2] : "";

        // Only the built-in tags "1" to "4" are replaced with fixed URLs; any other tag is used as
        // the URL unchanged.
        switch (avatar_url) {
            case "1":
                avatar_url = "https://images.example/production//app/images/avatar/default/img_me_avatar_male1.png";
                break;
            case "2":
                avatar_url = "https://images.example/production//app/images/avatar/default/img_me_avatar_male2.png";
                break;
            case "3":
                avatar_url = "https://images.example/production//app/images/avatar/default/img_me_avatar_girl1.png";
                break;
            case "4":
                avatar_url = "https://images.example/production//app/images/avatar/default/img_me_avatar_girl2.png";
                break;
        }
        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setNickName(nick_name);
        userInfo.setGender(gender+"");
        userInfo.setBirthday(birthday);
        userInfo.setProvince(province);
        userInfo.setCity(city);
        userInfo.setDistrict(area);
        userInfo.setAvatar(avatar_url);

        // Hides the keyboard before the request so the wait dialog is not covered.
        hideKeyboard(getCurrentFocus());
        // onStart and onEnd show and hide the wait dialog around the request; onFail only defers
        // to the base callback.
        LLHttpManager.editBasicInfo(InfoSupplementActivity.this, userInfo, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onEnd(Call call) {
                hideWaitDialog();
            }

            @Override
            public void onStart(Call call) {
                showWaitDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // Everything below runs only when the server reports success; otherwise the user
                // stays on the form with the values kept.
                if (data.isRequestSucceed()) {

                    // The cropped local copy is no longer needed once the profile holding its URL
                    // has been saved.
                    if (avatarFile != null) {
                        avatarFile.delete();
                    }
                    // Marks registration progress as 2 and stores the submitted profile in the
                    // in-memory login bean.
                    AppApplication.getInstance().getLoginBeanValue().setRegistrationProgress(2);
                    AppApplication.getInstance().getLoginBeanValue().setUserInfo(userInfo);
                    // Passes the modified bean back to setLoginBean so the update goes through
                    // that setter.
                    AppApplication.getInstance().setLoginBean(AppApplication.getInstance().getLoginBeanValue());

                    //跳转家庭信息页面
                    FamilyInfoActivity.start(InfoSupplementActivity.this);
                    // Finishing after starting the next screen keeps this form out of the back
                    // stack.
                    finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
    /**
     * 接收定位更新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(LocationEvent event) {
        // Joins province, city and district with single spaces, the same format that
        // showDistrictDialog and submitBasicInfo split apart again.
        districtView.setText(AppApplication.getInstance().locationData.province + " "+AppApplication.getInstance().locationData.city + " "+ AppApplication.getInstance().locationData.district);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the destroyed activity no longer receives
        // location events.
        EventBus.getDefault().unregister(this);
    }
}
