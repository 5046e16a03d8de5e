/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday and region) and saves
 * each edit to the server as soon as it is made. initData fills the screen from the cached login
 * bean first, then replaces userInfo with a copy fetched from the server. Each tapped row opens a
 * bottom popup that is built on first use and reused afterwards; its listener writes the choice
 * into the row text and into the shared userInfo, then calls saveBasicInfo. saveBasicInfo posts
 * the whole object and, on success, stores it back in the application's login cache. Avatars come
 * either from four bundled presets or from a cropped image that is uploaded first so its returned
 * URL can be saved.
 */
package com.elravo.phone.ui.activity;

import com.lxj.xpopup.XPopup;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.elravo.phone.aop.SingleClick;
import com.elravo.phone.glide.ImageLoader;
import com.elravo.phone.upload.FileUploader;
import app.ui.adapter.OptionListAdapter;

import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.UserInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.dialog.BottomAvatarDialog;
import com.elravo.phone.ui.dialog.BottomDistrictDialog;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.BottomListDialog;
import com.elravo.phone.ui.dialog.BottomTimeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class PersonalDataActivity extends AppActivity {

    /**
     * Set by initData from the cache and again from the server. Every editor mutates this same
     * object, and saveBasicInfo sends it whole, so each save carries all profile fields, not only
     * the one just changed.
     */
    private UserInfoBean userInfo;


    /**
     * Created on the first permission request and reused after that.
     */
    private XXPermissions permissionHelper;
    /**
     * 昵称修改对话框
     */
    private BottomEditDialog nickNameDialog;

    /**
     * 头像选择
     */
    private BottomAvatarDialog avatarDialog;

    /**
     * 性别选择
     */
    private BottomListDialog genderDialog;

    /**
     * 生日选择
     */
    private BottomTimeDialog birthdayDialog;

    /**
     * 地址选择
     */
    private BottomDistrictDialog districtDialog;
    /**
     * Bound in initView. onClick tells the rows apart by comparing the clicked view against these
     * references by identity.
     */
    private ImageView avatarImage;
    private SettingBar nameBar;
    private SettingBar genderBar;
    private SettingBar birthdayBar;
    private SettingBar addressBar;


    /**
     * Camera and gallery go through the permission request, and the action string is passed on to
     * the image picker. Preset picks show the bundled drawable but store a remote URL, so the
     * server receives a URL rather than a local resource.
     */
    private void showAvatarDialog() {
        if (avatarDialog == null) {
            avatarDialog = new BottomAvatarDialog(this);
            avatarDialog.setDialogClickListener(new BottomAvatarDialog.AvatarSelectListener() {
                @Override
                public void onStartCamera() {
                    PersonalDataActivity.this.avatarDialog.dismiss();
                    requestStoragePermission("action-camera");
                }

                @Override
                public void onStartGallery() {
                    PersonalDataActivity.this.avatarDialog.dismiss();
                    requestStoragePermission("action-gallery");
                }

                @Override
                public void onAvatarSelected(int pos) {
                    // Positions 1 to 4 map to the four presets. Any other position leaves the
                    // avatar unchanged, but saveBasicInfo still runs and resends the current
                    // profile.
                    switch (pos) {
                        case 1:
                            avatarImage.setImageDrawable(AppApplication.getInstance().getDrawable(R.mipmap.img_me_avatar_male1));
                            userInfo.setAvatar("https://assets.example/production//app/images/avatar/default/img_me_avatar_male1.png");
                            break;
                        case 2:
                            avatarImage.setImageDrawable(AppApplication.getInstance().getDrawable(R.mipmap.img_me_avatar_male2));
                            userInfo.setAvatar("https://assets.example/production//app/images/avatar/default/img_me_avatar_male2.png");
                            break;
                        case 3:
                            avatarImage.setImageDrawable(AppApplication.getInstance().getDrawable(R.mipmap.img_me_avatar_girl1));
                            userInfo.setAvatar("https://assets.example/production//app/images/avatar/default/img_me_avatar_girl1.png");
                            break;
                        case 4:
                            avatarImage.setImageDrawable(AppApplication.getInstance().getDrawable(R.mipmap.img_me_avatar_girl2));
                            userInfo.setAvatar("https://assets.example/production//app/images/avatar/default/img_me_avatar_girl2.png");
                            break;
                    }
                    saveBasicInfo();
                }
            });
            // Popup options (dismiss on back, drag) are attached once, inside the null check.
            // Later openings reuse the same configured dialog through show().
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(avatarDialog);
        }
        avatarDialog.show();
    }


    /**
     * Storage and camera permissions are requested together for both the camera and the gallery
     * action.
     */
    private void requestStoragePermission(String action) {
        if (permissionHelper == null) {
            permissionHelper = XXPermissions.with(this);
        }
        permissionHelper.permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The picker opens only when every requested permission is granted. A partial
                // grant does nothing, and a denial shows a toast.
                if (all) {
                    selectImage(action);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                ToastUtils.show(R.string.common_permission_fail_1);
            }
        });
    }

    /**
     * 跳转图片选择
     */
    private void selectImage(String action) {
        // The fixed "action_square" action and the ACTION extra (camera or gallery) are what
        // SelectImageActivity receives.
        Intent intent = new Intent(PersonalDataActivity.this, SelectImageActivity.class);
        intent.setAction("action_square");
        intent.putExtra("ACTION", action);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // Only a result whose extras exist is used, and resultCode is not checked. The
                // crop path is uploaded with needDelete set to true, so the cropped file is
                // removed once the upload returns a URL.
                if (data != null && data.getExtras() != null) {
                    String cropImagePath = data.getExtras().getString("crop_image_path");
                    uploadAvatar(new File(cropImagePath), true);
                }
            }
        });
    }

    /**
     * The popup is built once. Before every show it is moved to the stored province, city and
     * district, because userInfo may have been replaced since the popup was created.
     */
    private void showDistrictDialog() {
        if (districtDialog == null) {
            districtDialog = new BottomDistrictDialog(this);
            districtDialog.setDialogClickListener(new BottomDistrictDialog.AreaSelectListener() {
                @Override
                public void onAreaSelected(String selectAddress, String zipCode) {
                    addressBar.setRightText(selectAddress);
                    districtDialog.dismiss();
                    //保存用户最新的地址信息
                    String[] split = selectAddress.split(" ");
                    userInfo.setProvince(split[0]);
                    userInfo.setCity(split[1]);
                    userInfo.setDistrict(split[2]);
                    saveBasicInfo();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(districtDialog);
        }
        districtDialog.selectArea(userInfo.getProvince(), userInfo.getCity(), userInfo.getDistrict());
        districtDialog.show();
    }

    /**
     * 显示昵称输入对话框
     */
    private void showNickNameDialog(String nickName) {
        // The editor is created once. Its label, text and the 16-character limit are set again on
        // every opening.
        if (nickNameDialog == null) {

            nickNameDialog = new BottomEditDialog(this);
            nickNameDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The same confirmed text goes to the row and to userInfo before the save.
                    nameBar.setRightText(nickNameDialog.getText());
                    userInfo.setNickName(nickNameDialog.getText());
                    saveBasicInfo();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(nickNameDialog);
        }
        nickNameDialog.setLabel(getString(R.string.nick_name_modify));
        nickNameDialog.setText(nickName);
        nickNameDialog.setMaxLength(16);
        nickNameDialog.show();
    }

    /**
     * Options are listed in a fixed order (man, woman, secret). The adapter's current option, not
     * the clicked position, decides what is saved.
     */
    private void showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = new BottomListDialog(this);
            genderDialog.setDialogClickListener(new BottomListDialog.DialogClickListener() {
                @Override
                public void onClick() {

                }
            });
            OptionListAdapter adapter = new OptionListAdapter(this);
            List<String> genders = new ArrayList<>();
            genders.add(getString(R.string.ll_man));
            genders.add(getString(R.string.ll_woman));
            genders.add(getString(R.string.ll_secret));
            adapter.setData(genders);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // The text comes from the adapter's selection, so the row shows exactly the
                    // label that the code mapping below compares.
                    String selectedItem = adapter.getSelectedOption();
                    genderBar.setRightText(selectedItem);
                    genderDialog.dismiss();
                    // "man" is saved as "1", "woman" as "2" and "secret" as "3", the codes the
                    // supplement page sends.
                    boolean isMen = getString(R.string.ll_man).equals(selectedItem);
                    userInfo.setGender(isMen ? "1" : getString(R.string.ll_woman).equals(selectedItem) ? "2" : "3");
                    saveBasicInfo();
                }
            });
            genderDialog.setAdapter(adapter);
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(genderDialog);
        }
        ((OptionListAdapter) genderDialog.getAdapter()).selectOption(genderBar.getRightText().toString());
        // Just before this, the adapter's highlight is synced to the row's current text, so a
        // reused dialog shows the latest value.
        genderDialog.show();
    }

    /**
     * The popup is preset to the stored birthday on every opening. The chosen date string is
     * stored unchanged in both the row and userInfo.
     */
    private void showBirthdayDialog() {
        if (birthdayDialog == null) {
            birthdayDialog = new BottomTimeDialog(this);
            birthdayDialog.setDialogClickListener(new BottomTimeDialog.DateSelectListener() {
                @Override
                public void onSelected(String selectDate) {
                    birthdayBar.setRightText(selectDate);
                    birthdayDialog.dismiss();
                    userInfo.setBirthday(selectDate);
                    saveBasicInfo();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(Boolean.TRUE)
                    .enableDrag(true)
                    .asCustom(birthdayDialog);
        }
        birthdayDialog.setSelectDate(userInfo.getBirthday());
        birthdayDialog.show();
    }


    /**
     * 上传头像
     *
     * @param imgFile 头像文件
     */
    private void uploadAvatar(File imgFile, boolean needDelete) {
        // A null file returns before the wait dialog appears, so nothing is left spinning.
        if (imgFile == null) {
            return;
        }
        showWaitDialog();
        // The upload key joins the phone number and the current time in milliseconds. For example,
        // phone 123 at time 1000 gives avatar/default/avatar-123-1000.jpg, so each upload gets a
        // distinct name.
        FileUploader.upload(String.format("avatar/default/avatar-%s-%d.jpg", userInfo.getPhone(), System.currentTimeMillis()), imgFile,
                new FileUploader.UploadCallback() {
                    @Override
                    public void onFinish() {
                        hideWaitDialog();
                    }

                    @Override
                    public void onSuccess(String fileUrl) {
                        // The image, userInfo, the save and the file deletion all happen only when
                        // a URL comes back.
                        if (fileUrl != null) {
                            // The current drawable serves as both placeholder and error image, so
                            // the old avatar stays visible while loading or if loading fails.
                            // CenterInside and then CenterCrop are applied in that order.
                            ImageLoader.with(getActivity()).load(fileUrl).placeholder(avatarImage.getDrawable()).error(avatarImage.getDrawable())
                                    .transform(new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterInside(), new CenterCrop())).into(avatarImage);
                            userInfo.setAvatar(fileUrl);
                            saveBasicInfo();
                            hideWaitDialog();
                            if (needDelete) {
                                imgFile.delete();
                            }
                        }
                    }
                });
    }



    /**
     * Returns without change when no profile has been loaded yet.
     */
    private void showUserInfo() {
        if (userInfo == null) {
            return;
        }
        ImageLoader.with(getActivity()).load(userInfo.getAvatar()).placeholder(avatarImage.getDrawable()).error(avatarImage.getDrawable())
                .transform(new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterInside(), new CenterCrop())).into(avatarImage);
        nameBar.setRightText(userInfo.getNickName());
        // The stored gender code is turned into a localized label here. The gender dialog later
        // matches this label against its option texts.
        genderBar.setRightText(userInfo.getGenderStr(getContext()));
        birthdayBar.setRightText(userInfo.getBirthday());
        // The three parts are joined with single spaces, the same format showDistrictDialog splits
        // back apart.
        String address = userInfo.getProvince() + " " + userInfo.getCity() + " " + userInfo.getDistrict();
        addressBar.setRightText(address);
    }
    @Override
    public void initData() {
        // The cached profile is shown at once, so the screen is filled before the network call
        // returns.
        UserInfoBean userInfoCacheValue = AppApplication.getInstance().getLoginBeanValue().getUserInfo();
        if (null != userInfoCacheValue) {
            userInfo = userInfoCacheValue;
            showUserInfo();
        }
        // On success the fetched object replaces userInfo, the screen is redrawn, and the object
        // is written into the login bean.
        LLHttpManager.getUserInfo(this, new HttpCallback<HttpData<UserInfoBean>>(this) {

            @Override
            public void onSucceed(HttpData<UserInfoBean> data) {
                super.onSucceed(data);
                userInfo = data.getData();
                showUserInfo();
                // The updated bean is passed back through setLoginBean after being changed in
                // place.
                AppApplication.getInstance().getLoginBeanValue().setUserInfo(userInfo);
                AppApplication.getInstance().setLoginBean(AppApplication.getInstance().getLoginBeanValue());
            }
        });
    }

    @Override
    public void initView() {
        // All five views route their taps to onClick through setOnClickListener.
        avatarImage = (ImageView) findViewById(R.id.user_image);
        nameBar = (SettingBar) findViewById(R.id.sb_person_data_name);
        genderBar = (SettingBar) findViewById(R.id.sb_person_data_sex);
        birthdayBar = (SettingBar) findViewById(R.id.sb_person_data_birthday);
        addressBar = (SettingBar) findViewById(R.id.sb_person_data_address);
        setOnClickListener(avatarImage, nameBar, genderBar, birthdayBar, addressBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_data_activity;
    }

    /**
     * Gender, birthday and avatar must be non-empty. The first empty one shows its toast and
     * nothing is sent. For example, renaming while the birthday is empty updates only the local
     * object and the row.
     */
    private void saveBasicInfo() {
        if (TextUtils.isEmpty(userInfo.getGender())) {
            toast(R.string.please_select_gender);
            return;
        }
        if (TextUtils.isEmpty(userInfo.getBirthday())) {
            toast(R.string.please_select_birthday);
            return;
        }
        if (TextUtils.isEmpty(userInfo.getAvatar())) {
            toast(R.string.please_select_avatar);
            return;
        }

        // The keyboard is hidden before sending, since the nickname editor may still hold focus.
        hideKeyboard(getCurrentFocus());
        // The wait dialog follows the request's lifetime: it is shown in onStart and hidden in
        // onEnd.
        LLHttpManager.editBasicInfo(this, userInfo, new HttpCallback<HttpData<Void>>(this) {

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
                // The cache is updated and the success toast shown only when the response reports
                // success.
                if (data.isRequestSucceed()) {
                    AppApplication.getInstance().getLoginBeanValue().setUserInfo(userInfo);
                    AppApplication.getInstance().setLoginBean(AppApplication.getInstance().getLoginBeanValue());
                    toast(R.string.reset_success);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        });
    }
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == avatarImage) {
            showAvatarDialog();
        } else if (view == nameBar) {
            showNickNameDialog(nameBar.getRightText().toString());
        } else if (view == genderBar) {
            showGenderDialog();
        } else if (view == birthdayBar) {
            showBirthdayDialog();
        } else if (view == addressBar) {
            showDistrictDialog();
        }
    }

}
