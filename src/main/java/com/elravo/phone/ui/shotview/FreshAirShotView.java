/*
 * Shows and edits a fresh-air unit's action values through a power switch, a supply wind-speed
 * seek bar, an optional exhaust wind-speed seek bar and an optional row of mode buttons. initViews
 * loads per-device control data with ControlDataLoader. It hides or resizes widgets according to
 * which lists that data contains, and wires listeners that turn user input into putValue and
 * removeValue calls on the keys "power", "windspeed", "exhaustspeed" and "mode". refreshState goes
 * the other way: it reads those keys with getValue and puts each widget on the matching step or
 * item. Speed values and seek-bar steps are linked by their position in the control data lists, so
 * controlData must be loaded before either direction runs.
 */
package com.elravo.phone.ui.shotview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.toast.ToastUtils;
import com.elravo.api.control.ControlDataLoader;
import app.ui.adapter.ModeValueAdapter;

import com.elravo.api.entity.ControlDataFreshAirBean;
import com.elravo.api.entity.DeviceModeValue;
import com.elravo.phone.R;
import com.elravo.phone.widget.FreshAirSwitchView;
import com.elravo.phone.widget.WindSpeedSeekBar;

import java.util.List;

@SuppressLint("NonConstantResourceId")
public class FreshAirShotView extends BaseDeviceActView {

    private FreshAirSwitchView   mFreshAirSwitchView;
    private TextView     mFreshAirTextView;
    private View         mWindSpeedContainerView;
    private WindSpeedSeekBar mWindSpeedSeekBar;

    private View         mExhaustWindSpeedContainerView;
    private WindSpeedSeekBar mExhaustWindSpeedSeekBar;

    private TextView     mModeTextView;

    private RecyclerView mModeRecyclerView;
    private ModeValueAdapter mModeAdapter;

    /**
     * Mode value as a decimal string, compared against the adapter's DeviceModeValue values; reset
     * to defaultStatus when power is switched off.
     */
    private String currentMode;

    /**
     * Set in initViews; controlData holds the windspeed, exhaustspeed and mode lists that drive
     * both the layout and every value/step conversion below.
     */
    private ControlDataFreshAirBean                  freshAirBean;
    private ControlDataFreshAirBean.ControlData controlData;

    public FreshAirShotView(Context context, String type, String deviceType){
        super(context, type, deviceType);
    }

    /**
     * Finds the entry in the supply or exhaust list whose integer value equals value and looks up
     * its name as a string resource in the app package, returning the localised label. For
     * example, value "2" over entries valued 1, 2, 3 resolves the second entry's name. Returns
     * null when value, controlData or the list is missing or nothing matches. A name with no
     * string resource gets id 0, for which getString throws.
     */
    private String getSpeedName(String value, boolean isExhaustSpeed) {
        if (value == null || controlData == null) return null;
        List<DeviceModeValue> speed = isExhaustSpeed ? controlData.getExhaustspeed() : controlData.getWindspeed();
        if (speed == null || speed.size() == 0) {
            return null;
        }
        for (int i = 0; i < speed.size(); i++) {
            int mode = speed.get(i).getValue();
            // mode is an int, so the Integer from valueOf is unboxed and the values are compared
            // numerically.
            if (mode == Integer.valueOf(value)) {
                @SuppressLint("DiscouragedApi") int resID = getResources().getIdentifier(speed.get(i).getName(), "string", getContext().getPackageName());
                return getResources().getString(resID);
            }
        }
        return null;
    }

    /**
     * Turns a stored speed value into a seek-bar step, which is the entry's index in the list. For
     * example, values 1, 2, 3 with value "3" give step 2. Missing input or a value with no match
     * falls back to step 0, the first entry.
     */
    private int getStepByValue(String value, boolean isExhaustSpeed){
        if (value == null || controlData == null) return 0;
        List<DeviceModeValue> speed = isExhaustSpeed ? controlData.getExhaustspeed() : controlData.getWindspeed();
        if (speed == null || speed.size() == 0) {
            return 0;
        }
        for (int i = 0; i < speed.size(); i++) {
            int mode = speed.get(i).getValue();
            if (mode == Integer.valueOf(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Inverse of getStepByValue: returns the value at index step as a string, so step 0 over
     * values 1, 2, 3 gives "1". It returns null for a null step or an index past the end. It reads
     * controlData directly, so it relies on initViews having set it.
     */
    private String getValueByStep(Integer step, boolean isExhaustSpeed) {
        if (step == null) return null;
        List speed = isExhaustSpeed ? controlData.getExhaustspeed() : controlData.getWindspeed();
        if (speed == null || speed.size() == 0) {
            return null;
        }
        for (int i = 0; i < speed.size(); i++) {
            if (i == step) {
                return ((DeviceModeValue) speed.get(i)).getValue() +"";
            }
        }
        return null;
    }

    /**
     * Highlights the first mode button whose value equals value, or clears the highlight when none
     * does. It returns early when there is no adapter, which happens when there is no mode list,
     * or when the adapter is empty. Otherwise value must be an integer string, because
     * Integer.valueOf throws on anything else.
     */
    private void selectModeByValue(String value){
        if (mModeAdapter == null || mModeAdapter.getData() == null || mModeAdapter.getData().size() == 0){
            return;
        }

        boolean hasFound = false;
        for (int i = 0; i< mModeAdapter.getData().size();i ++){
            int mode = mModeAdapter.getData().get(i).getValue();
            if (mode == Integer.valueOf(value)){
                mModeAdapter.selectIndex(i);
                hasFound = true;
                break;
            }
        }
        // Clearing keeps an old highlight from staying on screen after the mode was removed or set
        // to a value that is not in the list.
        if (!hasFound){
            mModeAdapter.clearSelection();
        }
    }

    @Override
    public void initViews() {
        mFreshAirSwitchView = (FreshAirSwitchView) findViewById(R.id.fresh_air_switch_view);
        mFreshAirTextView = (TextView) findViewById(R.id.tv_fresh_air);
        mWindSpeedContainerView = findViewById(R.id.wind_speed_seek_bar_container);
        mWindSpeedSeekBar = (WindSpeedSeekBar) findViewById(R.id.wind_speed_seek_bar);

        mExhaustWindSpeedContainerView = findViewById(R.id.exhaust_wind_speed_seek_bar_container);
        mExhaustWindSpeedSeekBar = (WindSpeedSeekBar) findViewById(R.id.exhaust_wind_speed_seek_bar);

        mModeTextView = (TextView) findViewById(R.id.tv_mode);
        mModeRecyclerView = (RecyclerView) findViewById(R.id.mode_value_recycler_view);

        mFreshAirSwitchView.setHasValue(false);
        // Each supply step stores the value at that step and shows its label on the switch view.
        mWindSpeedSeekBar.setOnSeekBarChangeListener(new WindSpeedSeekBar.OnStepChangeListener() {
            @Override
            public void onStepChanged(int step) {
                String value = getValueByStep(step, false);
                putValue("windspeed", value);
                mFreshAirSwitchView.setSpeedName(getSpeedName(value, false));
            }
        });
        // The exhaust bar only stores its value and shows no label.
        mExhaustWindSpeedSeekBar.setOnSeekBarChangeListener(new WindSpeedSeekBar.OnStepChangeListener() {
            @Override
            public void onStepChanged(int step) {
                String value = getValueByStep(step, true);
                putValue("exhaustspeed", value);
            }
        });

        mFreshAirSwitchView.setOnChangeListener(new FreshAirSwitchView.OnChangeListener() {
            @Override
            public void onStateChanged(boolean isOpen) {
                if (isOpen){
                    putValue("power", "1");

                } else {
                    // Switching off also removes mode and both speeds, leaving power "0" as the
                    // only value set here, and drops the mode highlight.
                    putValue("power", "0");
                    removeValue("mode");
                    removeValue("windspeed");
                    removeValue("exhaustspeed");
                    currentMode = defaultStatus;
                    selectModeByValue(currentMode);
                }
                // Both bars follow the switch state in either branch.
                mWindSpeedSeekBar.setOpenState(isOpen);
                mExhaustWindSpeedSeekBar.setOpenState(isOpen);
            }
        });

        freshAirBean = ControlDataLoader.load(getContext(), deviceSerialType, ControlDataFreshAirBean.class);
        controlData = freshAirBean.getControlData();
        // Without a supply speed list the label and supply bar are hidden. Otherwise the bar gets
        // one step per entry, so three speeds give three steps.
        if (controlData == null || controlData.getWindspeed() == null || controlData.getWindspeed().size() <= 0) {
            mFreshAirTextView.setVisibility(GONE);
            mWindSpeedSeekBar.setVisibility(GONE);
        } else {
            mWindSpeedSeekBar.setVisibility(VISIBLE);
            mWindSpeedSeekBar.setWindSpeedTotalStep(controlData.getWindspeed().size());
        }

        // This block runs after the supply block, so its visibility choice for mFreshAirTextView
        // wins: the label shows only when an exhaust list exists. Without one, the supply bar is
        // the only bar and uses the larger dimens.
        if (controlData == null || controlData.getExhaustspeed() == null || controlData.getExhaustspeed().size() <= 0) {
            mFreshAirTextView.setVisibility(GONE);
            mWindSpeedSeekBar.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_7));
            mWindSpeedSeekBar.setWindSpeedBarHeight(getResources().getDimensionPixelSize(R.dimen.dp_40));
            mWindSpeedSeekBar.setWindSpeedBarThumbHeight(getResources().getDimensionPixelSize(R.dimen.dp_40));

            mExhaustWindSpeedContainerView.setVisibility(GONE);
            mExhaustWindSpeedSeekBar.setVisibility(GONE);
            mModeTextView.setVisibility(VISIBLE);
        } else {
            // With two bars both share the space, so the supply bar uses smaller dimens and takes
            // its thumb icons from the theme attributes, and the label replaces the mode title.
            mFreshAirTextView.setVisibility(VISIBLE);
            mWindSpeedSeekBar.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_6));
            mWindSpeedSeekBar.setWindSpeedBarHeight(getResources().getDimensionPixelSize(R.dimen.dp_22));
            mWindSpeedSeekBar.setWindSpeedBarThumbHeight(getResources().getDimensionPixelSize(R.dimen.dp_36));
            mWindSpeedSeekBar.setThumbDrawables(R.attr.icon_devicecontrol_freshair_exhaustair, R.attr.icon_devicecontrol_freshair_exhaustair_close);

            mExhaustWindSpeedContainerView.setVisibility(VISIBLE);
            mExhaustWindSpeedSeekBar.setVisibility(VISIBLE);
            mExhaustWindSpeedSeekBar.setWindSpeedTotalStep(controlData.getExhaustspeed().size());
            mModeTextView.setVisibility(GONE);
        }

        // With no modes, the title shown above is hidden again along with the list. If the exhaust
        // bar is also gone, the switch and supply container are moved up to 10dp top margins.
        if (controlData == null || controlData.getMode() == null || controlData.getMode().size() <= 0){
            mModeTextView.setVisibility(GONE);
            mModeRecyclerView.setVisibility(GONE);
            if (mExhaustWindSpeedSeekBar.getVisibility() == GONE) {
                ((ConstraintLayout.LayoutParams)mFreshAirSwitchView.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
                ((ConstraintLayout.LayoutParams)mWindSpeedContainerView.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
            }

        } else {
            // The adapter is created only in this branch, which is why selectModeByValue checks it
            // for null.
            mModeAdapter = new ModeValueAdapter(getContext());
            mModeAdapter.setData(controlData.getMode());
            mModeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Mode taps are refused with a toast while the switch is off, so a mode is
                    // only stored while power is on.
                    boolean isOpen = mFreshAirSwitchView.isOpen();
                    if (!isOpen){
                        ToastUtils.show(R.string.device_off_disable);
                        return;
                    }
                    mModeAdapter.selectIndex(position);
                    DeviceModeValue mode = mModeAdapter.getData().get(position);
                    currentMode = mode.getValue()+"";
                    putValue("mode", currentMode);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mModeRecyclerView.setLayoutManager(layoutManager);
            mModeRecyclerView.setAdapter(mModeAdapter);

        }
    }

    @Override
    public void refreshState() {
        // A view with no stored actions starts switched on.
        if (deviceActMap.size() == 0){
            putValue("power", "1");
        }
        String power = getValue("power", "0");
        boolean isOpen = "1".equals(power);
        mFreshAirSwitchView.setOpenState(isOpen);

        // Missing keys fall back to defaultStatus. A speed that matches no entry puts its bar on
        // step 0.
        currentMode = getValue("mode",defaultStatus);
        String speed = getValue("windspeed", defaultStatus);
        mWindSpeedSeekBar.setStep(getStepByValue(speed, false));
        mWindSpeedSeekBar.setOpenState(isOpen);
        mFreshAirSwitchView.setSpeedName(getSpeedName(speed, false));

        // The exhaust step is applied even when that bar is hidden.
        mExhaustWindSpeedSeekBar.setStep(getStepByValue(getValue("exhaustspeed",defaultStatus), true));
        mExhaustWindSpeedSeekBar.setOpenState(isOpen);

        // Runs last so the highlight reflects the currentMode just read.
        selectModeByValue(currentMode);
    }



    @Override
    public int getLayoutId() {
        return R.layout.fresh_air_shot_view;
    }
}
