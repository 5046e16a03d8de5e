/*
 * Shows a bottom sheet where the user picks one of four preset avatars or chooses to take a photo
 * or open the gallery. A shared click handler keeps the four avatar tiles mutually exclusive
 * through their selected state. On save the popup dismisses, maps the selected tile to an index
 * from 1 to 4 and hands it to the listener, or shows a toast if no tile is selected. The camera
 * and gallery buttons forward straight to the listener and leave the popup open.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.toast.ToastUtils;

import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;

public class BottomAvatarDialog extends BottomPopupView {

    private ImageView avatarIcon;
    private ImageView avatarIcon1;
    private ImageView avatarIcon2;
    private ImageView avatarIcon3;
    private View male1Layout;
    private View male2Layout;
    private View girl1Layout;
    private View girl2Layout;
    private View cameraButton;
    private View galleryButton;

    /**
     * Optional; every button checks it for null, so the popup works without one but reports
     * nothing.
     */
    private AvatarSelectListener listener;

    public BottomAvatarDialog(@NonNull Context context) {
        super(context);
    }

    // Binds the views once the popup content has been created
    @Override
    public void onCreate() {
        super.onCreate();

        male1Layout = findViewById(R.id.avatar_male1_layout);
        male2Layout = findViewById(R.id.avatar_male2_layout);
        girl1Layout = findViewById(R.id.avatar_girl1_layout);
        girl2Layout = findViewById(R.id.avatar_girl2_layout);
        cameraButton = findViewById(R.id.btn_start_camera);
        galleryButton = findViewById(R.id.btn_start_gallery);

        View saveButton = findViewById(R.id.btn_save);

        AvatarClickListener avatarClickListener = new AvatarClickListener();
        male1Layout.setOnClickListener(avatarClickListener);
        male2Layout.setOnClickListener(avatarClickListener);
        girl1Layout.setOnClickListener(avatarClickListener);
        girl2Layout.setOnClickListener(avatarClickListener);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens first, so even when no listener is set or no avatar is chosen
                // the popup closes; the prompt toast then appears after it is gone.
                dismiss();
                if (listener == null) {
                    return;
                }

                // 0 means no tile is selected; 1 to 4 follow the order male1, male2, girl1, girl2.
                int avatarIndex = 0;
                if (male1Layout.isSelected()) {
                    avatarIndex = 1;
                } else if (male2Layout.isSelected()) {
                    avatarIndex = 2;
                } else if (girl1Layout.isSelected()) {
                    avatarIndex = 3;
                } else if (girl2Layout.isSelected()) {
                    avatarIndex = 4;
                }

                // Without a selection the listener is not called and the user only sees the
                // prompt.
                if (avatarIndex == 0) {
                    ToastUtils.show(R.string.please_select_avatar);
                    return;
                }

                listener.onAvatarSelected(avatarIndex);
            }
        });
        // Does not dismiss, so the popup stays open while the listener starts the camera.
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartCamera();
                }
            }
        });
        // Like the camera button, this only forwards to the listener and keeps the popup open.
        galleryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartGallery();
                }
            }
        });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_avatar;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    public void setDialogClickListener(@Nullable AvatarSelectListener listener) {
        this.listener = listener;
    }

    /**
     * One instance serves all four tiles and dispatches on the view id; each branch sets exactly
     * one tile selected and clears the other three, so tapping girl1 after male2 leaves only girl1
     * selected.
     */
    private class AvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar_male1_layout:
                    male1Layout.setSelected(true);
                    male2Layout.setSelected(false);
                    girl1Layout.setSelected(false);
                    girl2Layout.setSelected(false);
                    break;
                case R.id.avatar_male2_layout:
                    male1Layout.setSelected(false);
                    male2Layout.setSelected(true);
                    girl1Layout.setSelected(false);
                    girl2Layout.setSelected(false);
                    break;
                case R.id.avatar_girl1_layout:
                    male1Layout.setSelected(false);
                    male2Layout.setSelected(false);
                    girl1Layout.setSelected(true);
                    girl2Layout.setSelected(false);
                    break;
                case R.id.avatar_girl2_layout:
                    male1Layout.setSelected(false);
                    male2Layout.setSelected(false);
                    girl1Layout.setSelected(false);
                    girl2Layout.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onAvatarSelected receives an index from 1 to 4 matching the tile order, and is never called
     * with 0.
     */
    public interface AvatarSelectListener {
        /**
         * 头像选择回调
         *
         * @param index
         */
        void onAvatarSelected(int index);

        /**
         * 打开摄像头
         */
        void onStartCamera();

        /**
         * 打开图库
         */
        void onStartGallery();
    }
}
