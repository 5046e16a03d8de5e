/*
 * Shows a bottom popup with two linked wheels, one listing brands and one listing the protocols of
 * the selected brand, and reports the chosen brand and protocol values when save is tapped.
 * setProtocols must supply the brand list before the popup builds its views, since onCreate fills
 * the wheels once and leaves them empty when the list is null. setSelection may be called before
 * or after that point: its values are kept in brandValue and protocolValue and are applied to the
 * wheels once both wheels and the list exist. The wheel listeners and restoreSelection keep those
 * two fields matched to what the wheels show. Save reports the fields rather than reading the
 * wheels.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.api.entity.ControllerBrandProtocolBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;

import java.util.List;

public class BottomProtocolSwitchDialog extends BottomPopupView {

    private ArrayWheelAdapter brandAdapter;
    private ArrayWheelAdapter protocolAdapter;
    private WheelView brandWheel;
    private WheelView protocolWheel;
    private List<ControllerBrandProtocolBean> brands;
    /**
     * These hold bean values, not wheel indices; they are what save reports and what
     * restoreSelection searches for.
     */
    private int brandValue;
    private int protocolValue;

    public BottomProtocolSwitchDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_protocol_switch;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        brandWheel = (WheelView) findViewById(R.id.options1);
        protocolWheel = (WheelView) findViewById(R.id.options2);
        // Save reports the stored values, so if the brand list was never supplied it passes on
        // whatever setSelection set, or 0.
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onProtocolSelected(brandValue, protocolValue);
                }
            }
        });

        styleWheels();
        setupWheels();
    }

    private void styleWheels() {
        brandWheel.setGravity(Gravity.CENTER);
        brandWheel.setCyclic(false);
        brandWheel.setAlphaGradient(true);
        brandWheel.setItemsVisibleCount(5);
        brandWheel.setDividerColor(Color.TRANSPARENT);
        brandWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        brandWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        protocolWheel.setGravity(Gravity.CENTER);
        protocolWheel.setCyclic(false);
        protocolWheel.setAlphaGradient(true);
        protocolWheel.setItemsVisibleCount(5);
        protocolWheel.setDividerColor(Color.TRANSPARENT);
        protocolWheel.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        protocolWheel.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void setupWheels() {
        if (brands == null) {
            return;
        }

        brandAdapter = new ArrayWheelAdapter(brands);
        brandWheel.setAdapter(brandAdapter);

        // Restores the stored selection before listeners are attached, so setting the initial
        // items does not go through the listeners' reset of protocolValue.
        restoreSelection();

        brandWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Choosing a brand rebuilds the protocol wheel from that brand's list and moves it
                // to the first entry, so both stored values are reset to this brand and its first
                // protocol. This expects every brand to have at least one protocol, since the
                // first entry is read with get(0).
                ControllerBrandProtocolBean model = brands.get(index);
                protocolAdapter = new ArrayWheelAdapter(model.getProtocols());

                protocolWheel.setAdapter(protocolAdapter);
                protocolWheel.setCurrentItem(0);
                brandValue = model.getBrandValue();
                protocolValue = model.getProtocols().get(0).getValue();
            }
        });
        protocolWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The item is read from protocolAdapter, which the brand listener and
                // restoreSelection replace together with the wheel's adapter, so the index refers
                // to the protocols of the brand now shown.
                ControllerBrandProtocolBean.ProtocolBean protocolBean = (ControllerBrandProtocolBean.ProtocolBean) protocolAdapter.getItem(index);
                protocolValue = protocolBean.getValue();
            }
        });
    }

    /**
     * Unknown brand or protocol values fall back to index 0 on the wheel, and the stored values
     * are updated to match, so save reports the pair the wheels show.
     */
    private void restoreSelection() {
        // Before onCreate the wheels are null, so setSelection only stores the values and
        // setupWheels applies them later.
        if (brandWheel == null || protocolWheel == null) {
            return;
        }

        // Index 0 is the fallback when no brand carries the stored brand value, and brandValue is
        // then rewritten to match it.
        int brandSelect = 0;
        for (int index = 0; index < brands.size(); index++) {
            if (brands.get(index).getBrandValue() == brandValue) {
                brandSelect = index;
                break;
            }
        }
        brandWheel.setCurrentItem(brandSelect);
        brandValue = brands.get(brandSelect).getBrandValue();
        protocolAdapter = new ArrayWheelAdapter(brands.get(brandSelect).getProtocols());
        protocolWheel.setAdapter(protocolAdapter);

        // Example: with brand A (value 3, protocols 10 and 11) and brand B (value 7, protocol 20),
        // stored values 7 and 99 select brand index 1, find no protocol 99, fall back to index 0
        // and rewrite protocolValue to 20.
        int protocolSelect = 0;
        for (int index = 0; index < brands.get(brandSelect).getProtocols().size(); index++) {
            if (brands.get(brandSelect).getProtocols().get(index).getValue() == protocolValue) {
                protocolSelect = index;
                break;
            }
        }
        protocolWheel.setCurrentItem(protocolSelect);
        // With an empty protocol list protocolSelect stays 0, which is not below a size of 0, so
        // protocolValue keeps its stored value instead of reading a missing entry.
        if (protocolSelect < brands.get(brandSelect).getProtocols().size()) {
            protocolValue = brands.get(brandSelect).getProtocols().get(protocolSelect).getValue();
        }
    }

    public void setSelection(int brandValue1, int protocolValue1) {
        brandValue = brandValue1;
        protocolValue = protocolValue1;
        restoreSelection();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    private ProtocolSelectListener clickListener;

    public void setDialogClickListener(@Nullable ProtocolSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This only stores the list; it takes effect when onCreate runs setupWheels, and a later call
     * does not rebuild wheels that are already built.
     */
    public void setProtocols(List<ControllerBrandProtocolBean> brands) {
        this.brands = brands;
    }

    public interface ProtocolSelectListener {
        void onProtocolSelected(int brandValue, int protocolValue);
    }
}
