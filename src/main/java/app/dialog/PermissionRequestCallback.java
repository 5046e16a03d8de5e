/*
 * Receives the result of the permission request that PrivacyDialog starts and keeps the builder
 * that started it. Neither callback acts on the result.
 */
package app.dialog;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public class PermissionRequestCallback implements OnPermissionCallback {

    public final PrivacyDialog.PrivacyDialogBuilder builder;

    public PermissionRequestCallback(final PrivacyDialog.PrivacyDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {

    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
    }
}
