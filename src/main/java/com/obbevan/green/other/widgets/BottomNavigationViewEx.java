/*
 * Turns dp into whole pixels by multiplying by the screen density and rounding, the same way
 * DensityUtil.dp2px does.
 */
package com.obbevan.green.other.widgets;

import android.content.Context;

public class BottomNavigationViewEx {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
