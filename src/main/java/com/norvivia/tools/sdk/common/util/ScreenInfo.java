/*
 * Reads the display metrics once per instance; getInstance builds a new one on each call, so sizes
 * reflect the orientation at that moment.
 */
package com.norvivia.tools.sdk.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息（当前方向下的像素尺寸与 dp 换算）
 */
public class ScreenInfo {
    private final DisplayMetrics metrics;

    private ScreenInfo(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenInfo getInstance(Context context) {
        return new ScreenInfo(context);
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    /**
     * @return 屏幕较长的一边
     */
    public int getMaxDisplaySize() {
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public int toPx(int dp) {
        // Adds 0.5 before truncating to round: 3 dp at density 2.75 is 8.25, giving 8.
        return (int) (toPxFloat(dp) + 0.5f);
    }

    public float toPxFloat(float dp) {
        return dp * metrics.density;
    }
}
