package com.elravo.phone.app;

import android.app.Application;

/**
 * The application: the theme look-ups, the start, the signed-in user and the current house
 * that the screens read through {@link #getInstance()}.
 */
public final class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // ---- start: theme and launch (issue 2) ----

    /** Preference (app.utils.SpUtils) that the guide clears once it has been seen. */
    public static final String KEY_FIRST_LAUNCH = "isFirstLaunch";

    private android.view.ContextThemeWrapper themeContext;
    private boolean agreementInitDone;

    /** The app's theme; every AppActivity sets it before its views are made. */
    public int getThemeId() {
        return com.elravo.phone.R.style.AppTheme;
    }

    private android.util.TypedValue resolve(int attr) {
        if (themeContext == null) {
            themeContext = new android.view.ContextThemeWrapper(this, getThemeId());
        }
        android.util.TypedValue value = new android.util.TypedValue();
        if (!themeContext.getTheme().resolveAttribute(attr, value, true)) {
            throw new android.content.res.Resources.NotFoundException("theme attribute 0x" + Integer.toHexString(attr) + " has no value");
        }
        return value;
    }

    /** A colour the theme gives the attribute, directly or through a colour resource. */
    public int getThemeColor(int attr) {
        android.util.TypedValue value = resolve(attr);
        if (value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return themeContext.getColor(value.resourceId);
    }

    public android.content.res.ColorStateList getThemeColorStateList(int attr) {
        android.util.TypedValue value = resolve(attr);
        if (value.resourceId == 0) {
            return android.content.res.ColorStateList.valueOf(value.data);
        }
        return themeContext.getColorStateList(value.resourceId);
    }

    public android.graphics.drawable.Drawable getThemeDrawable(int attr) {
        android.util.TypedValue value = resolve(attr);
        if (value.resourceId == 0) {
            return new android.graphics.drawable.ColorDrawable(value.data);
        }
        return androidx.core.content.ContextCompat.getDrawable(themeContext, value.resourceId);
    }

    public boolean getThemeBoolean(int attr) {
        return resolve(attr).data != 0;
    }

    /** The id of the resource of this name and type ("attr", "drawable", ...), or 0 if there is none. */
    public int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * Runs once the user has agreed to the privacy terms (now, or on an earlier start): the set-up
     * that must wait for that agreement.
     */
    public void initAfterAgreement() {
        if (agreementInitDone) {
            return;
        }
        agreementInitDone = true;
    }

    /** Called by the splash before its delay: makes sure the agreed set-up has run. */
    public void prepareLaunch() {
        initAfterAgreement();
    }

    /** True until the guide has been seen once. */
    public boolean isFirstLaunch() {
        return app.utils.SpUtils.getDefaultInstance().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        app.utils.SpUtils.getDefaultInstance().putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
    }

    // ---- part B ----

    {
        // The activity stack follows every activity from the first one on.
        com.elravo.phone.manager.ActivityStack.getInstance().init(this);
    }

    // ---- part C: server, database, links ----

    // ---- part D ----

    // ---- part E ----

    // ---- part F ----

    // ---- part G: account and house ----

    // ---- part H ----
}
