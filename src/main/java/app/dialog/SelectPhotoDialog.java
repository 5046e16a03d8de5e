/*
 * Shows a bottom sheet offering camera, album or cancel, and reports the choice to
 * OnPhotoSelectListener as RESULT_CAMERA, RESULT_ALBUM or RESULT_CANCEL. The two-argument
 * constructor positions the window and shows it at once, which runs onCreate to inflate the
 * layout, find the buttons and bind the click and key listeners. Every exit path (a button, the
 * back key or a touch outside the window) closes the dialog before calling the listener. None of
 * these paths checks the listener for null, so setOnItemClickListener must be called before the
 * user can act.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.elravo.phone.R;

/**
 * 底部选择图片提示框
 */

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

    /**
     * Values given to onPhotoSelected.
     */
    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_CAMERA = 1;
    public static final int RESULT_ALBUM = 2;
    private Button cameraButton;
    private Button albumButton;
    private Button cancelButton;
    public OnPhotoSelectListener listener;
    private Context context;

    /**
     * Does not call setupWindow, so the dialog is neither shown nor placed at the bottom until the
     * caller does so.
     */
    public SelectPhotoDialog(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public SelectPhotoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setupWindow();
    }

    private void bindListeners() {
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        OnKeyListener dialogKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Acts only on key release, so one back press reports a single RESULT_CANCEL.
                // Returning false lets the default back handling run as well.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    closeDialog(SelectPhotoDialog.this);
                    listener.onPhotoSelected(RESULT_CANCEL);
                }
                return false;
            }
        };
        setOnKeyListener(dialogKeyListener);
    }

    private void findViews() {
        cameraButton = (Button) findViewById(R.id.btn_camera);
        albumButton = (Button) findViewById(R.id.btn_album);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    public static void closeDialog(SelectPhotoDialog dialog) {
        dialog.dismissAndCancel();
    }

    private void dismissAndCancel() {
        // cancel() already dismisses the dialog and fires any cancel listener, so the dismiss()
        // after it finds nothing left showing.
        cancel();
        dismiss();
    }

    /**
     * Treats a point as outside when it lies more than the window touch slop beyond the decor
     * view, using coordinates relative to the window. For example, with a slop of 16 and a width
     * of 1080, x = -20 or x = 1100 is outside, while x = -10 or x = 1090 is not.
     */
    private boolean isOutsideTouch(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.RELATIVE_LAYOUT_DIRECTION);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A full-width sheet as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Outside touches are not left to the platform: onTouchEvent handles them so that the
        // listener also receives RESULT_CANCEL.
        setCanceledOnTouchOutside(false);
        // Showing the dialog here triggers onCreate, so the buttons exist once the two-argument
        // constructor returns.
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_camera) {
            dismissAndCancel();
            listener.onPhotoSelected(RESULT_CAMERA);
        } else if (v.getId() == R.id.btn_album) {
            dismissAndCancel();
            listener.onPhotoSelected(RESULT_ALBUM);
        } else if (v.getId() == R.id.btn_cancel) {
            dismissAndCancel();
            listener.onPhotoSelected(RESULT_CANCEL);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);
        findViews();
        bindListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches inside the window that no button consumes also arrive here and are ignored.
        if (isOutsideTouch(getContext(), event)) {
            dismissAndCancel();
            listener.onPhotoSelected(RESULT_CANCEL);
        }
        return super.onTouchEvent(event);
    }

    public void setOnItemClickListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoSelectListener {
        void onPhotoSelected(int i);
    }
}
