/*
 * Lists every binding slot of one UI type on a panel and sends a tap to the info screen if the
 * slot is bound, or to the select screen if it is not. launch packs the panel serial number,
 * product model, UI type, icon, name, slot count and saved configs into the intent. initView
 * builds the list and its adapter. initData then reads the extras, lays the saved configs over one
 * fresh config per slot in fillConfigMap, and hands the values to the adapter. The right button,
 * shown only for product model "0x1005", opens selection for a new config at panel index 0.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.layout.ShapeRecyclerView;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.phone.R;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.PanelBindStep1Starter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import app.device.condition.display.PanelBindingInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PanelBindStep1 extends AppActivity {
    private int bindUIType;
    /**
     * Number of slots. fillConfigMap builds panel indexes 1 through typeCount.
     */
    private int typeCount;
    @DrawableRes
    public int uiIconRes;
    private String uiName;
    private PanelBindAdapter adapter;
    private ShapeRecyclerView configList;
    private final String type = "SCENE";
    private String panelSalveSn;


    @Override
    public void initData() {
        // Each key matches one written by launch.
        bindUIType = getInt("bindUIType");
        panelSalveSn = getString("panelSalveSn");
        typeCount = getInt("typeCount");
        uiIconRes = getInt("uiIconRes");
        uiName = getString("uiName");
        // Only the map's values are used; each one is placed by its own panel index, not by its
        // String key.
        savedConfigs = (HashMap<String, PanelBindConfig>) getIntent().getSerializableExtra("configData");
        setTitle(String.format(getString(R.string.type_class), uiName));
        fillConfigMap();
        // Rows follow insertion order. For example, with typeCount 3 and saved configs at indexes
        // 2 and 5, the rows are 1, saved 2, 3, saved 5, because replacing an existing key keeps
        // its position.
        adapter.setList(new ArrayList(configMap.values()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_bind_step1;
    }

    @Override
    public void initView() {
        // The comparison requires the productModel extra to be present.
        if (getString("productModel").equals("0x1005")) {
            getTitleBar().getRightView().setVisibility(View.VISIBLE);
        } else {
            getTitleBar().getRightView().setVisibility(View.GONE);
        }
        configList = findViewById(R.id.list);
        configList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PanelBindAdapter();
        configList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Bind state 2 counts as bound here, as it does in the adapter and the select
                // screen.
                if (PanelBindStep1.this.adapter.getData().get(position).getBindSateType() == 2) {
                    PanelBindInfoActivity.start(getContext(), PanelBindStep1.this.adapter.getData().get(position));
                } else {
                    PanelBindSelectActivity.start(getContext(), PanelBindStep1.this.adapter.getData().get(position));
                }
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        // Index 0 lies outside the slots 1 through typeCount that fillConfigMap builds.
        PanelBindConfig config = new PanelBindConfig();
        config.setBindUIType(bindUIType);
        config.setHouseSerialNo(AppApplication.getInstance().getHouseSerialNo());
        config.setPanelIndex(0);
        config.setPanelSalveSn(panelSalveSn);
        PanelBindSelectActivity.start(getContext(), config);
    }

    /**
     * An inner class so that convert can read the activity's uiIconRes and uiName.
     */
    public class PanelBindAdapter extends BaseQuickAdapter<PanelBindConfig, BaseViewHolder> {

        public PanelBindAdapter() {
            super(R.layout.panel_config_item);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, PanelBindConfig item) {
            holder.setImageResource(R.id.device_icon, uiIconRes);
            // setGone(id, false) shows a view. Bound rows show bind_ly with the target's name and
            // bind type, and unbound rows show only the formatted hint.
            if (item.getBindSateType() == 2) {
                holder.setGone(R.id.bind_ly, false);
                holder.setGone(R.id.unbind_text, true);
                // A PanelBindingInfo is built for each bound row every time that row is bound.
                PanelBindingInfo panelHelper = new PanelBindingInfo(getContext(), item);
                holder.setText(R.id.device_name, panelHelper.getDeviceDisplayName());
                holder.setText(R.id.bind_type, panelHelper.getBindTypeName());
            } else {
                holder.setGone(R.id.bind_ly, true);
                holder.setGone(R.id.unbind_text, false);
                holder.setText(R.id.unbind_text, String.format(PanelBindStep1.this.getString(R.string.todo_bind_device), uiName));
            }
        }
    }

    /**
     * Static description of start's eight parameters, in order, for the logging join point.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("PanelBindStep1.java", PanelBindStep1.class)
            .makeSJP("method-execution", new Factory("PanelBindStep1.java", PanelBindStep1.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.PanelBindStep1", "android.content.Context:java.lang.String:java.lang.String:int:int:java.lang.String:int:java.util.HashMap", "context:panelSalveSn:productModel:bindUIType:uiIconRes:uiName:typeCount:configData", "", "void"), 0);

    @Log
    public static void start(Context context, String panelSalveSn, String productModel, int bindUIType, @DrawableRes int uiIconRes, String uiName, int typeCount, HashMap<String, PanelBindConfig> configData) {
        ProceedingJoinPoint joinPoint = new PanelBindStep1Starter(new Object[]{context, panelSalveSn, productModel, bindUIType, uiIconRes, uiName, typeCount, configData,
                Factory.makeJP(START_PART, null, null, new Object[]{context, panelSalveSn, productModel, bindUIType, uiIconRes, uiName, typeCount, configData})}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    PanelBindStep1.class.getDeclaredMethod("start", Context.class, String.class, String.class, int.class, int.class, String.class, int.class, HashMap.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every extra key written here must match the key that initData or initView reads.
     */
    public static final void launch(Context context, String panelSalveSn, String productModel, int bindUIType, @DrawableRes int uiIconRes, String uiName, int typeCount, HashMap<String, PanelBindConfig> configData, JoinPoint joinPoint) {
        Intent intent = new Intent(context, PanelBindStep1.class);
        intent.putExtra("bindUIType", bindUIType);
        intent.putExtra("configData", configData);
        intent.putExtra("panelSalveSn", panelSalveSn);
        intent.putExtra("typeCount", typeCount);
        intent.putExtra("uiIconRes", uiIconRes);
        intent.putExtra("uiName", uiName);
        intent.putExtra("productModel", productModel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Keyed by panel index. Its insertion order is the order of the list rows.
     */
    private LinkedHashMap<Integer, PanelBindConfig> configMap = new LinkedHashMap<>();

    // One empty config per panel index, then the saved configs replace their indexes
    private void fillConfigMap() {
        // Each empty slot carries the UI type, house, index and panel serial number, so selecting
        // it can bind without any other data.
        for (int i = 1; i <= typeCount; i++) {
            PanelBindConfig config = new PanelBindConfig();
            config.setBindUIType(bindUIType);
            config.setHouseSerialNo(AppApplication.getInstance().getHouseSerialNo());
            config.setPanelIndex(i);
            config.setPanelSalveSn(panelSalveSn);
            configMap.put(i, config);
        }
        // A saved config with the same index replaces the empty slot. HashMap iteration order is
        // unspecified, so if two saved configs share an index, which one wins is not fixed.
        for (PanelBindConfig savedConfig : savedConfigs.values()) {
            configMap.put(savedConfig.getPanelIndex(), savedConfig);
        }
    }

    private HashMap<String, PanelBindConfig> savedConfigs;
}
