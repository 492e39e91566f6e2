/*
 * Reads the app's own version name from the package manager.
 */
package com.obbevan.green.other.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getLocalVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details, only the basic info that holds
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives an empty string rather than an exception.
            return "";
        }
    }
}
