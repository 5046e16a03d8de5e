/*
 * Holds the app-wide state that screens reach through getInstance(). This covers theme look-ups
 * through a lazily made theme context, the signed-in account, the accounts used on this phone and
 * the current house. The account and house state is kept as JSON in private preferences and read
 * back once on first access. onCreate sets the singleton, then the database session, toasts, the
 * HTTP client and the image pipeline. Sign-in, account switches, house loading and sign-out all go
 * through this state and end with a task-clearing start of the next page.
 */
package com.elravo.phone.app;

import android.app.Application;

/**
 * The application: the theme look-ups, the start, the signed-in user and the current house
 * that the screens read through {@link #getInstance()}.
 */
public final class AppApplication extends Application {

    /**
     * Set in onCreate, so getInstance() returns null until the framework has created the
     * application.
     */
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // instance is set first so that the set-up calls below, and anything they start, can
        // already reach getInstance(). The ActivityStack was set up earlier still, by the instance
        // initializer during construction.
        super.onCreate();
        instance = this;
        app.device.db.DatabaseManager.getInstance().getDaoSession(this);
        com.hjq.toast.ToastUtils.init(this);
        initHttp();
        initImagePipeline();
    }

    // ---- theme and launch ----

    /** Preference (app.utils.SpUtils) that the guide clears once it has been seen. */
    public static final String KEY_FIRST_LAUNCH = "isFirstLaunch";

    /**
     * Made on first use by resolve() with getThemeId(), so look-ups read the app theme even from
     * code holding no activity.
     */
    private android.view.ContextThemeWrapper themeContext;
    /**
     * Set by the first initAfterAgreement() call, so every later call returns at once.
     */
    private boolean agreementInitDone;

    /** The app's theme; every AppActivity sets it before its views are made. */
    public int getThemeId() {
        return com.elravo.phone.R.style.AppTheme;
    }

    /**
     * Every theme look-up passes through here. An attribute the theme leaves without a value
     * throws Resources.NotFoundException with its hex id, rather than returning an empty
     * TypedValue.
     */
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
        // An inline colour comes back as a colour type with the ARGB value in data. Anything else
        // is taken as a reference to a colour resource and read through resourceId.
        if (value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return themeContext.getColor(value.resourceId);
    }

    public android.content.res.ColorStateList getThemeColorStateList(int attr) {
        android.util.TypedValue value = resolve(attr);
        // A resourceId of 0 means the theme holds a literal value rather than a resource, so data
        // is wrapped as a one-colour list.
        if (value.resourceId == 0) {
            return android.content.res.ColorStateList.valueOf(value.data);
        }
        return themeContext.getColorStateList(value.resourceId);
    }

    public android.graphics.drawable.Drawable getThemeDrawable(int attr) {
        android.util.TypedValue value = resolve(attr);
        // With no resource behind the attribute, data is taken as a colour and drawn as a flat
        // ColorDrawable.
        if (value.resourceId == 0) {
            return new android.graphics.drawable.ColorDrawable(value.data);
        }
        return androidx.core.content.ContextCompat.getDrawable(themeContext, value.resourceId);
    }

    public boolean getThemeBoolean(int attr) {
        // Any non-zero data counts as true.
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
        // initAfterAgreement() is guarded by its flag, so calling it on every start runs its work
        // once.
        initAfterAgreement();
    }

    /** True until the guide has been seen once. */
    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install with nothing stored under KEY_FIRST_LAUNCH counts
        // as a first launch.
        return app.utils.SpUtils.getDefaultInstance().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        app.utils.SpUtils.getDefaultInstance().putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
    }

    /**
     * Opens the main page and closes the calling screen: the home page when a login is saved,
     * else the login page.
     */
    public void launchMainPage(android.app.Activity activity) {
        android.content.Intent intent = new android.content.Intent();
        // The stored account decides the page; hasSavedLogin() reads the preferences on its first
        // call.
        if (hasSavedLogin()) {
            intent.setClassName(activity, "com.elravo.phone.ui.activity.HomeActivity");
        } else {
            intent.setClassName(activity, "com.elravo.phone.ui.activity.LoginActivity");
            // Only the login branch clears the task, so no screen stays under the login page. Both
            // branches then finish the caller, so Back does not return to it.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    // ---- image pipeline and activity stack ----

    /**
     * Fresco's image pipeline, which the scene icons and the status layout's loading view draw
     * through, on Java memory and decoders (the native ones are not shipped here).
     */
    public void initImagePipeline() {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this,
                com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this)
                        .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                        .setImageTranscoderType(com.facebook.imagepipeline.core.ImageTranscoderType.JAVA_TRANSCODER)
                        .experiment().setNativeCodeDisabled(true)
                        .build());
    }

    {
        // The activity stack follows every activity from the first one on.
        com.elravo.phone.manager.ActivityStack.getInstance().init(this);
    }

    // ---- server, database, links ----

    /** The preferences the signed-in account, the saved accounts and the current house are kept in. */
    private static final String LOGIN_PREFS = "login";
    private static final com.google.gson.Gson LOGIN_GSON = new com.google.gson.Gson();

    /** The push service's id for this phone, sent with each sign-in (null when there is none). */
    public String pushDeviceId;

    private com.elravo.api.entity.LoginBean loginBean;
    private com.elravo.api.entity.HouseBean houseBean;
    private boolean loginRestored;

    /**
     * Sets up the HTTP client every request goes through: the server's base URL (the system
     * property elravo.api.url when set, as the server's stand-in does, else the configured one),
     * the reply handler and the signed-in user's token on each request.
     */
    public void initHttp() {
        String server = System.getProperty("elravo.api.url", app.config.release.ReleaseAppConfig.apiBaseUrl);
        com.hjq.http.EasyConfig.with(new okhttp3.OkHttpClient.Builder().build())
                .setServer(server)
                .setHandler(new com.elravo.api.http.RequestHandler(this))
                .setInterceptor(new com.hjq.http.interceptor.RequestInterceptor() {
                    @Override
                    public void interceptArguments(com.hjq.http.request.HttpRequest<?> httpRequest,
                                                   com.hjq.http.model.HttpParams params,
                                                   com.hjq.http.model.HttpHeaders headers) {
                        // Read on every request rather than once, so a sign-in or sign-out takes
                        // effect on the next call without rebuilding the client. Without a
                        // non-empty token, no Authorization header is sent.
                        com.elravo.api.entity.LoginBean login = getLoginBeanValue();
                        if (login != null && !android.text.TextUtils.isEmpty(login.getToken())) {
                            headers.put("Authorization", "Bearer " + login.getToken());
                        }
                    }
                })
                .setLogEnabled(app.config.release.ReleaseAppConfig.debugMode)
                .into();
    }

    private android.content.SharedPreferences loginPrefs() {
        return getSharedPreferences(LOGIN_PREFS, MODE_PRIVATE);
    }

    private void restoreLogin() {
        // Runs once per process. The flag stops a later read from overwriting a value a setter
        // already put in memory, which is why every setter calls this first.
        if (loginRestored) {
            return;
        }
        loginRestored = true;
        // With no stored JSON the string is null and Gson returns null, so a fresh install has no
        // account and no house.
        loginBean = LOGIN_GSON.fromJson(loginPrefs().getString("login", null), com.elravo.api.entity.LoginBean.class);
        houseBean = LOGIN_GSON.fromJson(loginPrefs().getString("house", null), com.elravo.api.entity.HouseBean.class);
    }

    /** The signed-in account, or null when no one is signed in. */
    public com.elravo.api.entity.LoginBean getLoginBeanValue() {
        restoreLogin();
        return loginBean;
    }

    public boolean hasSavedLogin() {
        return getLoginBeanValue() != null;
    }

    /** Keeps the account as the signed-in one, also for the next start. */
    public void setLoginBean(com.elravo.api.entity.LoginBean login) {
        restoreLogin();
        loginBean = login;
        // A null login removes the stored key, because putString with a null value acts as a
        // removal.
        loginPrefs().edit().putString("login", login == null ? null : LOGIN_GSON.toJson(login)).apply();
        // the accounts signed in on this phone show this one as it now is (its profile)
        java.util.List<com.elravo.api.entity.LoginBean> logins = getLoginBeans();
        // Entries with the same phone are replaced in place, keeping their order. With a null
        // login samePhone never matches, so signing out leaves the list unchanged.
        for (int i = 0; i < logins.size(); i++) {
            if (samePhone(logins.get(i), login)) {
                logins.set(i, login);
            }
        }
        saveLoginBeans(logins);
    }

    /** Signs the account in: keeps it, its phone, and adds it to the accounts signed in on this phone. */
    public void saveLogin(String phone, com.elravo.api.entity.LoginBean login) {
        // The phone is saved before the account, and setLoginBean already refreshes matching
        // entries. The loop below then drops every entry with this phone, so the account appears
        // once, at the front.
        savePhone(phone);
        setLoginBean(login);
        java.util.List<com.elravo.api.entity.LoginBean> logins = getLoginBeans();
        for (java.util.Iterator<com.elravo.api.entity.LoginBean> it = logins.iterator(); it.hasNext(); ) {
            if (samePhone(it.next(), login)) {
                it.remove();
            }
        }
        // Example: with [A, B] stored and A signing in again, the loop leaves [B], and this line
        // makes it [A, B] with A holding the new login.
        logins.add(0, login);
        saveLoginBeans(logins);
    }

    /** The accounts signed in on this phone, the latest first. */
    public java.util.List<com.elravo.api.entity.LoginBean> getLoginBeans() {
        com.elravo.api.entity.LoginBean[] logins = LOGIN_GSON.fromJson(
                loginPrefs().getString("logins", "[]"), com.elravo.api.entity.LoginBean[].class);
        // Copied into an ArrayList because Arrays.asList has a fixed size, while callers remove
        // from and add to the list.
        return new java.util.ArrayList<>(java.util.Arrays.asList(logins));
    }

    public void saveLoginBeans(java.util.List<com.elravo.api.entity.LoginBean> logins) {
        loginPrefs().edit().putString("logins", LOGIN_GSON.toJson(logins)).apply();
    }

    private static boolean samePhone(com.elravo.api.entity.LoginBean a, com.elravo.api.entity.LoginBean b) {
        // Accounts without user info never match. Two accounts whose phones are both null do
        // match, since TextUtils.equals treats two nulls as equal.
        return a != null && b != null && a.getUserInfo() != null && b.getUserInfo() != null
                && android.text.TextUtils.equals(a.getUserInfo().getPhone(), b.getUserInfo().getPhone());
    }

    /** Keeps the phone number the user signs in (or changes the account) with. */
    public void savePhone(String phone) {
        loginPrefs().edit().putString("phone", phone).apply();
    }

    public String getPhone() {
        // Gives an empty string, not null, when no phone was saved.
        return loginPrefs().getString("phone", "");
    }

    /** The house the screens show, or null before the houses were loaded. */
    public com.elravo.api.entity.HouseBean getHouseBean() {
        restoreLogin();
        return houseBean;
    }

    public void setCurrentHouse(com.elravo.api.entity.HouseBean house) {
        // Restoring first keeps a later lazy restore from overwriting this house. A null house
        // removes the stored one.
        restoreLogin();
        houseBean = house;
        loginPrefs().edit().putString("house", house == null ? null : LOGIN_GSON.toJson(house)).apply();
    }

    /** The current house's serial number, or "" when there is none. */
    public String getHouseSerialNo() {
        com.elravo.api.entity.HouseBean house = getHouseBean();
        // Never null, so callers can use equals and isEmpty on it without a null check.
        return house == null || house.getHouseSerialNo() == null ? "" : house.getHouseSerialNo();
    }

    private void openAndClear(android.content.Context context, String activityClass) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, activityClass);
        // NEW_TASK lets this run from the application context, and CLEAR_TASK removes every screen
        // below the new one.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** The push link (SignalR) of the house on show; it connects and re-links by itself. */
    private com.elravo.phone.signalr.SignalRManager signalRManager;
    /**
     * The house the current link was made for. It is compared only while signalRManager is
     * non-null, so it is left unchanged when the link stops.
     */
    private String signalRHouseSerialNo;

    /**
     * Links the push of the house on show (the home page calls it whenever it shows a house): a
     * new link when the house changed, none while no one is signed in or no house is current.
     */
    public void updateSignalRConnection() {
        String houseSerialNo = getHouseSerialNo();
        // Example: with a link for house H1 and H1 still current, the method returns here. A
        // switch to H2 stops the H1 link and, while someone is signed in, opens one for H2.
        if (signalRManager != null && houseSerialNo.equals(signalRHouseSerialNo)) {
            return;
        }
        stopSignalR();
        // With no one signed in, or with an empty serial number, the old link stays stopped and no
        // new one is made.
        if (getLoginBeanValue() != null && !houseSerialNo.isEmpty()) {
            signalRHouseSerialNo = houseSerialNo;
            signalRManager = new com.elravo.phone.signalr.SignalRManager();
        }
    }

    private void stopSignalR() {
        if (signalRManager != null) {
            signalRManager.stopConnect(false);
            // Clearing the field makes the next updateSignalRConnection() build a new link even
            // for the same house.
            signalRManager = null;
        }
    }

    /** Signs out: forgets the signed-in account and the current house, and opens the login page. */
    public void logoutToLogin() {
        // The link stops before the account goes. Account and house are both cleared before the
        // login page opens, so that page starts with no signed-in state.
        stopSignalR();
        setLoginBean(null);
        setCurrentHouse(null);
        openAndClear(this, "com.elravo.phone.ui.activity.LoginActivity");
    }

    /** The account was closed: it is also taken off the accounts signed in on this phone. */
    public void logOff() {
        java.util.List<com.elravo.api.entity.LoginBean> logins = getLoginBeans();
        // Read before logoutToLogin() clears it. The list is saved without this account first, so
        // it does not reappear among the saved accounts.
        com.elravo.api.entity.LoginBean closed = getLoginBeanValue();
        for (java.util.Iterator<com.elravo.api.entity.LoginBean> it = logins.iterator(); it.hasNext(); ) {
            if (samePhone(it.next(), closed)) {
                it.remove();
            }
        }
        saveLoginBeans(logins);
        logoutToLogin();
    }


    // c2: the phone's location, as LocationService last found it (null before the first fix)
    public com.elravo.phone.bean.LocationData locationData;

    /** Loads the current house (or the first one) from the server into the database, then opens the home page. */
    public void reloadHouses(android.app.Activity activity, String waitText) {
        loadHouses(activity, false, waitText);
    }

    /** As reloadHouses; forceReset takes the account's first house instead of the current one. */
    public void reloadHousesWithDelete(android.app.Activity activity, boolean forceReset, String waitText) {
        loadHouses(activity, forceReset, waitText);
    }

    private void loadHouses(android.app.Activity activity, boolean forceReset, String waitText) {
        // The current serial number is passed so the loader can keep that house; forceReset asks
        // for the account's first house instead.
        new app.data.store.HouseDataManager(this).loadHouseData(getHouseSerialNo(), forceReset,
                new app.data.store.HouseDataManager.Listener() {
                    @Override
                    public void onStart() {
                        if (activity instanceof AppActivity) {
                            // With no text the wait dialog shows at once; with text it goes
                            // through showWaitDialogDelayed. Screens that are not an AppActivity
                            // get no dialog, and onFinish hides it under the same check.
                            if (waitText == null) {
                                ((AppActivity) activity).showWaitDialog();
                            } else {
                                ((AppActivity) activity).showWaitDialogDelayed(waitText);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(com.elravo.api.entity.HouseBean house) {
                        // The house is made current before the next page opens, so that page reads
                        // it through getHouseBean().
                        setCurrentHouse(house);
                        // with no house yet, the user first creates one
                        openAndClear(activity, house == null
                                ? "com.elravo.phone.ui.activity.FamilyInfoActivity"
                                : "com.elravo.phone.ui.activity.HomeActivity");
                    }

                    @Override
                    public void onFailure(java.util.List<String> errorMessages) {
                        // Only the last message is shown. An empty list shows nothing, and the
                        // screen stays as it was.
                        if (!errorMessages.isEmpty()) {
                            com.hjq.toast.ToastUtils.show(errorMessages.get(errorMessages.size() - 1));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (activity instanceof AppActivity) {
                            ((AppActivity) activity).hideWaitDialog();
                        }
                    }
                });
    }

    /** Signs in with another saved account and loads its houses. */
    public void switchAccount(android.app.Activity activity, com.elravo.api.entity.LoginBean login) {
        // The phone comes from the account when it has user info; otherwise the saved phone is
        // kept.
        saveLogin(login.getUserInfo() == null ? getPhone() : login.getUserInfo().getPhone(), login);
        // Clearing the house makes getHouseSerialNo() pass an empty number, and forceReset then
        // picks the new account's first house.
        setCurrentHouse(null);
        reloadHousesWithDelete(activity, true, null);
    }

    // ---- home: settings and house transfer ----

    /** The user's app settings, as the home loads them on start (user/appsetting/getallsetting). */
    public com.elravo.api.entity.SettingBean settingBean;

    /**
     * A house that another user transfers to this one, found when the home opens: its offer in a
     * confirm dialog. Accepting approves the transfer on the server and plays the welcome into the
     * house (TransferAnimationActivity, which makes it the current house); refusing declines it.
     */
    public void showTransferDialog(android.app.Activity activity, String content, String transferSerialNo,
                                   String houseSerialNo, String congratulations) {
        app.dialog.ConfirmDialog.ConfirmDialogBuilder builder = new app.dialog.ConfirmDialog.ConfirmDialogBuilder(activity);
        builder.setContentText(content)
                .setLeftButtonText(com.elravo.phone.R.string.transfer_refuse)
                .setRightButtonText(com.elravo.phone.R.string.transfer_accept)
                .setButtonClickListener(new app.dialog.ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick(com.hjq.base.BaseDialog dialog) {
                        // Both buttons dismiss the dialog before the server call. Refusing has no
                        // follow-up when the server succeeds.
                        dialog.dismiss();
                        answerTransfer(activity, transferSerialNo, false, null);
                    }

                    @Override
                    public void onRightClick(com.hjq.base.BaseDialog dialog) {
                        dialog.dismiss();
                        // The welcome screen starts only after the server accepts the approval. A
                        // failure shows a toast and leaves the user where they are.
                        answerTransfer(activity, transferSerialNo, true, () -> {
                            android.content.Intent intent = new android.content.Intent(activity, com.elravo.phone.ui.activity.TransferAnimationActivity.class);
                            intent.putExtra("houseSerialNo", houseSerialNo);
                            intent.putExtra("congratulations", congratulations);
                            activity.startActivity(intent);
                        });
                    }
                });
        builder.create().show();
    }

    private void answerTransfer(android.app.Activity activity, String transferSerialNo, boolean accept, Runnable then) {
        // The activity must be a LifecycleOwner, or this cast throws ClassCastException.
        com.elravo.api.http.LLHttpManager.approvalTransfer((androidx.lifecycle.LifecycleOwner) activity, transferSerialNo, accept,
                new com.hjq.http.listener.HttpCallback<com.elravo.api.http.model.HttpData<Void>>(null) {
                    @Override
                    public void onSucceed(com.elravo.api.http.model.HttpData<Void> result) {
                        if (then != null) {
                            then.run();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Shows the exception's message as a toast, and then is not run.
                        com.hjq.toast.ToastUtils.show(e.getMessage());
                    }
                });
    }

    // ---- scene icons ----

    /** The icons a scene can take (assets/scene_icon); a new scene gets the first. */
    public String[] getSceneIcons() {
        // Read from the scene_icon string array resource on each call.
        return getResources().getStringArray(com.elravo.phone.R.array.scene_icon);
    }

    /** The icons an intent scene can take (assets/scene_intent_icon). */
    public String[] getSceneIntentIcons() {
        return getResources().getStringArray(com.elravo.phone.R.array.scene_intent_icon);
    }
}
