package app.device.dialog;

import android.content.Context;

import c.n.b.f_2;

import com.elravo.phone.R;

/**
 * App 弹出对话框封装
 */
public final class PopupDialogs {

    /**
     * Dialog builder whose content is fixed to the copy_popup layout.
     */
    public static final class CopyPopupBuilder extends f_2.b_2<CopyPopupBuilder> {

        public CopyPopupBuilder(Context context) {
            super(context);
            w(R.layout.copy_popup);
        }
    }
}
