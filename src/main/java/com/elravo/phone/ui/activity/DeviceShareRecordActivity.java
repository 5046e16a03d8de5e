/*
 * Shows a list of device share records in a RecyclerView, with a recover button on each row.
 * Tapping that button opens a confirmation dialog with the recover hint, and both of its buttons
 * only close it. initView must create the adapter before initData fills it with records. The
 * screen is opened either through start, which routes the call through LogAspect, or through
 * launchActivity, which builds the Intent.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.base.BaseDialog;
import com.elravo.phone.aop.Log;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.DeviceShareRecordStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.ui.adapter.DeviceShareAdapter;
import app.dialog.ConfirmDialog2;

import com.elravo.api.entity.DeviceShareRecord;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

public final class DeviceShareRecordActivity extends AppActivity {

    /**
     * The builder and the dialog are created together on first use and reused afterwards; the
     * builder is kept so later calls can set new content text on it.
     */
    private ConfirmDialog2.Builder dialogBuilder;
    private BaseDialog dialog;
 
    private RecyclerView recyclerView;
    private DeviceShareAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_share_record;
    }

    @Override
    public void initData() {
        // The list holds ten default-constructed DeviceShareRecord objects, and nothing here loads
        // records from elsewhere. adapter must already exist, so this relies on initView having
        // run first.
        List<DeviceShareRecord> recordList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            recordList.add(new DeviceShareRecord());
        }
        adapter.setData(recordList);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        adapter = new DeviceShareAdapter(this);
        recyclerView.setAdapter(adapter);
        // The listener fires for the btn_recover child of any row; position is not used, so every
        // row shows the same hint.
        adapter.setOnChildClickListener(R.id.btn_recover, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View view, int position) {
                showMessageDialog(R.string.recover_device_share_hint);
            }
        });
    }

    private void showMessageDialog(int resId) {
        // A null dialog is the only first-use test, so dialogBuilder is assigned at the same
        // moment and is non-null whenever the content text is set below.
        if (dialog == null) {
            dialogBuilder = new ConfirmDialog2.Builder(getActivity());
            dialogBuilder.setButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void onRightClick(BaseDialog dialog) {
                    // Both buttons dismiss through the activity's field rather than the callback
                    // parameter, and neither performs a recover.
                    DeviceShareRecordActivity.this.dialog.dismiss();
                }

                @Override
                public void onLeftClick(BaseDialog dialog) {
                    DeviceShareRecordActivity.this.dialog.dismiss();
                }
            });
            dialog = dialogBuilder
                    .setLeftButtonText(getResources().getString(R.string.cancel))
                    .create();
        }
        // Content is set on every call after the first-use creation, so each call supplies its own
        // resource id.
        dialogBuilder.setContentText(resId);
        dialog.show();
    }

    /**
     * Static description of start (its name, declaring class, Context parameter and void return),
     * created once so each call only builds its own join point.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("DeviceShareRecordActivity.java", DeviceShareRecordActivity.class)
            .makeSJP("method-execution", new Factory("DeviceShareRecordActivity.java", DeviceShareRecordActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.DeviceShareRecordActivity", "android.content.Context", "context", "", "void"), 0);

    @Log
    public static void start(Context context) {
        ProceedingJoinPoint joinPoint = new DeviceShareRecordStarter(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    DeviceShareRecordActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launchActivity(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, DeviceShareRecordActivity.class);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
