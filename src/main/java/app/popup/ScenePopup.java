/*
 * Runs a scene on the server and shows its progress in a small popup laid over the tapped tile.
 * show sets the running text, opens the window if it is closed, and sends the request bound to the
 * screen's lifecycle. Both callbacks go through finish, which swaps in the outcome text and closes
 * the window after RESULT_MILLIS.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.hjq.http.listener.HttpCallback;

/**
 * Runs a scene when its tile is tapped and shows, over the tile, that it is running and then how
 * it went. The context must be the screen (a LifecycleOwner) that the request belongs to.
 */
public final class ScenePopup {

    /** How long the outcome stays on screen. */
    private static final long RESULT_MILLIS = 1500;

    private final Context context;
    private final PopupWindow window;
    private final TextView textView;

    public ScenePopup(Context context) {
        this.context = context;
        textView = new TextView(context);
        // Converts 12 dp to pixels using the screen density; for example, density 3 gives 36
        // pixels.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xCC333333);
        window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    /** Runs the scene with this serial number, over the tile that was tapped. */
    public void show(View anchor, String sceneSerialNo) {
        textView.setText(R.string.scene_popup_running);
        if (!window.isShowing()) {
            // A vertical offset of minus the tile's height moves the drop-down from below the tile
            // up to the tile's top edge, so the popup covers the tile.
            window.showAsDropDown(anchor, 0, -anchor.getHeight());
        }
        // This cast fails unless the context is a LifecycleOwner.
        LLHttpManager.sceneOperation((LifecycleOwner) context, sceneSerialNo, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                finish(R.string.scene_popup_done);
            }

            @Override
            public void onFail(Exception e) {
                finish(R.string.exec_failure);
            }
        });
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    private void finish(int textId) {
        textView.setText(textId);
        // The dismiss is posted on the text view, so it runs on the UI thread once the outcome has
        // been on screen for RESULT_MILLIS.
        textView.postDelayed(window::dismiss, RESULT_MILLIS);
    }
}
