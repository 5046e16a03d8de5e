/*
 * attach accepts a select listener and a dialog and does nothing with either.
 */
package app.dialog;

import com.hjq.base.BaseDialog;

public final class DialogCallbacks {

    public static void attach(SelectDialog.OnSelectListener listener, BaseDialog dialog) {
        // 空实现
    }
}
