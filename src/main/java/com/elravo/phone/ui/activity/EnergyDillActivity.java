/*
 * Lets the user set electricity pricing for the current house, as either one flat price or a list
 * of time-of-use stages, each with its own price and time span. initData builds a local two-stage
 * default bean and binds it to the adapter, then requestElecPrice replaces it with the server copy
 * when one comes back. Taps on stage rows record the tapped stage and its position, and the price
 * and time dialogs write their results into that stage. applyCalculateType switches which part of
 * the screen is shown and keeps priceBean.calculateType in step. The title bar's right button
 * uploads the whole bean and closes the screen only on success.
 */
package com.elravo.phone.ui.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.ElecPriceBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.dialog.BottomEditDialog;
import com.elravo.phone.ui.dialog.BottomSetTimePeriodDialog;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;

public class EnergyDillActivity extends AppActivity {
    private CheckBox flatRateCheckBox; //统一电价
    private CheckBox timeOfUseCheckBox; //分时电价
    private SettingBar billSettingBar;
    private ViewGroup flatRateLayout; //统一电表父布局
    private RecyclerView stageList;
    public StageAdapter stageAdapter;
    private BottomEditDialog priceDialog;
    private BottomSetTimePeriodDialog timePeriodDialog;
    private ShapeTextView addStageButton;
    /**
     * Bean that is edited in place and uploaded as a whole; it is replaced by the server copy
     * after a successful load.
     */
    private ElecPriceBean priceBean;
    /**
     * Stage last tapped in the list; the dialog listeners write into it, so it must be set before
     * either dialog opens for a stage.
     */
    private ElecPriceBean.StageConfigurationBean selectedStage;
    /**
     * Adapter position of selectedStage, used to refresh only that row after an edit.
     */
    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_energy_dill;
    }

    @Override
    public void initView() {
        flatRateCheckBox = findViewById(R.id.checkbox_1);
        timeOfUseCheckBox = findViewById(R.id.checkbox_2);
        billSettingBar = findViewById(R.id.e_bill_set);
        flatRateLayout = findViewById(R.id.e_bill_set_ly);
        stageList = findViewById(R.id.list);
        addStageButton = findViewById(R.id.add_dill_item_btn);
        stageList.setLayoutManager(new LinearLayoutManager(this));
        stageList.setAdapter(stageAdapter = new StageAdapter());
        // Every child click first records the tapped stage and position, because showPriceDialog
        // and showTimePeriodDialog read and write selectedStage.
        stageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            selectedStage = priceBean.stageConfigurations.get(position);
            selectedPosition = position;
            if (view.getId() == R.id.bill) {
                showPriceDialog();
            } else if (view.getId() == R.id.time) {
                showTimePeriodDialog();
            } else if (view.getId() == R.id.delete) {
                // Deleting shifts the positions of later rows, so the whole list is refreshed
                // rather than one item.
                priceBean.removeStagePosition(position);
                stageAdapter.notifyDataSetChanged();
            }
        });
        // Starts on the flat-rate layout; priceBean may not exist yet, which applyCalculateType
        // allows through its null check.
        applyCalculateType(1);
        setOnClickListener(flatRateCheckBox, timeOfUseCheckBox, billSettingBar, addStageButton);
    }

    @Override
    public void initData() {
        // Local default of flat rate with stages numbered 1 and 2, so the list has rows even if
        // the request fails or returns no data.
        priceBean = new ElecPriceBean();
        priceBean.calculateType = 1;
        if (priceBean.stageConfigurations == null || priceBean.stageConfigurations.size() < 2) {
            priceBean.stageConfigurations = new ArrayList<>();
            priceBean.stageConfigurations.add(new ElecPriceBean.StageConfigurationBean(1));
            priceBean.stageConfigurations.add(new ElecPriceBean.StageConfigurationBean(2));
        }
        // Uses stageAdapter from initView; later adds, removes and edits on the stage list are
        // shown through notify calls on this adapter.
        stageAdapter.setNewInstance(priceBean.stageConfigurations);
        requestElecPrice();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // Sends the flat price and the stages together; the screen stays open unless the save
        // succeeds.
        LLHttpManager.setElecPrice(getActivity(), priceBean, new HttpCallback<HttpData<Void>>(getActivity()) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == flatRateCheckBox) {
            applyCalculateType(1);
        } else if (v == timeOfUseCheckBox) {
            applyCalculateType(2);
        } else if (v == billSettingBar) {
            showPriceDialog();
        } else if (v == addStageButton) {
            // The insert notification targets the last index, matching a stage added to the end of
            // the list.
            priceBean.addNewStage();
            stageAdapter.notifyItemInserted(priceBean.stageConfigurations.size() - 1);
        }
    }

    /**
     * Type 1 shows the flat-rate bar and hides the stage list and add button; any other value
     * shows the stages instead, so a server bean with calculateType 2 checks the second box and
     * shows the list.
     */
    private void applyCalculateType(int calculateType) {
        if (calculateType == 1) {
            flatRateCheckBox.setChecked(true);
            timeOfUseCheckBox.setChecked(false);
            stageList.setVisibility(View.GONE);
            addStageButton.setVisibility(View.GONE);
            flatRateLayout.setVisibility(View.VISIBLE);
        } else {
            flatRateCheckBox.setChecked(false);
            timeOfUseCheckBox.setChecked(true);
            stageList.setVisibility(View.VISIBLE);
            addStageButton.setVisibility(View.VISIBLE);
            flatRateLayout.setVisibility(View.GONE);
        }
        // priceBean is null until initData runs, so the view can be switched before a bean exists.
        if (priceBean != null)
            priceBean.calculateType = calculateType;
    }


    private void requestElecPrice() {
        LLHttpManager.getElecPrice(getActivity(), AppApplication.getInstance().getHouseSerialNo(), new HttpCallback<HttpData<ElecPriceBean>>(getActivity()) {
            @Override
            public void onSucceed(HttpData<ElecPriceBean> result) {
                super.onSucceed(result);
                // With no data, the local two-stage default stays in use.
                if(result.getData() == null) return;
                priceBean = result.getData();
                applyCalculateType(priceBean.calculateType);
                billSettingBar.setRightText(formatPriceText(priceBean.price));
                // A server bean without stages gets stages added, so the time-of-use list is never
                // shown empty.
                if (priceBean.stageConfigurations == null || priceBean.stageConfigurations.isEmpty()) {
                    priceBean.addNewStage(2);
                }
                // The adapter is pointed at the new bean's list because the old list belongs to
                // the replaced default bean.
                stageAdapter.setNewInstance(priceBean.stageConfigurations);
            }
        });
    }

    /**
     * The dialog is created and wired once, then reused; each opening reloads it with the selected
     * stage's current times.
     */
    private void showTimePeriodDialog() {
        if (timePeriodDialog == null) {
            timePeriodDialog = new BottomSetTimePeriodDialog(this);
            timePeriodDialog.setDialogClickListener(new BottomSetTimePeriodDialog.TimePeriodListener() {
                @Override
                public void onTimePeriodSelected(int startHour, int startMinute, int endtHour, int endMinute) {
                    // Writes straight into the stage taken from priceBean's list, so the change is
                    // part of the next upload.
                    selectedStage.startHour = startHour;
                    selectedStage.startMinute = startMinute;
                    selectedStage.endtHour = endtHour;
                    selectedStage.endMinute = endMinute;
                    timePeriodDialog.dismiss();
                    stageAdapter.notifyItemChanged(selectedPosition);
                }
            });
            // Registers the dialog as an XPopup custom popup that closes on back press and can be
            // dragged.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(timePeriodDialog);
        }
        timePeriodDialog.setTimePeriod(selectedStage.startHour, selectedStage.startMinute, selectedStage.endtHour, selectedStage.endMinute);
        timePeriodDialog.show();
    }

    /**
     * One dialog serves both the flat price and a stage price; calculateType decides which value
     * is prefilled here and which field onConfirm writes.
     */
    private void showPriceDialog() {
        if (priceDialog == null) {
            priceDialog = new BottomEditDialog(this);
            priceDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            priceDialog.setMaxLength(16);
            priceDialog.setLabel(getString(R.string.electricity_price));
            // The dialog stays open on confirm; onConfirm dismisses it only after the value passes
            // the check, so a bad entry can be corrected in place.
            priceDialog.setOnConfirmDismiss(false);
            priceDialog.setDialogClickListener(new BottomEditDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    // Empty or non-numeric text, such as a lone "." (the decimal input type
                    // allows it), is refused as 0 is.
                    float value;
                    try {
                        value = Float.parseFloat(priceDialog.getText());
                    } catch (NumberFormatException e) {
                        value = 0;
                    }
                    // Zero and negative values are refused with a toast and the dialog stays open;
                    // for example 0.5 passes and -1 is refused.
                    if (value <= 0) {
                        toast("电价不能小于或等于0");
                        return;
                    }

                    if (priceBean.calculateType == 1) {
                        priceBean.price = value;
                        billSettingBar.setRightText(formatPriceText(priceBean.price));
                    } else {
                        selectedStage.price = value;
                        stageAdapter.notifyItemChanged(selectedPosition);
                    }
                    priceDialog.dismiss();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(priceDialog);
        }
        // Prefills with two decimals, so a price of 1.5 shows as 1.50, while a price of 0 leaves
        // the field empty.
        if (priceBean.calculateType == 1) {
            priceDialog.setText(priceBean.price != 0 ? String.format("%.2f", priceBean.price) : "");
        } else {
            priceDialog.setText(selectedStage.price != 0 ? String.format("%.2f", selectedStage.price) : "");
        }
        priceDialog.show();
    }

    /**
     * Two decimals plus the unit string, so 0.456 becomes 0.46 followed by the unit; 0 gives an
     * empty string, so an unset price shows nothing.
     */
    private String formatPriceText(float price) {
        if (price == 0) return "";
        String priceText = String.format("%.2f", price);
        if (!TextUtils.isEmpty(priceText)) {
            priceText += " " + getString(R.string.elec_price_unit);
        }
        return priceText;
    }

    /**
     * Rows for time-of-use stages; clicks on the bill, time and delete views go to the listener
     * set in initView.
     */
    public class StageAdapter extends BaseQuickAdapter<ElecPriceBean.StageConfigurationBean, BaseViewHolder> {

        public StageAdapter() {
            super(R.layout.elec_item_ly);
            addChildClickViewIds(R.id.time, R.id.bill, R.id.delete);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, ElecPriceBean.StageConfigurationBean item) {
            // Rows 0 and 1 get no delete button, so the first two stages cannot be removed from
            // the list.
            holder.setVisible(R.id.delete, holder.getAdapterPosition() >= 2);
            String format = String.format(getString(R.string.elec_price_period), item.section);
            holder.setText(R.id.title, format);
            ((SettingBar) holder.findView(R.id.bill)).setRightText(formatPriceText(item.price));
            ((SettingBar) holder.findView(R.id.time)).setRightText(item.getTimeStr());
        }
    }
}
