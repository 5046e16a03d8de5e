/*
 * Lets a fragment set the status bar itself whenever it becomes visible, either on resume or when
 * it is shown again after being hidden. It uses an ImmersionBar config built once and kept.
 * Fragments opt in by overriding isStatusBarEnabled(), and the dark-font choice comes from the
 * theme's statusBarIsDarkFont attribute.
 */
package com.elravo.phone.app;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;

import app.base.BaseFragment;

/**
 * A fragment that can drive the status bar itself (immersion bar): a tab of the home page.
 */
public abstract class BaseFragment2<A extends AppActivity> extends BaseFragment<A> {

    private ImmersionBar statusBarConfig;

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments shown and hidden within one activity get no resume, so the bar is applied here
        // as well as in onResume.
        if (!hidden && isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /** True when this fragment sets the status bar while it shows; else the activity's stays. */
    public boolean isStatusBarEnabled() {
        return false;
    }

    public boolean isStatusBarDarkFont() {
        return AppApplication.getInstance().getThemeBoolean(com.elravo.phone.R.attr.statusBarIsDarkFont);
    }

    @NonNull
    public ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont());
    }

    /** Made once, on first use, by createStatusBarConfig(). */
    @NonNull
    public ImmersionBar getStatusBarConfig() {
        // Built on first need, so createStatusBarConfig() runs after the fragment exists, and
        // overrides of it take effect.
        if (statusBarConfig == null) {
            statusBarConfig = createStatusBarConfig();
        }
        return statusBarConfig;
    }
}
