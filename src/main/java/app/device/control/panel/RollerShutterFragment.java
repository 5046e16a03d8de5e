/*
 * Drives a roller shutter panel through two paths that both end in the same device-operation HTTP
 * request: releasing the seek bar sends a target stroke percentage, and the open, close and pause
 * buttons send a stroke state code (2, 1 and 3). The seek bar is drawn inverted, so every value
 * passing between it and the device goes through 100 minus the value. A successful request writes
 * the new value into the shared device object, saves it through DeviceDBManager and calls
 * postLocalChange. A failed one only shows a toast, and for percentages it also moves the seek bar
 * back.
 */
package app.device.control.panel;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.data.store.DeviceDBManager;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.RollerShutterSeek;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

public final class RollerShutterFragment extends BaseDeviceFragment {

    private RollerShutterSeek rollerShutterSeek;
    private View openButton;
    private View pauseButton;
    private View closeButton;

    /**
     * Time of the last ACTION_DOWN on either the open or the close button, shared by both. It is
     * set to 0 once a long press has fired, so ACTION_MOVE cannot fire it again during the same
     * hold.
     */
    private long lastTouchTime;

    /**
     * Sends the stroke percentage as status.strokepercentage. The local device record changes only
     * after the server accepts it.
     */
    private void sendStrokePercentage(int percentage) {

        Map<String, Object> status = new HashMap<>();
        status.put("strokepercentage", percentage);

        Map<String, Object> params = new HashMap<>();
        params.put("status", status);

        // The fragment's context is cast to LifecycleOwner for the request, so the hosting context
        // must implement it or the cast throws.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> bean) {
                // The percentage is stored, saved and announced only on success, so the device
                // object always holds the last confirmed value.
                device.setStrokeStatePercentage(percentage);
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                // Moves the seek bar back to the stored percentage, inverted as in refreshView: a
                // stored 30 puts the bar back at 70 wherever the user left it.
                rollerShutterSeek.setProgress(100 - device.getStrokePercentage());
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onStart(Call call) {
                // The wait dialog is shown only when the host is an AppActivity, and onEnd hides
                // it under the same check, so the two stay paired.
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }
        });
    }

    /**
     * Sends a stroke state code as status.strokestate. The touch listener uses 1 for close and 2
     * for open, and both the pause button and a release after a long hold use 3.
     */
    private void sendStrokeState(int state) {

        Map<String, Object> status = new HashMap<>();
        status.put("strokestate", state);

        Map<String, Object> params = new HashMap<>();
        params.put("status", status);

        LLHttpManager.operationDevice((LifecycleOwner) getContext(), device.getDeviceSerialNo(), params, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> bean) {
                device.setStrokeState(state);
                DeviceDBManager.getInstance(getContext()).saveDevice(device);
                postLocalChange();
            }

            @Override
            public void onFail(Exception e) {
                // No view is moved before this request is sent, so a toast is the only thing to
                // undo on failure.
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity) getContext()).hideWaitDialog();
                }
            }
        });
    }

    public static RollerShutterFragment newInstance() {
        return new RollerShutterFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_roller_shutter;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Position comes from the device's state data status and is inverted: a stroke percentage
        // of 25 shows as progress 75.
        Integer strokePercentage = device.getStateData().getStatus().getStrokepercentage();
        rollerShutterSeek.setEnabled(true);
        rollerShutterSeek.setProgress(100 - strokePercentage);
    }

    @Override
    public void initView() {
        super.initView();
        rollerShutterSeek = findViewById(R.id.roller_shutter_seek);
        openButton = findViewById(R.id.btn_open);
        pauseButton = findViewById(R.id.btn_pause);
        closeButton = findViewById(R.id.btn_close);
        // The pause button uses the ordinary click path into onClick. Open and close use the raw
        // touch listener below so they can tell a tap from a hold.
        setOnClickListener(pauseButton);

        openButton.setOnTouchListener(touchListener);
        closeButton.setOnTouchListener(touchListener);

        rollerShutterSeek.setOnChangeListener(new RollerShutterSeek.OnChangeListener() {
            @Override
            public void onLongPress() {

            }

            @Override
            public void onProgressRelease(int progress) {
                // Progress is inverted back before sending, so a release at 70 sends 30. Only the
                // release sends a request; intermediate changes send nothing.
                sendStrokePercentage(100 - progress);
            }

            @Override
            public void onProgressChanged(int progress) {

            }
        });
        // Runs after every view is found and every listener is set, because refreshView uses
        // rollerShutterSeek.
        refreshView();
    }

    /**
     * Tells a tap from a hold by a 600 ms threshold. Example: with down at t=1000, a move at
     * t=1700 is 700 ms later, so it sends close or open once and zeroes lastTouchTime. The release
     * at t=2500 then measures 2500 - 0, which is above 600, and sends 3 to stop. A release at
     * t=1300 with no long press counts as a tap.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // Any release more than 600 ms after the down sends pause state 3. This
                    // includes every release after a long press, because lastTouchTime is then 0,
                    // and a release after a still hold where no move event started the motion.
                    if (System.currentTimeMillis() - lastTouchTime > 600) {
                        sendStrokeState(3);
                    } else {
                        // A tap counts only if the finger lifts inside the button's bounds;
                        // lifting outside sends nothing. The click sound is played by hand because
                        // returning true stops the view's own click handling from running.
                        if (event.getX() > 0 && event.getX() < v.getWidth() && event.getY() > 0 && event.getY() < v.getHeight()) {
                            //触发单击效果
                            switch (v.getId()) {
                                case R.id.btn_close:
                                    v.playSoundEffect(SoundEffectConstants.CLICK);
                                    sendStrokeState(1);
                                    break;
                                case R.id.btn_open:
                                    v.playSoundEffect(SoundEffectConstants.CLICK);
                                    sendStrokeState(2);
                                    break;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The check that lastTouchTime is not 0 lets the long press fire once per
                    // hold, on the first move event after 600 ms.
                    if (lastTouchTime != 0 && System.currentTimeMillis() - lastTouchTime > 600) {
                        //触发长按效果
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        lastTouchTime = 0;
                        switch (v.getId()) {
                            case R.id.btn_close:
                                sendStrokeState(1);
                                break;
                            case R.id.btn_open:
                                sendStrokeState(2);
                                break;
                        }
                    }
                    break;
            }
            // Every event is consumed, so these two buttons never get the framework's normal click
            // or long-click callbacks.
            return true;
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_pause) {
            // Pause sends state 3, the same code a release after a long hold sends.
            sendStrokeState(3);
        }
    }
}
