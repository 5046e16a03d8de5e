/*
 * Stand-in for com.hjq.base.BaseActivity (the com.hjq base library is not served): the base of the
 * app's activities. It lays out getLayoutId(), then calls initView() and initData(), and starts
 * activities for a result with a callback.
 */
package com.hjq.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.BundleAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;
import com.hjq.base.action.KeyboardAction;

import java.util.Random;

public abstract class BaseActivity extends AppCompatActivity
        implements ActivityAction, ClickAction, HandlerAction, BundleAction, KeyboardAction {

    /** Result callbacks by request code. */
    private SparseArray<OnActivityCallback> activityCallbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    public void initActivity() {
        initLayout();
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public void initLayout() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            initSoftKeyboard();
        }
    }

    /** A tap outside an input closes the soft keyboard. */
    public void initSoftKeyboard() {
        getContentView().setOnClickListener(v -> hideKeyboard(getCurrentFocus()));
    }

    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Nullable
    @Override
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    @Override
    public void onClick(View view) {
    }

    /** Each touch down hands the focused view here; screens with inputs hide the keyboard when the touch is outside them. */
    public void onTouchOutside(android.view.MotionEvent event, View focused) {
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            onTouchOutside(event, getCurrentFocus());
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        hideKeyboard(getCurrentFocus());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCallbacks();
    }

    public void startActivityForResult(Class<? extends android.app.Activity> clazz, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), null, callback);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        startActivityForResult(intent, null, callback);
    }

    public void startActivityForResult(Intent intent, @Nullable Bundle options, OnActivityCallback callback) {
        if (activityCallbacks == null) {
            activityCallbacks = new SparseArray<>(1);
        }
        // A request code in the low 16 bits that no pending callback holds.
        int requestCode;
        do {
            requestCode = new Random().nextInt(1 << 16);
        } while (activityCallbacks.get(requestCode) != null);
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback;
        if (activityCallbacks != null && (callback = activityCallbacks.get(requestCode)) != null) {
            callback.onActivityResult(resultCode, data);
            activityCallbacks.remove(requestCode);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnActivityCallback {

        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
