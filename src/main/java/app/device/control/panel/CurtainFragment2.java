/*
 * Drives a curtain device panel: open and close buttons act on a tap or a press-and-hold, a pause
 * button stops motion, and a reversed seek bar sets the open percentage. Each command puts one key
 * inside a "status" map and sends it through LLHttpManager.operationDevice. On success the device
 * model is updated, saved through DeviceDBManager, and postLocalChange is called. initView binds
 * the views and listeners and then calls refreshView, which draws the seek bar from the device
 * state, so the views must be bound before any refresh.
 */
package app.device.control.panel;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.data.store.DeviceDBManager;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.KHCurtainSeek;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class CurtainFragment2 extends BaseDeviceFragment {

    private View openButton;
    private View pauseButton;
    private View closeButton;

    private KHCurtainSeek curtainSeek;

    /**
     * Time of the last ACTION_DOWN on the open or close button, shared by both buttons. It is set
     * to 0 once a long press has fired, so the command goes out only once per hold.
     */
    private long lastPressTime;

    /**
     * Attached to the open and close buttons. It returns true for every event, so those buttons
     * never reach onClick, and taps and holds are told apart here by a 600 ms threshold.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastPressTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move more than 600 ms after the press counts as a long press. Example:
                    // down at 1000 ms and a move at 1700 ms gives 700 > 600, so the button's
                    // command is sent and lastPressTime becomes 0, which blocks repeats on later
                    // moves.
                    if (lastPressTime != 0 && System.currentTimeMillis() - lastPressTime > 600) {
                        // 进行了震动反馈
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        lastPressTime = 0;
                        switch (v.getId()) {
                            case R.id.btn_open:
                                sendStrokeState(2);
                                break;
                            case R.id.btn_pause:
                                break;
                            case R.id.btn_close:
                                sendStrokeState(1);
                                break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // After a long press lastPressTime is 0, so the difference is the whole clock
                    // value and the release sends pause (3). A hold therefore sends open or close,
                    // then pause on release, and a press held over 600 ms with no move also ends
                    // here. Example: down at 1000 ms and up at 1200 ms gives 200, so the tap
                    // branch runs instead.
                    if (System.currentTimeMillis() - lastPressTime > 600/*长按的持续时间*/) {
                        sendStrokeState(3);
                    } else if (event.getX() > 0 && event.getX() < v.getWidth() &&
                             event.getY() > 0 && event.getY() < v.getHeight()) {
                        // Only a short press released inside the view's bounds sends a command,
                        // with a click sound; a release outside the button sends nothing.
                        switch (v.getId()) {
                            case R.id.btn_open:
                                v.playSoundEffect(SoundEffectConstants.CLICK);
                                sendStrokeState(2);
                                break;
                            case R.id.btn_pause:
                                break;
                            case R.id.btn_close:
                                v.playSoundEffect(SoundEffectConstants.CLICK);
                                sendStrokeState(1);
                                break;
                        }
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * 状态1：关闭
     * 状态2：打开
     * 状态3：暂停
     */
    private void sendStrokeState(int value) {
        Map<String, Object> status = new HashMap<>();
        status.put("strokestate", value);

        Map<String, Object> statusWrapper = new HashMap<>();
        statusWrapper.put("status", status);

        // The context is cast to LifecycleOwner, so the hosting activity must implement it or the
        // cast throws. The wait dialog is shown and hidden only when that activity is an
        // AppActivity.
        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(), device.getDeviceSerialNo(),
                statusWrapper, new HttpCallback<HttpData<Void>>(null) {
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

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // The device model, its stored copy and postLocalChange are updated only
                        // after the server accepts the command; a failure shows a toast only.
                        device.setStrokeState(value);
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                }
        );
    }

    /**
     * Sends the percentage picked on the seek bar as {"status": {"strokepercentage": value}},
     * where value is 100 minus the bar's progress.
     */
    private void sendStrokePercentage(int value) {
        Map<String, Object> status = new HashMap<>();
        status.put("strokepercentage", value);

        Map<String, Object> statusWrapper = new HashMap<>();
        statusWrapper.put("status", status);

        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(), device.getDeviceSerialNo(),
                statusWrapper, new HttpCallback<HttpData<Void>>(null) {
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

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        device.setStrokeStatePercentage(value);
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Puts the bar back to the stored percentage, again reversed: a stored 30
                        // redraws the bar at 70.
                        curtainSeek.setProgress(100 - device.getStrokePercentage());
                        ToastUtils.show(R.string.exec_failure);
                    }
                }
        );
    }

    public static CurtainFragment2 newInstance() {
        return new CurtainFragment2();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kh_curtain;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // A stroke percentage of 30.0 becomes progress 70; intValue drops any fraction before the
        // subtraction.
        Float strokePercentage = (float) device.getStateData().getStatus().getStrokepercentage();
        // 反向绘制，所以使用100去减
        curtainSeek.setEnabled(Boolean.TRUE);
        curtainSeek.setProgress(100 - strokePercentage.intValue());
    }

    @Override
    public void onClick(View v) {
        // Only the pause button is registered for clicks; open and close are handled in
        // touchListener.
        switch (v.getId()) {
            case R.id.btn_pause:
                sendStrokeState(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        openButton = findViewById(R.id.btn_open);
        pauseButton = findViewById(R.id.btn_pause);
        closeButton = findViewById(R.id.btn_close);

        setOnClickListener(pauseButton);

        // Open and close use the touch listener for tap and hold, while pause uses a plain click.
        openButton.setOnTouchListener(touchListener);
        closeButton.setOnTouchListener(touchListener);

        curtainSeek = findViewById(R.id.curtain_seek);
        curtainSeek.setOnChangeListener(new KHCurtainSeek.ProgressListener() {
            @Override
            public void onTrackingStart() {

            }

            @Override
            public void onProgressChanged(int progress) {
                // 进度反向计算
                int curData = 100 - progress;
                // Nothing is sent when the bar's value equals the stored percentage: with a stored
                // 30, progress 70 gives 30 and no request goes out.
                if (device.getStateData().getStatus().getStrokepercentage().intValue() != curData) {
                    sendStrokePercentage(curData);
                }
            }

            @Override
            public void onTrackingStop(int progress) {

            }
        });

        // Runs last, after curtainSeek and its listener are set, because refreshView uses the seek
        // bar.
        refreshView();
    }

}
