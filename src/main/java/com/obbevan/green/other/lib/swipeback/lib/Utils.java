/*
 * Single static helper that makes an activity's window translucent, through the public
 * setTranslucent from API 30 and through reflection below that.
 */
package com.obbevan.green.other.lib.swipeback.lib;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

public class Utils {

    /**
     * Makes the window translucent so the previous activity shows while this one slides away.
     * Before Android 11 there is only the hidden convertToTranslucent, reached by reflection.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> listener = null;
            // The nested listener type is hidden, so it is found by name among Activity's declared
            // classes; it is needed only as a parameter type for the lookup.
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = c;
                }
            }
            Method method;
            // From API 21 the hidden method takes an extra ActivityOptions parameter, so the
            // signature and argument count depend on the version.
            if (Build.VERSION.SDK_INT >= 21) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listener,
                        Class.forName("android.app.ActivityOptions"));
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listener);
                method.setAccessible(true);
                // The null is wrapped in an array so that it is passed as one null argument, not
                // as a null varargs array.
                method.invoke(activity, new Object[]{null});
            }
        } catch (Exception e) {
            // Any reflection failure only prints the trace; the window is left as it was and the
            // caller is not told.
            e.printStackTrace();
        }
    }
}
