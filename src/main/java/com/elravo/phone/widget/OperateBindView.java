/*
 * A popup view where the user picks a section on one wheel and an option on a second wheel; the
 * choice goes to a BindCallback, and then a countdown area shows progress. setInfoBean builds a
 * section-to-options map and fills both wheels, and selecting a section refills the option wheel.
 * The confirm button calls submitSelection, which reads both wheels and calls onBind. startBind
 * and restoreBind start bindRetryTask, which reports coreId every two seconds until a success
 * method, the countdown finishing or cancelBindRetry removes it. The success methods show a result
 * and run a three-second tick, and countdownTick hides the view when it reaches zero.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import com.contrarywind.view.WheelView;
import com.elravo.api.entity.DeviceBindingData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OperateBindView extends BasePopupView {
    private WheelView switchWheelView;
    private WheelView operateWheelView;
    private CircleCountDownTimeView countdownView;
    private BindCallback callback;
    /**
     * Reposts itself each time it runs, so onCoreIdUpdate repeats every 2000 ms until
     * removeCallbacks takes it off the queue; callback must be set before it first runs.
     */
    private final Runnable bindRetryTask = new Runnable() {
        @Override
        public void run() {
            callback.onCoreIdUpdate(coreId);
            OperateBindView.this.postDelayed(bindRetryTask, 2000);
        }
    };
    //----------data----------
    private int remainingSeconds;
    /**
     * LinkedHashMap keeps sections in input order, so wheel index i matches the i-th key.
     * BindOption has no equals or hashCode, so lookups only work with the same key instances taken
     * from the switch wheel's adapter.
     */
    private Map<BindOption, List<BindOption>> bindOptions;
    /**
     * 1 selects the panel wording and hides the three hint lines; any other value uses the switch
     * wording.
     */
    public int bindType = 0;
    private TickCallback tickCallback;

    //用于判断是否有下一步操作
    private boolean noNextStep = false;

    public String coreId;
    //设备没有绑定数据
    private boolean noBindData;
    //是否显示底部子选项Wheel
    private boolean showChildView = true;

    private TextView actionText;
    private TextView operationButton;
    private TextView hintText1;
    private TextView hintText2;
    private TextView hintText3;

    @Override
    public void initSubclassViews(Context context) {
        actionText = findViewById(R.id.tv_action_operation);
        operationButton = findViewById(R.id.tv_operation_button);
        hintText1 = findViewById(R.id.tv_hint_1);
        hintText2 = findViewById(R.id.tv_hint_2);
        hintText3 = findViewById(R.id.tv_hint_3);

        // The wheels must be looked up here before setInfoBean or setShowChildView, which use them
        // directly.
        initCountdownView();
        initWheels();
        findViewById(R.id.button_ok).setOnClickListener(v -> onConfirmClick(v));
    }

    @Override
    public View createContentView(Context context) {
        return View.inflate(context, R.layout.view_operate_bind, null);
    }

    public OperateBindView(@NonNull Context context) {
        super(context);
    }

    public OperateBindView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionStr(String actionStr) {
        actionText.setText(actionStr);
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setCallback(BindCallback callback) {
        this.callback = callback;
    }

    /**
     * A null list marks the device as having no bind data, so showing the view or confirming sends
     * an empty onBind. Otherwise each entry becomes a section whose title is the string resource
     * named by its name, or the raw name if there is none.
     */
    public void setInfoBean(List<DeviceBindingData> functions) {
        if (null == functions) {
            noBindData = true;
            return;
        } else {
            noBindData = false;
        }

        bindOptions = new LinkedHashMap<>();
        for (DeviceBindingData deviceBindingData : functions) {
            int sectionTitleResourceId = getResources().getIdentifier(deviceBindingData.getName(), "string", getContext().getPackageName());
            String sectionTitle = sectionTitleResourceId != 0 ? getResources().getString(sectionTitleResourceId) : deviceBindingData.getName();
            if (null != deviceBindingData.getData() && deviceBindingData.getData().size() > 0) {
                //有子项
                List<BindOption> childList = new ArrayList<>();
                for (DeviceBindingData.Data data : deviceBindingData.getData()) {
                    String bindNameStr;
                    try {
                        int bindNameStrId = getResources().getIdentifier(data.getName(), "string", getContext().getPackageName());
                        // getIdentifier returns 0 for an unknown name, and getString(0) throws
                        // NotFoundException, which the catch turns into the raw name.
                        bindNameStr = getResources().getString(bindNameStrId);
                    } catch (Resources.NotFoundException e) {
                        //通过资源ID找不到时直接使用名称
                        bindNameStr = data.getName();
                    }
                    childList.add(new BindOption(bindNameStr, Integer.valueOf(data.getValue()), data.getBindActionType(), deviceBindingData.getActionType()));
                }
                // The section key keeps the title as its display key and the entry's key as its
                // value, which submitSelection later sends as statusKey.
                bindOptions.put(new BindOption(sectionTitle, deviceBindingData.getKey()), childList);
            } else {
                //无子项
                List<BindOption> childList = new ArrayList<>();
                // Builds the values from min up to below max by step, then appends max once; min
                // 0, max 10, step 3 gives 0, 3, 6, 9, 10, while step 5 gives 0, 5, 10.
                for (int i = deviceBindingData.getMin(); i < deviceBindingData.getMax(); i += deviceBindingData.getStep()) {
                    childList.add(new BindOption(i + "", i, i, deviceBindingData.getActionType()));
                }
                childList.add(new BindOption(deviceBindingData.getMax() + "", deviceBindingData.getMax(), deviceBindingData.getMax(), deviceBindingData.getActionType()));
                bindOptions.put(new BindOption(sectionTitle, deviceBindingData.getKey()), childList);
            }
        }
        // The wheel shows each option's key text, while submitSelection and updateOperateWheel
        // read the BindOption itself through getOriginalItem.
        switchWheelView.setAdapter(new ArrayWheelAdapter<BindOption>(new ArrayList<>(bindOptions.keySet())) {
            @Override
            public Object getItem(int index) {
                return ((BindOption) super.getItem(index)).getKey();
            }
        });
        // The option wheel starts with the first section's options; an empty functions list has no
        // first entry, so get(0) throws here.
        operateWheelView.setAdapter(new ArrayWheelAdapter<BindOption>(new ArrayList<>(bindOptions.values()).get(0)) {
            @Override
            public Object getItem(int index) {
                return ((BindOption) super.getOriginalItem(index)).getKey();
            }
        });
    }


    public void setNoNextStep(Boolean noNextStep) {
        this.noNextStep = noNextStep;
    }

    public void setShowChildView(boolean showChildView) {
        this.showChildView = showChildView;
        if (showChildView) {
            operateWheelView.setVisibility(VISIBLE);
        } else {
            operateWheelView.setVisibility(GONE);
        }
    }

    /**
     * Showing the view with no bind data clicks confirm at once; otherwise it resets to the
     * selection layout. Hiding it while the countdown still runs shows a failed result with
     * "00:00".
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (noBindData){
                //直接绑定
                findViewById(R.id.button_ok).performClick();
            } else {
                setViewVisibility(R.id.layout_switch_operate, VISIBLE);
                setViewVisibility(R.id.layout_countdown, GONE);
            }
        } else if (visibility == GONE) {
            if (countdownView.getMode() == CircleCountDownTimeView.Mode.RUNNING) {
                countdownView.showResult(false, "00:00");
            }
        }
    }


    private void initCountdownView() {
        countdownView = findViewById(R.id.operate_switch_countdown);
        countdownView.setListener(new CircleCountDownTimeView.CountdownListener() {
            @Override
            public void onCountdownFinished() {
                removeCallbacks(bindRetryTask);
                if (OperateBindView.this.bindType == 1) {
                    setTextResource(R.id.operate_switch_hint, R.string.panel_bind_fail);
                } else {
                    setTextResource(R.id.operate_switch_hint, R.string.operate_switch_failed);
                }
            }

            @Override
            public void onRetry() {
                if (OperateBindView.this.bindType == 1) {
                    setTextResource(R.id.operate_switch_hint, R.string.panel_bining);
                } else {
                    setTextResource(R.id.operate_switch_hint, R.string.operate_switch_ready);
                }
                submitSelection();
            }
        });
        countdownView.setState(CircleCountDownTimeView.Mode.RUNNING, null);
        // Countdown length in seconds for the bind attempt.
        countdownView.setCountdownTime(10);
    }

    private void initWheels() {
        switchWheelView = findViewById(R.id.switch_wheel_view);
        operateWheelView = findViewById(R.id.switch_operate_wheel_view);
        setStyle(switchWheelView);
        setStyle(operateWheelView);
        // Each new section refills the option wheel with that section's list.
        switchWheelView.setOnItemSelectedListener(index -> {
            updateOperateWheel(index);
        });
    }

    /**
     * When noNextStep is set, the selection layout stays on screen and only the selection is sent.
     */
    private void onConfirmClick(View view) {
        if (!noNextStep) {
            setViewVisibility(R.id.layout_switch_operate, GONE);
            setViewVisibility(R.id.layout_countdown, VISIBLE);
        }
        submitSelection();
    }

    /**
     * Every value comes from the two wheels' current positions, so the option index is read
     * against the selected section's list; with no bind data, empty strings and zeros are sent
     * instead.
     */
    private void submitSelection() {
        if (noBindData) {
            callback.onBind("", "", "", 0, 0);
        } else {
            BindOption section = (BindOption) switchWheelView.getAdapter().getOriginalItem(switchWheelView.getCurrentItem());
            String statusKey = (String) BindOption.extractValue(section);
            String statusValueName = BindOption.extractKey(bindOptions.get(section).get(operateWheelView.getCurrentItem()));
            Object statusValue = BindOption.extractValue(bindOptions.get(section).get(operateWheelView.getCurrentItem()));
            int bindActionType = BindOption.extractBindActionType(bindOptions.get(section).get(operateWheelView.getCurrentItem()));
            int actionType = BindOption.extractActionType(bindOptions.get(section).get(operateWheelView.getCurrentItem()));
            callback.onBind(statusKey, statusValueName, statusValue, bindActionType, actionType);
        }

        // Updates the button, hint and hint lines for bindType after the callback, on both the
        // confirm and the retry path.
        if (bindType == 1) {
            operationButton.setText(R.string.panel_bind);
            setTextResource(R.id.operate_switch_hint, R.string.panel_bining);
            hintText1.setVisibility(GONE);
            hintText2.setVisibility(GONE);
            hintText3.setVisibility(GONE);
        } else {
            operationButton.setText(R.string.operate_switch);
            setTextResource(R.id.operate_switch_hint, R.string.operate_switch_ready);
            hintText1.setVisibility(VISIBLE);
            hintText2.setVisibility(VISIBLE);
            hintText3.setVisibility(VISIBLE);
        }
    }

    /**
     * Stops the retry loop, shows success and starts a three-second close countdown whose text
     * updates each second.
     */
    public void onBindSuccess() {
        removeCallbacks(bindRetryTask);
        countdownView.showResult(true, getResources().getString(R.string.binding_success));
        startCountdown(3, new TickCallback() {

            @Override
            public void onTick(int time) {
                String format = String.format(getContext().getString(R.string.operate_switch_success_time_close), time + "");
                setFormattedText(R.id.operate_switch_hint, format);
            }

        });
    }

    /**
     * Same as onBindSuccess, but also forwards the tick whose time is 1, the last one before the
     * view hides.
     */
    public void onBindSuccessWithCallback(TickCallback callback) {
        removeCallbacks(bindRetryTask);
        countdownView.showResult(true, getResources().getString(R.string.binding_success));
        startCountdown(3, new TickCallback() {
            @Override
            public void onTick(int time) {
                String format = String.format(getContext().getString(R.string.operate_switch_success_time_close), time + "");
                setFormattedText(R.id.operate_switch_hint, format);
                if (time == 1) {
                    callback.onTick(time);
                }
            }
        });
    }

    public void onCoverSuccess() {
        removeCallbacks(bindRetryTask);
        countdownView.showResult(true, getResources().getString(R.string.binding_cover_success));
        startCountdown(3, new TickCallback() {

            @Override
            public void onTick(int time) {
                String format = String.format(getContext().getString(R.string.operate_switch_success_time_close), time + "");
                setFormattedText(R.id.operate_switch_hint, format);
            }

        });
    }

    public void cancelBindRetry() {
        removeCallbacks(bindRetryTask);
    }

    public void onRebindRequired() {
        countdownView.showResult(false, getResources().getString(R.string.rebind));
    }

    public void onAlreadyBound() {
        countdownView.showResult(true, getResources().getString(R.string.has_bind));
    }

    /**
     * Showing the view first matters because countdownTick stops as soon as the view is not
     * visible. Passing 3 gives ticks of 3, 2 and 1 one second apart, and the view is hidden a
     * second later.
     */
    public void startCountdown(int downTime, TickCallback callBack) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        remainingSeconds = downTime;
        tickCallback = callBack;
        countdownTick();
    }

    /**
     * Resets the hint and countdown, then begins reporting coreId after two seconds through
     * bindRetryTask.
     */
    public void startBind(String coreId) {
        this.coreId = coreId;
        if (bindType == 1)
            setTextResource(R.id.operate_switch_hint, R.string.panel_bining);
        else
            setTextResource(R.id.operate_switch_hint, R.string.operate_switch_ready);
        countdownView.setState(CircleCountDownTimeView.Mode.RUNNING, null);
        countdownView.startCountdown(getResources().getText(R.string.rebind).toString());
        postDelayed(bindRetryTask, 2000);
    }

    /**
     * Restarts the two-second coreId reporting without touching the hint or countdown display.
     */
    public void restoreBind(String coreId) {
        this.coreId = coreId;
        this.postDelayed(bindRetryTask, 2000);
    }

    /**
     * Each tick posts the next one a second later; the chain ends when the count reaches zero or
     * the view is no longer visible.
     */
    private void countdownTick() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (remainingSeconds <= 0) {
            setVisibility(GONE);
        } else {
            tickCallback.onTick(remainingSeconds--);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownTick();
                }
            }, 1000);
        }
    }

    private void updateOperateWheel(int index) {
        // Uses the adapter's stored instance as the key, which matches the identity-based keys in
        // bindOptions.
        BindOption value = (BindOption) switchWheelView.getAdapter().getOriginalItem(index);
        List<BindOption> list = bindOptions.get(value);
        operateWheelView.setAdapter(new ArrayWheelAdapter<BindOption>(list) {
            @Override
            public Object getItem(int index) {
                return ((BindOption) super.getOriginalItem(index)).getKey();
            }
        });
    }

    //设置样式，居中显示，不循环
    private void setStyle(WheelView operateWheelView) {
        operateWheelView.setGravity(Gravity.CENTER);
        operateWheelView.setCyclic(false);
        operateWheelView.setAlphaGradient(true);
        operateWheelView.setItemsVisibleCount(5);
        operateWheelView.setDividerColor(Color.TRANSPARENT);
        operateWheelView.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        operateWheelView.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    //==================================
    public static final class BindOption {
        private String key;
        private Object value;
        private int actionType;

        public BindOption(String key, Object value, int bindActionType, int actionType) {
            this.key = key;
            this.value = value;
            this.bindActionType = bindActionType;
            this.actionType = actionType;
        }

        public static Object extractValue(BindOption bindOption) {
            return bindOption.value;
        }

        public static String extractKey(BindOption bindOption) {
            return bindOption.key;
        }

        public static int extractBindActionType(BindOption bindOption) {
            return bindOption.bindActionType;
        }

        public static int extractActionType(BindOption bindOption) {
            return bindOption.actionType;
        }

        public BindOption(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public int getActionType() {
            return actionType;
        }

        /**
         * Sent as bindActionType in onBind; in generated ranges it equals the option's numeric
         * value.
         */
        private int bindActionType;

        public int getBindActionType() {
            return bindActionType;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public void setBindActionType(int bindActionType) {
            this.bindActionType = bindActionType;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }


    /**
     * onBind gets the chosen section's key, the option's display text and value, and both action
     * types; onCoreIdUpdate repeats while binding is pending.
     */
    public interface BindCallback {
        void onBind(String statusKey, String statusValueName, Object statusValue, int bindActionType, int actionType);

        void onCoreIdUpdate(String coreId);
    }


    /**
     * Receives the seconds remaining, from the starting count down to 1.
     */
    public interface TickCallback {
        void onTick(int time);
    }

}
