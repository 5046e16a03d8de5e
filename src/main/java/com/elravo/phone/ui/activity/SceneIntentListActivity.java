/*
 * Lists the scenes bound to the scene whose serial number arrives as "sceneSerialNo", shown in a
 * three-column grid, or an empty view with an add button when none exist. Adding opens
 * SceneIconSelectActivity in intent mode, then passes the chosen icon and this serial number to
 * EditSceneIntentActivity. A RefreshSceneIntentEvent re-runs initData, which queries
 * SceneDBManager again and redraws the list. The static start method routes through LogAspect's
 * around advice using a hand-built AspectJ join point, while startActivity(Context, JoinPoint)
 * builds and fires the launch intent.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import app.core.base.DisplayUtils;
import app.data.store.SceneDBManager;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.SceneIntentListStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.ui.adapter.SceneIntentAdapter;
import app.utils.SceneNavigator;

import com.hjq.base.BaseActivity;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.event.RefreshSceneIntentEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SceneIntentListActivity extends AppActivity {

    private RecyclerView sceneList;
    private String sceneSerialNo;
    private SceneIntentAdapter adapter;
    private View emptyView;

    /**
     * Runs on the main thread because initData touches views; every event repeats the full
     * database query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSceneIntentEvent(RefreshSceneIntentEvent event) {
        initData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                openIconSelector();
                break;
        }
    }

    private void openIconSelector() {
        Intent intent = new Intent(this, SceneIconSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Any value other than 1 puts SceneIconSelectActivity in intent-icon mode, where it will
        // not finish without a non-empty choice.
        intent.putExtra("sceneType", 3);
        startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // The picker sets RESULT_OK only after putting "DATA", so the icon URL is present
                // whenever this branch runs.
                if (resultCode == RESULT_OK) {
                    String selectIconUrl = data.getStringExtra("DATA");
                    Intent createScheduleIntent = new Intent(SceneIntentListActivity.this, EditSceneIntentActivity.class);
                    // Binds the new intent to the scene this list belongs to.
                    createScheduleIntent.putExtra("bingSceneSerialNo", sceneSerialNo);
                    createScheduleIntent.putExtra("selectIconUrl", selectIconUrl);
                    startActivity(createScheduleIntent);
                }
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        openIconSelector();
    }

    @Override
    public void initView() {
        // Registration here is paired with the unregister in onDestroy, so the bus does not keep
        // delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        emptyView = findViewById(R.id.empty_scene_intent);
        sceneList = findViewById(R.id.scene_intent_recycler_view);
        // Read once; initData and the add flow both depend on this value.
        sceneSerialNo = getString("sceneSerialNo");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Static description of the start(Context) method that the LogAspect join point reports.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("SceneIntentListActivity.java", SceneIntentListActivity.class)
            .makeSJP("method-execution", new Factory("SceneIntentListActivity.java", SceneIntentListActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.SceneIntentListActivity", "android.content.Context", "context", "", "void"), 0);

    @Log
    public static void start(Context context) {
        // Bundles the context and a join point for this call into the closure that the aspect
        // proceeds through.
        ProceedingJoinPoint joinPoint = new SceneIntentListStarter(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        // Runtime exceptions pass through unchanged. Any checked Throwable, including a failed
        // getDeclaredMethod lookup, is wrapped in IllegalStateException because start declares no
        // checked exceptions.
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    SceneIntentListActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void startActivity(Context context, JoinPoint joinPoint) {
        final Intent intent = new Intent(context, SceneIntentListActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_intent_list;
    }

    @Override
    public void initData() {
        List<SceneBean> scenes = SceneDBManager.getInstance(this).getAllSimpleSceneWithBingSceneSerialNo(this.sceneSerialNo);
        showScenes(scenes);
    }

    private void showScenes(List<SceneBean> scenes) {
        // With no scenes, the right title is cleared so btn_add in the empty view is the only way
        // to add. A null list is treated the same as an empty one.
        if (scenes == null || scenes.size() == 0) {
            getTitleBar().setRightTitle(null);
            emptyView.setVisibility(View.VISIBLE);
            sceneList.setVisibility(View.GONE);
            // Clicks on btn_add reach onClick, which opens the icon picker.
            setOnClickListener(R.id.btn_add);
        } else {
            getTitleBar().setRightTitle(R.string.new_create);
            emptyView.setVisibility(View.GONE);
            sceneList.setVisibility(View.VISIBLE);
            // The layout manager and adapter are built only once. Later refreshes from events just
            // replace the adapter's data.
            if (adapter == null) {
                int gridWidth = DisplayUtils.getScreenWidth(getContext()) - sceneList.getPaddingLeft() - sceneList.getPaddingRight();
                sceneList.setLayoutManager(new GridLayoutManager(getContext(), 3));
                adapter = new SceneIntentAdapter(gridWidth / 3);
                sceneList.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Looks up the tapped scene in the adapter's current data and opens its
                        // details by serial number.
                        SceneNavigator.fetchSceneDetail(SceneIntentListActivity.this, SceneIntentListActivity.this
                                , SceneIntentListActivity.this.adapter.getData().get(position).getSceneSerialNo());
                    }
                });
            }
            adapter.setList(scenes);
        }
    }

}
