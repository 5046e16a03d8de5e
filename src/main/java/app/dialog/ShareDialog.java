/*
 * Shows a full-width dialog pinned to the bottom of the screen that offers three share choices and
 * reports the chosen one as 1, 2 or 3 to itemListener. The themed constructor sizes the window and
 * calls show() at once, which runs onCreate. With the one-argument constructor the window is left
 * as it is, and onCreate runs when the caller shows the dialog. onCreate inflates share_view and
 * finds the item views before binding listeners to them, since binding needs those fields set. A
 * tap on an item, the back key or a touch beyond the window edge all close the dialog through
 * dismissDialog.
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

import com.elravo.phone.R;

/**
 *  描述：分享对话框
 */

public class ShareDialog extends Dialog implements  View.OnClickListener  {

    private View wechatItem;
    private View momentsItem;
    private View copyLinkItem;
    public ItemSelectListener itemListener;

    private Context context;

    public interface ItemSelectListener{
        void onShareItemSelected(int serial);
    }

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setupWindow();
    }

    /**
     * 设置窗口类型
     */
    public void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.RELATIVE_LAYOUT_DIRECTION);
        // 设置悬浮窗的长得宽
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Outside touches are not left to the framework; onTouchEvent checks them with
        // isTouchOutside and closes the dialog itself.
        setCanceledOnTouchOutside(false);
        // Showing here means the caller gets a visible dialog from the constructor alone, with no
        // separate show() call.
        show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view);

        findViews();
        bindClickListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If we've received a touch notification that the user has touched
        // outside the dialog, auto-cancel the dialog
        if (isTouchOutside(getContext(), event)) {
            dismissDialog();
        }
        return super.onTouchEvent(event);
    }

    private void dismissDialog() {
        cancel();
        dismiss();
    }

    private void bindClickListeners() {
        wechatItem.setOnClickListener(this);
        momentsItem.setOnClickListener(this);
        copyLinkItem.setOnClickListener(this);
        setOnKeyListener(new OnKeyListener () {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the key release closes the dialog, so one back tap closes it once;
                // returning false leaves the event to the default handling as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    dismissDialog();
                    return false;
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(ItemSelectListener listener) {
        this.itemListener = listener;
    }

    private void findViews() {
        wechatItem = findViewById(R.id.item_wechat);
        momentsItem = findViewById(R.id.item_moments);
        copyLinkItem = findViewById(R.id.item_copy_link);
    }

    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // x and y are relative to the window, so a touch counts as outside only when it lies
        // beyond the decor view's edges by more than the window touch slop. For example, with a
        // slop of 16 and a width of 1080, x = 1096 is inside and x = 1097 is outside.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * The dialog closes before the listener runs, and the listener is called without a null check,
     * so setOnItemClickListener must be called before any item can be tapped; clicks on other
     * views do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.item_wechat) {
            dismissDialog();
            itemListener.onShareItemSelected(1);
        } else if (view.getId() == R.id.item_moments) {
            dismissDialog();
            itemListener.onShareItemSelected(2);
        } else if (view.getId() == R.id.item_copy_link) {
            dismissDialog();
            itemListener.onShareItemSelected(3);
        }
    }
}
