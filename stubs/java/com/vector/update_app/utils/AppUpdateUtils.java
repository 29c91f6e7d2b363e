// Stand-in for the update-app library (com.vector.update_app), which no registry serves.
package com.vector.update_app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUpdateUtils {

    private AppUpdateUtils() {
    }

    /**
     * The installed versionName, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
