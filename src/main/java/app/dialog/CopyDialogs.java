/*
 * Builds a bottom-anchored dialog that shows the copy_dialog layout and slides in with the bottom
 * animation; it has no setters of its own.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;

import com.hjq.base.BaseDialog;
import base.anim.ViewConstants;

import com.elravo.phone.R;

public final class CopyDialogs {

    public static final class CopyDialogBuilder extends BaseDialog.Builder<CopyDialogBuilder>{

        public CopyDialogBuilder(Context context) {
            super(context);
            setContentView(R.layout.copy_dialog);
            setAnimStyle(ViewConstants.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
        }
    }
}
