/*
 * Provides a popup builder whose content is the copy_popup layout, with no behaviour added to the
 * base builder.
 */
package app.device.dialog;

import android.content.Context;

import com.hjq.base.BasePopupWindow;

import com.elravo.phone.R;

/**
 * App 弹出对话框封装
 */
public final class PopupDialogs {

    public static final class CopyPopupBuilder extends BasePopupWindow.Builder<CopyPopupBuilder> {

        public CopyPopupBuilder(Context context) {
            super(context);
            setContentView(R.layout.copy_popup);
        }
    }
}
