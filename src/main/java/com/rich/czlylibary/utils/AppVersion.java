/*
 * Reads the app's version name from the package manager, using the Application held by AppContext.
 */
package com.rich.czlylibary.utils;

import android.content.pm.PackageInfo;

public class AppVersion {



    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        // Any exception is swallowed, including the one getApplication throws before setup, so
        // callers always get a String; it is empty when no name is available.
        try {
            PackageInfo packageInfo = AppContext.getApplication().getPackageManager()
                    .getPackageInfo(AppContext.getApplication().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            }
        } catch (Exception e) {
        }
        return "";
    }


}
