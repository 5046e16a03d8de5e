/*
 * Gathers feedback images in a three-column grid. Tapping the slot after the last image opens an
 * action sheet, the chosen source is checked for permissions, and SelectImageActivity returns a
 * cropped image path that is appended to the adapter. Storage and camera permissions are requested
 * together on every pick, and a source opens only when all are granted.
 */
package com.elravo.phone.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.FeedbackStarter;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.ui.adapter.ImageAdapter;
import com.elravo.phone.ui.dialog.ActionSheetDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.List;

public final class FeedbackActivity extends AppActivity {
    /**
     * Request code that links openSelectImage to the result handled in onActivityResult.
     */
    private static final int REQUEST_SELECT_IMAGE = 666;

    /**
     * Static join-point description of start(Context), reused to build the join point passed to
     * LogAspect.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("FeedbackActivity.java", FeedbackActivity.class)
            .makeSJP("method-execution", new Factory("FeedbackActivity.java", FeedbackActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.FeedbackActivity", "android.content.Context", "context", "", "void"), 0);

    /**
     * Routes the launch through LogAspect's around advice with the Log2 annotation. Non-runtime
     * throwables are wrapped in IllegalStateException.
     */
    @Log2
    public static void start(Context context) {
        ProceedingJoinPoint joinPoint = new FeedbackStarter(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    FeedbackActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-activity contexts; joinPoint is not read.
     */
    public static final void launchActivity(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    private RecyclerView imageRecyclerView;
    private ImageAdapter imageAdapter;
    private TextView submitButton;
    private ActionSheetDialog actionSheetDialog;
    private XXPermissions permissionRequest;

    @Override
    public void initView() {
        imageRecyclerView = findViewById(R.id.image_recycler_view);
        submitButton = findViewById(R.id.btn_submit);

        // The adapter starts with no items, so the first slot is the add slot.
        imageAdapter = new ImageAdapter(this, null, 5);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View itemView, int position) {
                ImageAdapter a = (ImageAdapter) adapter;
                // the slot after the last image opens the image source sheet
                if (a.getItems() == null || position == a.getItems().size()) {
                    showActionSheet();
                }
            }
        });

        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setAdapter(imageAdapter);

        setOnClickListener(R.id.btn_submit);
    }

    private void requestImageSourcePermission(int sourceType) {
        // The XXPermissions builder is created once and reused on later picks.
        if (permissionRequest == null) permissionRequest = XXPermissions.with(this);
        permissionRequest.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                ToastUtils.show(R.string.common_permission_fail_1);
            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant does nothing: the sheet stays open and no picker starts.
                if (!all) return;
                // Type 1 opens the camera, 2 the gallery, and 0 only closes the sheet; the sheet
                // is dismissed after the picker is started.
                if (sourceType == 1) {
                    openSelectImage("action-camera");
                    actionSheetDialog.dismiss();
                } else if (sourceType == 2) {
                    openSelectImage("action-gallery");
                    actionSheetDialog.dismiss();
                } else if (sourceType == 0) {
                    actionSheetDialog.dismiss();
                }
            }
        });

    }

    private void openSelectImage(String action) {
        Intent intent = new Intent(this, SelectImageActivity.class);
        // The picker gets the action_square intent action, and the ACTION extra picks camera or
        // gallery.
        intent.setAction("action_square");
        intent.putExtra("ACTION", action);
        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    private void showActionSheet() {
        // Built once with its item listener; later taps only show it again.
        if (actionSheetDialog == null) {

            actionSheetDialog = new ActionSheetDialog(this, R.style.ActionSheetDialogStyle);

            actionSheetDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int type) {
                    requestImageSourcePermission(type);
                }
            });
        }
        actionSheetDialog.show();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled results are ignored.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK) {

            Bundle extras = data.getExtras();
            if (extras == null) return;

            // The cropped image path is appended as a new grid item, which moves the add slot one
            // place further.
            String imagePath = extras.getString("crop_image_path");
            imageAdapter.addItem(imagePath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
