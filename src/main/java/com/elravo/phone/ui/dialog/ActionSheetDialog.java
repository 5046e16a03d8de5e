/*
 * A dialog pinned to the bottom of the window at full width offers camera, gallery and cancel
 * buttons. All three go through onClick, which maps the tapped view to a TYPE_ constant, closes
 * the sheet and tells the listener given to setOnItemClickListener.
 */
package com.elravo.phone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.elravo.phone.R;

/**
 * Sheet at the bottom of the window with the picture sources: the listener gets 1 for the camera,
 * 2 for the gallery and 0 for cancel.
 */
public class ActionSheetDialog extends Dialog implements View.OnClickListener {

    public static final int TYPE_CANCEL = 0;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_GALLERY = 2;

    private OnItemClickListener onItemClickListener;

    public ActionSheetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_sheet);
        // The window is adjusted only after setContentView. getWindow may return null, and then
        // the sheet keeps the placement its theme gives it.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width with a height that follows the content, so the buttons span the bottom
            // edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        int type;
        if (v.getId() == R.id.btn_camera) {
            type = TYPE_CAMERA;
        } else if (v.getId() == R.id.btn_gallery) {
            type = TYPE_GALLERY;
        } else {
            type = TYPE_CANCEL;
        }
        // each button closes the sheet, then the listener hears which one it was
        dismiss();
        // Without a listener, a tap only closes the sheet.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(type);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int type);
    }
}
