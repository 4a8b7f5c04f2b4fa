/*
 * Converts dp to whole pixels with the screen density, rounding to nearest: 3 dp at density 1.5 is
 * 4.5, plus 0.5 gives 5.
 */
package com.norvivia.tools.sdk.base.util;

import android.content.Context;

import com.norvivia.tools.sdk.common.util.ScreenInfo;

/**
 * dp 转 px
 */
public class DisplayUtils {
    public static int dp(Context context, float dp) {
        return (int) (ScreenInfo.getInstance(context).toPxFloat(dp) + 0.5f);
    }
}
