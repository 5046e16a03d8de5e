package app.dialog;

import c.n.e.e_2;

import java.util.List;

/**
 * Keeps the builder, but both callbacks are empty, so permission results change nothing on screen.
 */
public class PermissionRequestCallback implements e_2 {

    public final PrivacyDialog.PrivacyDialogBuilder builder;

    public PermissionRequestCallback(final PrivacyDialog.PrivacyDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void a(List<String> permissions, boolean never) {

    }

    @Override
    public void b(List<String> permissions, boolean all) {
    }
}
