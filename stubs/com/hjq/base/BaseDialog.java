/*
 * Stand-in for com.hjq.base.BaseDialog and its Builder (the com.hjq base library is not served):
 * a dialog built by a Builder that holds its content view, size, gravity and listeners.
 */
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.hjq.base.action.ActivityAction;
import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends AppCompatDialog implements ActivityAction, HandlerAction,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private final List<OnShowListener> showListeners = new ArrayList<>();
    private final List<OnDismissListener> dismissListeners = new ArrayList<>();
    @Nullable
    private Runnable countdown;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        super.setOnShowListener(this);
        super.setOnDismissListener(this);
    }

    /** The view the builder set as content, or null before one is set. */
    @Nullable
    public View getContentView() {
        View content = findViewById(Window.ID_ANDROID_CONTENT);
        return content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                ? ((ViewGroup) content).getChildAt(0) : null;
    }

    public void addOnShowListener(@Nullable OnShowListener listener) {
        if (listener != null) {
            showListeners.add(listener);
        }
    }

    public void addOnDismissListener(@Nullable OnDismissListener listener) {
        if (listener != null) {
            dismissListeners.add(listener);
        }
    }

    public void removeOnDismissListener(@Nullable OnDismissListener listener) {
        dismissListeners.remove(listener);
    }

    /**
     * Shows the dialog and calls the listener with seconds, seconds - 1, ... 0, one call a second, the first at once
     * (its callers build the dialog and count down on it, none shows it); a dismiss stops it.
     */
    public void startCountdown(int seconds, CountdownListener listener) {
        removeCallbacks();
        if (!isShowing()) {
            show();
        }
        countdown = new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                listener.onCountdown(left);
                if (left-- > 0) {
                    postDelayed(this, 1000);
                }
            }
        };
        post(countdown);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        for (OnShowListener listener : new ArrayList<>(showListeners)) {
            listener.onShow(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        removeCallbacks();
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismiss(this);
        }
    }

    public interface OnShowListener {

        void onShow(BaseDialog dialog);
    }

    public interface OnDismissListener {

        void onDismiss(BaseDialog dialog);
    }

    public interface CountdownListener {

        void onCountdown(int time);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ActivityAction, ClickAction, HandlerAction {

        private final Context context;
        @Nullable
        private BaseDialog dialog;
        @Nullable
        private View contentView;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.NO_GRAVITY;
        private int animStyle;
        private final List<OnShowListener> showListeners = new ArrayList<>();
        private final List<OnDismissListener> dismissListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = params.width;
                }
                if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = params.height;
                }
            }
            if (dialog != null) {
                dialog.setContentView(view);
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            animStyle = id;
            return (B) this;
        }

        public B addOnShowListener(OnShowListener listener) {
            if (dialog != null) {
                dialog.addOnShowListener(listener);
            } else {
                showListeners.add(listener);
            }
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            if (dialog != null) {
                dialog.addOnDismissListener(listener);
            } else {
                dismissListeners.add(listener);
            }
            return (B) this;
        }

        /** Makes the dialog once; later calls return the same one. */
        public BaseDialog create() {
            if (contentView == null) {
                throw new IllegalArgumentException("set a content view before create()");
            }
            if (dialog != null) {
                return dialog;
            }
            dialog = createDialog(context);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            for (OnShowListener listener : showListeners) {
                dialog.addOnShowListener(listener);
            }
            for (OnDismissListener listener : dismissListeners) {
                dialog.addOnDismissListener(listener);
            }
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = width;
                params.height = height;
                params.gravity = gravity;
                if (animStyle != 0) {
                    params.windowAnimations = animStyle;
                }
                window.setAttributes(params);
            }
            return dialog;
        }

        public BaseDialog createDialog(Context context) {
            return new BaseDialog(context);
        }

        public void show() {
            Activity activity = getActivity();
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return;
            }
            if (!isCreated()) {
                create();
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public boolean isCreated() {
            return dialog != null;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        @Nullable
        public BaseDialog getDialog() {
            return dialog;
        }

        @Nullable
        public View getContentView() {
            return contentView;
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            if (contentView == null) {
                throw new IllegalStateException("set a content view first");
            }
            return contentView.findViewById(id);
        }

        @Override
        public Context getContext() {
            return context;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public String getString(@StringRes int id, Object... args) {
            return context.getString(id, args);
        }

        public <S> S getSystemService(Class<S> serviceClass) {
            return ContextCompat.getSystemService(context, serviceClass);
        }

        public Drawable getDrawable(int id) {
            return ContextCompat.getDrawable(context, id);
        }

        public int getColor(int id) {
            return ContextCompat.getColor(context, id);
        }

        @Override
        public void onClick(@NonNull View view) {
        }
    }
}
