/*
 * Converts dp to pixels rounded to the nearest whole pixel: 3dp at density 1.5 gives (int)(4.5 +
 * 0.5) = 5.
 */
package com.obbevan.green.other.lib.flowlayout;

import android.content.Context;

public class TagFlowLayout {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
