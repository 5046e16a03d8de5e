/*
 * Provides a static bind hook for pay-password listeners whose body is empty.
 */
package app.dialog;

import com.hjq.base.BaseDialog;

public final class PayPasswordHelper {

    // Intentionally does nothing.
    public static void bind(PayPasswordDialog.OnPayPasswordListener listener, BaseDialog dialog) {
    }
}
