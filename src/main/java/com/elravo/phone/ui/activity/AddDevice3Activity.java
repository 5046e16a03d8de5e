/*
 * Adds a controller to the current house through one of two paths, chosen by the link type from
 * the intent. Type 1 posts a wired add request at once. Type 2 first runs the AP linker to push
 * the Wi‑Fi credentials onto the module, then posts a Wi‑Fi add request with the MAC it reports.
 * One Handler carries both the timeout poll and the one‑second retries, and the timedOut flag
 * makes late responses and queued retries drop out. updateStepUi records the current step, so a
 * failure knows which animations to stop and which error to show. Success saves the controller and
 * opens the success screen; the failure dialog's retry reruns startAddFlow.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config.release.AppConfig;
import app.data.store.ControllerDBManager;
import app.data.store.DeviceDBManager;
import app.dialog.ConfirmDialog2;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;

import com.elravo.api.entity.ControllerBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.exception.ResultException;
import com.elravo.api.http.model.HttpData;
import ap.config.link.DeviceInfo;
import ap.config.ApConfigError;
import ap.config.ApConfigException;
import ap.config.ApConfigStep;
import ap.config.ApConfigListener;
import com.elravo.confignetwork.hiflying.aplink.v1.ApLinker;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifTextView;

// Step 3 of the add flow: registers the controller either directly (wired)
// or after configuring it onto Wi‑Fi with the AP linker, while showing
// animated progress steps. On success it navigates to
// AddDeviceSuccessActivity; on failure a dialog is shown.
public class AddDevice3Activity extends AppActivity implements ApConfigListener {

    private static final String TAG = "AddDevice3Activity";

    /**
     * Created only in startWifiLink, so it stays null on the wired path; that is why onDestroy
     * checks it before stopping.
     */
    private ApLinker apLinker;

    /**
     * Progress views: one large animation, plus three small step icons joined by two connector
     * lines; a view's selected state marks a step that has been reached.
     */
    private GifImageView bigGifView;
    private LinearLayout smallGifLayout;
    private GifTextView findStepView;
    private View registerLine;
    private GifTextView registerStepView;
    private View initLine;
    private GifTextView initStepView;
    private TextView executeText;

    // Device parameters passed into the activity
    private String deviceSn;
    /**
     * Only filled when the previous screen took the code‑dialog path; otherwise it is null and is
     * passed to the wired request as it is.
     */
    private String validateCode;
    /**
     * 1 means wired and 2 means Wi‑Fi; any other value, including the default 0, starts no
     * request, but the timeout poll still runs and ends in an error dialog.
     */
    private int productLinkType;
    private String ssid;
    private String password;
    /**
     * Set by onLinked and read by the Wi‑Fi add request, so retries reuse it without linking
     * again.
     */
    private String mac;
    /**
     * Read again on every startAddFlow, so a retry picks up the house selected at that moment.
     */
    private String houseSerialNo;

    // Flag indicating whether this flow is adding a device to a new Wi‑Fi network
    private boolean isNewWifi;
    /**
     * Built with no Looper argument while the activity is created, so it binds to the main thread
     * and its runnables can touch views.
     */
    private Handler handler = new Handler();
    private long startTime;
    /**
     * Last value passed to updateStepUi; handleStepFailure branches on it.
     */
    private int step;
    // Overall timeout for the add flow, in milliseconds
    private int timeoutPeriod = 300000;
    /**
     * Set only by the timeout poll and cleared by startAddFlow; queued retries and success
     * callbacks check it and stop.
     */
    private boolean timedOut;
    /**
     * Shared by the error and info dialogs. Whichever of the two methods runs first builds it with
     * its own buttons, and later calls of either only change its text.
     */
    private BaseDialog dialog;
    private ConfirmDialog2.Builder dialogBuilder;

    // GIF drawables for each step and alternate images
    private GifDrawable findGif;
    /**
     * The "Alt" drawables feed the large view, while the others are the small step icons; each is
     * built lazily once and reused across steps and retries.
     */
    private GifDrawable findGifAlt;
    private GifDrawable uploadGif;
    private GifDrawable uploadGifAlt;
    private GifDrawable initGif;
    private GifDrawable initGifAlt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device3;
    }

    @Override
    public void initView() {
        bigGifView = findViewById(R.id.add_step_big_gif_view);
        smallGifLayout = findViewById(R.id.ll_small_gif);
        findStepView = findViewById(R.id.step_find);
        registerLine = findViewById(R.id.step_register_line);
        registerStepView = findViewById(R.id.step_register);
        initLine = findViewById(R.id.step_init_line);
        initStepView = findViewById(R.id.step_init);
        executeText = findViewById(R.id.tv_execute);

        // Retrieve extras
        deviceSn = getIntent().getStringExtra("deviceSn");
        validateCode = getIntent().getStringExtra("validateCode");
        productLinkType = getIntent().getIntExtra("productLinkType", 0);
        ssid = getIntent().getStringExtra("wifi_ssid");
        password = getIntent().getStringExtra("wifi_password");
        isNewWifi = getIntent().getBooleanExtra("if_anewWiFi", false);
        // Only the progress text changes here; the step layout is chosen in startAddFlow.
        if (isNewWifi) {
            executeText.setText(getResources().getString(R.string.wifi_execute));
        }
        // Started straight from initView, so the flow begins as soon as the views are bound.
        startAddFlow();
    }

    @Override
    public void initData() {
    }

    // Kick off the appropriate flow based on product link type and fetch the
    // home serial number from the application state.  Sets up a timeout
    // checker which will cancel the flow if it runs too long.
    private void startAddFlow() {
        // Cleared so a retry from the error dialog is not cut off by a timeout left over from the
        // previous attempt.
        timedOut = false;
        startTime = System.currentTimeMillis();
        // Begin monitoring for timeout
        handler.removeCallbacksAndMessages(null);
        // The queue was emptied just before, so only one poll chain and no stale retry survive a
        // restart; posting with no delay runs the first check at once.
        handler.post(timeoutChecker);
        // The new‑Wi‑Fi flow opens directly on the third step, and addController then skips the
        // move to step 1.
        if (isNewWifi) {
            updateStepUi(2);
        } else {
            updateStepUi(0);
        }
        // Retrieve the currently selected house
        houseSerialNo = AppApplication.getInstance().getHouseBean().getHouseSerialNo();
        // Dispatch based on the method used to add the controller
        switch (productLinkType) {
            // Wired goes straight to the server. Wi‑Fi links the module first, and onLinked then
            // calls addController.
            case 1:
                addController();
                break;
            case 2:
                startWifiLink();
                break;
        }
    }

    /**
     * Polls about once a second. With a 300000 ms limit and polls at 0, 990, 1980 ms and so on,
     * the first poll that is strictly over the limit is the 304th, at 300960 ms. That poll shows
     * the error for whatever step is current.
     */
    private Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (now - startTime > timeoutPeriod) {
                // Set before reporting the failure, so a retry already in the queue or a response
                // still in flight sees it and does nothing.
                timedOut = true;
                handleStepFailure(true);
            } else {
                // Continue polling until timeout
                handler.postDelayed(this, 990);
            }
        }
    };

    /**
     * Gives the linker its own 180000 ms limit, shorter than the 300000 ms overall one. A stalled
     * link therefore reaches onWifiConfigTimeOut before the overall poll fires.
     */
    private void startWifiLink() {
        apLinker = ApLinker.getInstance(this);
        apLinker.init();
        // The listener is registered before start, so every link callback reaches this activity.
        apLinker.setOnLinkListener(this);
        apLinker.setSsid(ssid);
        apLinker.setPassword(password);
        apLinker.setTimeoutPeriod(180000);
        apLinker.start();
    }

    // Handle errors from the network requests.  If the error is one of the
    // recognised server codes, show a message or dialog; otherwise retry
    // after a delay.
    private void handleRequestError(Exception e) {
        // Only ResultException carries a server code. Five codes end the flow: 90008, 20108, 20109
        // and 20111 show the server's message and the error dialog, and 20134 and 20135 stop
        // without that dialog. Every other failure, coded or not, is retried.
        if (e instanceof ResultException) {
            ResultException result = (ResultException) e;
            if (result.getHttpData().getCode() == 90008) {
                toast(result.getHttpData().getMessage());
                // Shows the error text for the current step, e.g. the register hint when step is
                // 1.
                handleStepFailure(true);
            } else if (result.getHttpData().getCode() == 20109
                    || result.getHttpData().getCode() == 20108
                    || result.getHttpData().getCode() == 20111) {
                toast(result.getHttpData().getMessage());
                handleStepFailure(true);
            } else if (result.getHttpData().getCode() == 20134) {
                // Device has already been added
                handleStepFailure(false);
                // With no controller data returned, the new‑Wi‑Fi flow opens the success screen
                // with fixed extras instead of showing the info dialog.
                if (isNewWifi) {
                    Intent intent = new Intent(getContext(), AddDeviceSuccessActivity.class);
                    intent.putExtra("controllerSerialNo", "1");
                    intent.putExtra("controllerName", "1");
                    intent.putExtra("controllerImageUrl", "https://cdn.example/product/QGkiRrFWows.png");
                    startActivity(intent);
                } else {
                    showInfoDialog(getString(R.string.device_has_added_hint));
                }
            } else if (result.getHttpData().getCode() == 20135) {
                // Device has been added by someone else
                handleStepFailure(false);
                showInfoDialog(getString(R.string.device_has_added_by_other_hint));
            } else {
                // Retrying keeps going until a success, one of the codes above, or the overall
                // timeout.
                scheduleRetry();
            }
        } else {
            // Other errors: schedule a retry
            scheduleRetry();
        }
    }

    // Retry the add operation after a short delay
    private void scheduleRetry() {
        // Runs one second later on the main thread; startAddFlow and onDestroy both clear it from
        // the queue if it is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the retry runs, not when it was queued, so a retry queued before
                // the timeout does nothing.
                if (timedOut) return;
                // Repeats only the server request; for Wi‑Fi it reuses the stored MAC rather than
                // linking again.
                addController();
            }
        }, 1000);
    }

    // Send the add request for the current link type
    private void addController() {
        // The new‑Wi‑Fi flow stays on the step 2 view that startAddFlow set.
        if (!isNewWifi) {
            updateStepUi(1);
        }
        switch (productLinkType) {
            case 1:
                // Wired add request
                LLHttpManager.addControllerByWired(
                        this,
                        null,
                        validateCode,
                        deviceSn,
                        houseSerialNo,
                        new HttpCallback<HttpData<ControllerBean>>(this) {
                            @Override
                            public void onSucceed(HttpData<ControllerBean> data) {
                                // A reply that is not a success returns here without a retry or a
                                // dialog; the timeout poll is then what ends the flow.
                                if (!data.isRequestSucceed()) return;
                                // If the flow previously timed out ignore the response
                                if (timedOut) return;
                                ControllerBean controller = data.getData();
                                saveControllerAndShowSuccess(controller);
                            }

                            @Override
                            public void onFail(Exception e) {
                                handleRequestError(e);
                            }

                            @Override
                            public void onEnd(Call call) {
                            }

                            @Override
                            public void onStart(Call call) {
                            }
                        }
                );
                break;
            case 2:
                // Wi‑Fi add request
                LLHttpManager.addControllerByWifi(
                        this,
                        null,
                        mac,
                        houseSerialNo,
                        new HttpCallback<HttpData<ControllerBean>>(this) {
                            @Override
                            public void onSucceed(HttpData<ControllerBean> data) {
                                // Same guards as the wired callback: no action on a failed reply
                                // or after the timeout.
                                if (!data.isRequestSucceed()) return;
                                if (timedOut) return;
                                ControllerBean controller = data.getData();
                                saveControllerAndShowSuccess(controller);
                            }

                            @Override
                            public void onFail(Exception e) {
                                handleRequestError(e);
                            }

                            @Override
                            public void onEnd(Call call) {
                            }

                            @Override
                            public void onStart(Call call) {
                            }
                        }
                );
                break;
        }
    }

    // Persist the controller, its sub-devices and then navigate to success
    // screen.  If any exception occurs, show error dialog.
    private void saveControllerAndShowSuccess(ControllerBean controllerBean) {
        // The poll is removed first so it cannot raise an error dialog while the success screen is
        // opening. Moving to step 2 means a save failure shows the initialisation error.
        handler.removeCallbacks(timeoutChecker);
        updateStepUi(2);
        try {
            ControllerDBManager.getInstance(getContext()).saveController(controllerBean);
            // Device items are saved asynchronously, so navigation does not wait for them.
            DeviceDBManager.getInstance(getContext()).saveDevicesAsync(controllerBean.getDeviceItems());
            Intent intent = new Intent(getContext(), AddDeviceSuccessActivity.class);
            intent.putExtra("controllerSerialNo", controllerBean.getControllerSerialNo());
            intent.putExtra("controllerName", controllerBean.getName());
            intent.putExtra("controllerImageUrl", controllerBean.getImageUrl());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while saving or starting the activity lands here; step is 2 at this
            // point, so the initialisation error text is shown.
            handleStepFailure(true);
        }
    }

    // Update the UI of the progress steps based on the current step
    private void updateStepUi(int step) {
        // Stored before the UI changes so handleStepFailure matches what is on screen.
        this.step = step;
        switch (step) {
            case 0:
                if (uploadGif != null) {
                    uploadGif.stop();
                }
                if (initGif != null) {
                    initGif.stop();
                }
                // Step: Find device
                if (findGif == null) {
                    try {
                        // Throws if the product model is null. If the IOException path is taken,
                        // findGif stays null and the start() call below throws.
                        int id = AppApplication.getInstance().getResourceId("gif_add_device_find_" +
                                AppConfig.getThemePath().replace("/", ""), "drawable");
                        findGif = new GifDrawable(getResources(), id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                findGif.start();
                findStepView.setCompoundDrawablesWithIntrinsicBounds(null, findGif, null, null);
                // Every later step is reset to gray and unselected, which undoes the state left by
                // an earlier attempt when retry restarts at step 0.
                findStepView.setSelected(true);
                registerLine.setSelected(false);
                registerStepView.setCompoundDrawablesWithIntrinsicBounds(null, AppApplication.getInstance().getThemeDrawable(R.attr.icon_add_device_upload_gray), null, null);
                registerStepView.setSelected(false);
                initLine.setSelected(false);
                initStepView.setCompoundDrawablesWithIntrinsicBounds(null, AppApplication.getInstance().getThemeDrawable(R.attr.icon_add_device_initialization_gray), null, null);
                initStepView.setSelected(false);
                // Large animation for the current step
                if (uploadGifAlt != null) {
                    uploadGifAlt.stop();
                }
                if (initGifAlt != null) {
                    initGifAlt.stop();
                }
                if (findGifAlt == null) {
                    try {
                        // An underscore is added only when the theme path is not empty. An empty
                        // path gives "gif_add_device_find_2", and "dark/" gives
                        // "gif_add_device_find_2_dark".
                        int id = AppApplication.getInstance().getResourceId("gif_add_device_find_2" + (TextUtils.isEmpty(AppConfig.getThemePath()) ? "" : "_") + AppConfig.getThemePath().replace("/", ""), "drawable");
                        findGifAlt = new GifDrawable(getResources(), id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                findGifAlt.start();
                bigGifView.setImageDrawable(findGifAlt);
                break;
            case 1:
                if (findGif != null) {
                    findGif.stop();
                }
                if (initGif != null) {
                    initGif.stop();
                }
                // Step: upload
                findStepView.setCompoundDrawablesWithIntrinsicBounds(null, AppApplication.getInstance().getThemeDrawable(R.attr.icon_add_device_find), null, null);
                findStepView.setSelected(true);
                registerLine.setSelected(true);
                if (uploadGif == null) {
                    try {
                        // Named with the same optional‑underscore rule as the large find
                        // animation.
                        int id = AppApplication.getInstance().getResourceId("gif_add_device_upload" + (TextUtils.isEmpty(AppConfig.getThemePath()) ? "" : "_") + AppConfig.getThemePath().replace("/", ""), "drawable");
                        uploadGif = new GifDrawable(getResources(), id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                uploadGif.start();
                registerStepView.setCompoundDrawablesWithIntrinsicBounds(null, uploadGif, null, null);
                registerStepView.setSelected(true);
                initLine.setSelected(false);
                initStepView.setCompoundDrawablesWithIntrinsicBounds(null, AppApplication.getInstance().getThemeDrawable(R.attr.icon_add_device_initialization_gray), null, null);
                initStepView.setSelected(false);
                // Large animation for the current step
                if (findGifAlt != null) {
                    findGifAlt.stop();
                }
                if (initGifAlt != null) {
                    initGifAlt.stop();
                }
                if (uploadGifAlt == null) {
                    try {
                        int id = AppApplication.getInstance().getResourceId("gif_add_device_upload_2" + (TextUtils.isEmpty(AppConfig.getThemePath()) ? "" : "_") + AppConfig.getThemePath().replace("/", ""), "drawable");
                        uploadGifAlt = new GifDrawable(getResources(), id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                uploadGifAlt.start();
                bigGifView.setImageDrawable(uploadGifAlt);
                break;
            case 2:
                if (isNewWifi) {
                    // In the new‑Wi‑Fi flow the small step row is hidden, leaving only the large
                    // animation.
                    smallGifLayout.setVisibility(View.GONE);
                }
                if (findGif != null) {
                    findGif.stop();
                }
                if (uploadGif != null) {
                    uploadGif.stop();
                }
                // Step: initialisation
                findStepView.setCompoundDrawablesWithIntrinsicBounds(null, AppApplication.getInstance().getThemeDrawable(R.attr.icon_add_device_find), null, null);
                findStepView.setSelected(true);
                registerLine.setSelected(true);
                registerStepView.setCompoundDrawablesWithIntrinsicBounds(null, AppApplication.getInstance().getThemeDrawable(R.attr.icon_add_device_upload), null, null);
                registerStepView.setSelected(true);
                initLine.setSelected(true);
                if (initGif == null) {
                    try {
                        int id = AppApplication.getInstance().getResourceId("gif_add_device_initialization" + (TextUtils.isEmpty(AppConfig.getThemePath()) ? "" : "_") + AppConfig.getThemePath().replace("/", ""), "drawable");
                        initGif = new GifDrawable(getResources(), id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                initGif.start();
                initStepView.setCompoundDrawablesWithIntrinsicBounds(null, initGif, null, null);
                initStepView.setSelected(true);
                // Large animation for the current step
                if (findGifAlt != null) {
                    findGifAlt.stop();
                }
                if (uploadGifAlt != null) {
                    uploadGifAlt.stop();
                }
                if (initGifAlt == null) {
                    try {
                        int id = AppApplication.getInstance().getResourceId("gif_add_device_initialization_2" + (TextUtils.isEmpty(AppConfig.getThemePath()) ? "" : "_") + AppConfig.getThemePath().replace("/", ""), "drawable");
                        initGifAlt = new GifDrawable(getResources(), id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                initGifAlt.start();
                bigGifView.setImageDrawable(initGifAlt);
                break;
        }
    }

    /**
     * Removes the timeout poll and stops only the current step's two animations. When showDialog
     * is false, the caller shows its own dialog or screen.
     */
    private void handleStepFailure(boolean showDialog) {
        handler.removeCallbacks(timeoutChecker);
        switch (step) {
            case 0:
                if (findGif != null) findGif.stop();
                if (findGifAlt != null) findGifAlt.stop();
                if (showDialog) {
                    showErrorDialog(getString(R.string.add_device_find_error_hint));
                }
                break;
            case 1:
                if (uploadGif != null) uploadGif.stop();
                if (uploadGifAlt != null) uploadGifAlt.stop();
                if (showDialog) {
                    showErrorDialog(getString(R.string.add_device_register_error_hint));
                }
                break;
            case 2:
                if (initGif != null) initGif.stop();
                if (initGifAlt != null) initGifAlt.stop();
                if (showDialog) {
                    showErrorDialog(getString(R.string.add_device_init_error_hint));
                }
                break;
        }
    }

    private void showErrorDialog(String message) {
        if (dialog == null) {
            // Cancel closes the screen. Retry reruns startAddFlow, which resets the timer and the
            // timeout flag and starts again at step 0, or at step 2 in the new‑Wi‑Fi flow.
            dialogBuilder = new ConfirmDialog2.Builder(getActivity())
                    .setLeftButtonText(getString(R.string.cancel))
                    .setConfirmButtonText(getString(R.string.retry))
                    .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                            // Close this screen
                            finish();
                        }

                        @Override
                        public void onRightClick(BaseDialog dialog) {
                            // Restart the add flow from scratch
                            startAddFlow();
                        }
                    });
            dialog = dialogBuilder.create();
        }
        // The text is applied on every call, so the reused dialog shows the message for the
        // failure at hand.
        dialogBuilder.setContentText(message);
        dialog.show();
    }

    private void showInfoDialog(String message) {
        if (dialog == null) {
            // The confirm button closes the screen; the left button does nothing.
            dialogBuilder = new ConfirmDialog2.Builder(getActivity())
                    .setConfirmButtonText(getString(R.string.ok))
                    .setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                        }

                        @Override
                        public void onRightClick(BaseDialog dialog) {
                            // Close this screen
                            finish();
                        }
                    });
            dialog = dialogBuilder.create();
        }
        dialogBuilder.setContentText(message);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the timeout poll and any queued retry so nothing runs against the destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        if (apLinker != null) {
            apLinker.stop();
        }
        // GifDrawable.recycle frees the native frame memory; the drawables must not be started
        // again afterwards.
        if (findGif != null) findGif.recycle();
        if (findGifAlt != null) findGifAlt.recycle();
        if (uploadGif != null) uploadGif.recycle();
        if (uploadGifAlt != null) uploadGifAlt.recycle();
        if (initGif != null) initGif.recycle();
        if (initGifAlt != null) initGifAlt.recycle();
    }

    /**
     * These error callbacks come only after startWifiLink has run, so apLinker is set when they
     * call it.
     */
    @Override
    public void onError(ApConfigError linkingError) {
        Log.i(TAG, "onError: " + linkingError);
        apLinker.stop();
        handleStepFailure(true);
    }

    @Override
    public void onFailed(ApConfigException e) {
        Log.i(TAG, "onFailed: " + e);
        apLinker.stop();
        handleStepFailure(true);
    }

    /**
     * Only stops the linker; the outcome is handled by onLinked or the error callbacks.
     */
    @Override
    public void onFinished() {
        Log.i(TAG, "onFinished");
        apLinker.stop();
    }

    /**
     * Stops linking once the module answers, keeps its MAC, and moves on to server registration;
     * outside the new‑Wi‑Fi flow this moves the UI to step 1.
     */
    @Override
    public void onLinked(@NonNull DeviceInfo linkedModule) {
        apLinker.stop();
        mac = linkedModule.getMac();
        addController();
    }

    @Override
    public void onStepChanged(ApConfigStep linkingProgress) {
        Log.i(TAG, "onProgress: " + linkingProgress);
        // Every progress value, CONFIG_AP included, is only logged; no branch changes the UI.
        switch (linkingProgress) {
            case CONFIG_AP:
                break;
            default:
                break;
        }
    }

    @Override
    public void onWifiConfigTimeOut() {
        Log.i(TAG, "onTimeOut");
        apLinker.stop();
        handleStepFailure(true);
    }

    @Override
    public void onWifiConnectivityChangedBeforeLink(boolean connected, String ssid, WifiInfo wifiInfo) {
        Log.i(TAG, "onWifiConnectivityChangedBeforeLink connected:" + connected + " ssid:" + ssid);
    }
}
