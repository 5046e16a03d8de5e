/*
 * Shows how many of a controller's panel bindings fall into each of six categories, and opens
 * PanelBindStep1 to edit one category. start wraps its arguments in an AspectJ join point and
 * hands it to LogAspect's around advice, while launch builds the intent that carries the
 * controller serial. initData reads that serial and the controller's product model. onResume
 * fetches the bindings from the server each time the screen is shown, sorts them into six maps
 * keyed by bound serial and writes "count/limit" onto each row. Each click passes the matching
 * map, limit and numeric type to PanelBindStep1.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.data.store.ControllerDBManager;
import app.activity.launch.PanelBindConfigLauncher;

import com.elravo.phone.aop.Log2;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.widget.layout.SettingBar;
import com.elravo.api.entity.DeviceBean;
import com.elravo.api.entity.PanelBindConfig;
import com.elravo.api.entity.PanelBindConfigs;
import com.elravo.api.entity.SceneBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.aop.LogAspect;
import com.elravo.phone.app.AppActivity;

import com.hjq.http.listener.HttpCallback;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PanelBindConfigActivity extends AppActivity {

    private ShapeLinearLayout sceneConfigLayout;
    private SettingBar sceneConfig;

    private ShapeLinearLayout lightConfigLayout;
    private SettingBar lightConfig;

    private ShapeLinearLayout curtainConfigLayout;
    private SettingBar curtainConfig;

    private SettingBar airConditionerType;
    private SettingBar floorHeatingType;
    private SettingBar freshAirConfig;

    /**
     * Maximum bindings per category. Each is shown after the slash in its row, so 3 lights shows
     * "3/64", and passed to PanelBindStep1 with the category's map.
     */
    private final int sceneLimit = 12;
    private final int lightLimit = 64;
    private final int curtainLimit = 8;
    private final int airConditionerLimit = 8;
    private final int floorHeatingLimit = 8;

    private final int freshAirLimit = 8;

    /**
     * Read from the local controller store in initData and passed along to PanelBindStep1.
     */
    private String productModel;

    /**
     * Plain holder pairing one panel binding with the scene or device it targets.
     */
    public static class BindTarget {
        public PanelBindConfig panelBindConfig;
        public SceneBean sceneBean;
        public DeviceBean deviceBean;
    }

    /**
     * Bindings of UI type 5, keyed by bound serial. Like the other five maps, onResume replaces it
     * with a new map on each fetch rather than clearing it.
     */
    private HashMap<String, PanelBindConfig> sceneConfigs = new HashMap<>();

    private HashMap<String, PanelBindConfig> lightConfigs = new HashMap<>();

    private HashMap<String, PanelBindConfig> curtainConfigs = new HashMap<>();

    private HashMap<String, PanelBindConfig> airConditionerConfigs = new HashMap<>();

    private HashMap<String, PanelBindConfig> floorHeatingConfigs = new HashMap<>();

    private HashMap<String, PanelBindConfig> freshAirConfigs = new HashMap<>();

    private String serialNo;


    /**
     * Built once in the static initializer, so it exists before any call to start.
     */
    private static JoinPoint.StaticPart startJoinPoint;
    /**
     * Log2 annotation of start, looked up by reflection on the first call and reused after that.
     */
    private static Annotation startAnnotation;

    // Launch is routed through the LogAspect around advice
    @Log2
    public static void start(Context context, String controllerSerialNo) {
        try {
            // Describes this static call: no this or target object, and the two arguments.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context, controllerSerialNo);
            LogAspect aspect = LogAspect.aspectOf();
            // Packs the arguments and join point into a ProceedingJoinPoint for the advice to run.
            ProceedingJoinPoint pjp = new PanelBindConfigLauncher(new Object[]{context, controllerSerialNo, joinPoint}).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            // Runs the reflective lookup on the first call only; later calls read the cached
            // field.
            if (annotation == null) {
                annotation = PanelBindConfigActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(Log2.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(pjp, (Log2) annotation);
        } catch (Throwable throwable) {
            // Lets a checked throwable from the advice leave start even though start declares no
            // throws clause.
            throw sneakyThrow(throwable);
        }
    }

    public static final void launch(Context context, String controllerSerialNo, JoinPoint joinPoint) {
        Intent intent = new Intent(context, PanelBindConfigActivity.class);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PanelBindConfigActivity.java", PanelBindConfigActivity.class);
        // Records start's name, declaring type, parameter types and names, and void return for the
        // join point.
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.elravo.phone.ui.activity.PanelBindConfigActivity", "android.content.Context:java.lang.String", "context:controllerSerialNo", "", "void"), 51);
    }

    static {
        initJoinPoints();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_panel_bind_config;
    }

    @Override
    public void initView() {
        sceneConfigLayout = findViewById(R.id.scene_config_shape_layout);
        sceneConfig = findViewById(R.id.scene_config);

        lightConfigLayout = findViewById(R.id.light_config_shape_layout);
        lightConfig = findViewById(R.id.light_config);

        curtainConfigLayout = findViewById(R.id.curtain_config_shape_layout);
        curtainConfig = findViewById(R.id.curtain_config);

        airConditionerType = findViewById(R.id.air_conditioner_type);
        floorHeatingType = findViewById(R.id.floor_heating_type);
        freshAirConfig = findViewById(R.id.fresh_air_config);

        setOnClickListener(sceneConfig, lightConfig, curtainConfig, airConditionerType, freshAirConfig, floorHeatingType);
    }

    /**
     * Writes "count/limit" onto each row, so 2 curtain bindings shows "2/8".
     */
    private void updateCounts() {
        sceneConfig.setRightText(sceneConfigs.size() + "/" + sceneLimit);
        lightConfig.setRightText(lightConfigs.size() + "/" + lightLimit);
        curtainConfig.setRightText(curtainConfigs.size() + "/" + curtainLimit);
        airConditionerType.setRightText(airConditionerConfigs.size() + "/" + airConditionerLimit);
        floorHeatingType.setRightText(floorHeatingConfigs.size() + "/" + floorHeatingLimit);
        freshAirConfig.setRightText(freshAirConfigs.size() + "/" + freshAirLimit);
    }

    @Override
    public void initData() {
        // The serial that launch put into the intent under the same key.
        serialNo = getString("controllerSerialNo");

        productModel = ControllerDBManager.getInstance(getContext()).findControllerBySerialNo(serialNo).getProductModel();

        // For this product model the scene, light and curtain sections are hidden; the air
        // conditioner, floor heating and fresh air rows stay visible.
        if ("0x1005".equals(productModel)) {
            sceneConfigLayout.setVisibility(View.GONE);
            lightConfigLayout.setVisibility(View.GONE);
            curtainConfigLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        hideKeyboard(view);

        // Each row passes the same UI type number that onResume uses to sort its map, along with
        // the row's icon, title and limit.
        if (view == sceneConfig) {
            PanelBindStep1.start(getActivity(), serialNo, productModel, 5,
                    sceneConfig.getLeftDrawableResId(), getString(R.string.scene),
                    sceneLimit, (HashMap) sceneConfigs);
        } else if (view == lightConfig) {
            PanelBindStep1.start(getActivity(), serialNo, productModel, 1,
                    lightConfig.getLeftDrawableResId(), getString(R.string.type_light),
                    lightLimit, (HashMap) lightConfigs);
        } else if (view == curtainConfig) {
            PanelBindStep1.start(getActivity(), serialNo, productModel, 4,
                    curtainConfig.getLeftDrawableResId(), getString(R.string.curtain),
                    curtainLimit, (HashMap) curtainConfigs);
        } else if (view == airConditionerType) {
            PanelBindStep1.start(getActivity(), serialNo, productModel, 2,
                    airConditionerType.getLeftDrawableResId(), getString(R.string.air_conditioner),
                    airConditionerLimit, (HashMap) airConditionerConfigs);
        } else if (view == freshAirConfig) {
            PanelBindStep1.start(getActivity(), serialNo, productModel, 3,
                    freshAirConfig.getLeftDrawableResId(), getString(R.string.fresh_air),
                    freshAirLimit, (HashMap) freshAirConfigs);
        } else if (view == floorHeatingType) {
            PanelBindStep1.start(getActivity(), serialNo, productModel, 6,
                    floorHeatingType.getLeftDrawableResId(), getString(R.string.floor_heating),
                    floorHeatingLimit, (HashMap) floorHeatingConfigs);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the counts refresh after returning from PanelBindStep1; it uses
        // the serial set in initData.
        LLHttpManager.getPanelBindConfig(getActivity(), serialNo, new HttpCallback<HttpData<PanelBindConfigs>>(getActivity()) {
            @Override
            public void onSucceed(HttpData<PanelBindConfigs> result) {
                super.onSucceed(result);

                // New maps rather than cleared ones, so any earlier reference to a map keeps its
                // old contents.
                lightConfigs = new HashMap<>();
                airConditionerConfigs = new HashMap<>();
                freshAirConfigs = new HashMap<>();
                curtainConfigs = new HashMap<>();
                sceneConfigs = new HashMap<>();
                floorHeatingConfigs = new HashMap<>();

                // Group bindings by UI type: 1 light, 2 air conditioner, 3 fresh air, 4 curtain, 5 scene, 6 floor heating
                for (PanelBindConfig config : result.getData().getPanelBindConfigs()) {
                    // A later binding with the same bound serial replaces the earlier one, so each
                    // count is of distinct serials; types outside 1 to 6 are skipped and not
                    // counted.
                    if (config.getBindUIType() == 1) {
                        lightConfigs.put(config.getBindSerialNo(), config);
                    } else if (config.getBindUIType() == 2) {
                        airConditionerConfigs.put(config.getBindSerialNo(), config);
                    } else if (config.getBindUIType() == 3) {
                        freshAirConfigs.put(config.getBindSerialNo(), config);
                    } else if (config.getBindUIType() == 4) {
                        curtainConfigs.put(config.getBindSerialNo(), config);
                    } else if (config.getBindUIType() == 5) {
                        sceneConfigs.put(config.getBindSerialNo(), config);
                    } else if (config.getBindUIType() == 6) {
                        floorHeatingConfigs.put(config.getBindSerialNo(), config);
                    }
                }
                updateCounts();
            }
        });
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception passes
        // through unchecked. The RuntimeException return type lets callers write throw
        // sneakyThrow(...), so the compiler sees that path end.
        throw (T) thrown;
    }
}
