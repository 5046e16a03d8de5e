package app.dialog;

import c.n.b.d_2;

/**
 * Stateless holder. bind leaves both its listener and dialog argument untouched.
 */
public final class PayPasswordHelper {

    // Intentionally does nothing.
    public static void bind(PayPasswordDialog.OnPayPasswordListener listener, d_2 dialog) {
    }
}
