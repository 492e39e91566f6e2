/*
 * Maps t to 0.5·((2t−1)³+1), so 0→0, 0.5→0.5 and 1→1, with zero slope at the middle.
 */
package com.obbevan.green.other.lib.contextmenu.lib;

import android.view.animation.Interpolator;

/**
 * 三次曲线插值：两端快，中间停顿
 */
public class HesitateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // For example, t=0.25 gives −0.5, then 0.5·(−0.125+1)=0.4375.
        input = 2*input-1.0f;
        return 0.5f * (input*input*input +1);
    }
}
