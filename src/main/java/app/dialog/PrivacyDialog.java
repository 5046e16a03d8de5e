/*
 * Shows a non-cancelable dialog about the storage and phone-state permissions, in one of two modes
 * chosen by the persisted isFirstApply flag. On the first run, the confirm button requests the
 * permissions through XXPermissions and stores the flag as false. On later runs, the dialog lists
 * only the permissions still missing and sends the user to the app's system settings page. The
 * constructor finds the views before calling updatePermissionViews, and the confirm listener is
 * told after either path.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elravo.phone.aop.SingleClick;
import app.utils.SpUtils;

import com.hjq.base.BaseDialog;
import com.hjq.permissions.XXPermissions;

import com.elravo.phone.R;

/**
 * 权限申请对话框
 */
public final class PrivacyDialog {

    public interface OnPermissionConfirmListener {
        void onConfirm(BaseDialog dialog);
    }

    public static final class PrivacyDialogBuilder extends BaseDialog.Builder<PrivacyDialogBuilder> {

        /**
         * Starts true and is only ever cleared, by updatePermissionViews; nothing in this class
         * sets it back to true.
         */
        private boolean allGranted = true;
        /**
         * Loaded from preferences in the constructor and defaults to true when the key was never
         * written. It is public and updatePermissionViews reads it, so a caller can change the
         * mode and then call updatePermissionViews again.
         */
        public boolean firstApply;
        /**
         * Used both as the list requested on the first run and as the list checked later. The
         * location branches in updatePermissionViews match only if a location permission is added
         * here.
         */
        private String[] permissions = {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
        };

        private final TextView storageView;
        private final TextView locationView;
        private final TextView phoneStateView;

        private final TextView hintView;
        private final TextView confirmButton;

        @Nullable
        private OnPermissionConfirmListener confirmListener;

        public PrivacyDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.confirm_permissions_dialog);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setWidth(getResources().getDimensionPixelSize(com.hjq.base.R.dimen.dp_343));

            storageView = findViewById(R.id.permission_storage);
            locationView = findViewById(R.id.permission_location);
            phoneStateView = findViewById(R.id.permission_phone_state);

            hintView = findViewById(R.id.tv_hint);
            confirmButton = findViewById(R.id.btn_confirm);

            setOnClickListener(confirmButton);

            firstApply = SpUtils.getDefaultInstance().getBoolean("isFirstApply", true);

            updatePermissionViews();
        }

        public boolean isAllGranted() {
            return allGranted;
        }

        public PrivacyDialogBuilder setOnConfirmListener(OnPermissionConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        public PrivacyDialogBuilder updatePermissionViews() {
            // On the first run, all three rows are shown without checking grants. Otherwise a row
            // becomes visible only for a permission in the array that XXPermissions reports as not
            // granted; for example, storage denied with phone state granted shows only the storage
            // row. Rows are never hidden here, so their starting visibility comes from the layout.
            if (firstApply) {
                storageView.setVisibility(View.VISIBLE);
                locationView.setVisibility(View.VISIBLE);
                phoneStateView.setVisibility(View.VISIBLE);

                allGranted = false;
                hintView.setText(R.string.first_apply_permission_hint);
                confirmButton.setText(R.string.i_got_it);

            } else {
                for (String permission : permissions) {
                    if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) && !XXPermissions.isGranted(getContext(), permission)) {
                        storageView.setVisibility(View.VISIBLE);
                        allGranted = false;
                    } else if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission) && !XXPermissions.isGranted(getContext(), permission)) {
                        locationView.setVisibility(View.VISIBLE);
                        allGranted = false;
                    } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permission) && !XXPermissions.isGranted(getContext(), permission)) {
                        locationView.setVisibility(View.VISIBLE);
                        allGranted = false;
                    } else if ("android.permission.READ_PHONE_STATE".equals(permission) && !XXPermissions.isGranted(getContext(), permission)) {
                        phoneStateView.setVisibility(View.VISIBLE);
                        allGranted = false;
                    }
                }

                hintView.setText(R.string.apply_permission_hint);
                confirmButton.setText(R.string.go_to_settings);
            }
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_confirm) {
                // In both branches, the dialog is dismissed before the action and the listener is
                // called after it.
                dismiss();
                if (firstApply) {
                    XXPermissions.with(getContext()).permission(permissions).request(new PermissionRequestCallback(this));
                    // Only the stored flag changes; this builder's firstApply stays true, so a
                    // second tap on the same instance would request again instead of opening
                    // settings.
                    SpUtils.getDefaultInstance().putBoolean("isFirstApply", false);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getContext().getPackageName());
                    intent.setData(uri);
                    // 跳转到权限页
                    getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                if (confirmListener == null) {
                    return;
                }
                confirmListener.onConfirm(getDialog());
            }
        }
    }

    public void onDismissed() {
    }
}
