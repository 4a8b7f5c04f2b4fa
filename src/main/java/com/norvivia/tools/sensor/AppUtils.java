/*
 * Reads the channel name declared in the app manifest's meta-data and exposes the platform SDK
 * level.
 */
package com.norvivia.tools.sensor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 应用信息
 */
public class AppUtils {
    /**
     * Manifest meta-data name whose value is the channel; AppSettings.getChannel falls back to
     * this value.
     */
    private static final String CHANNEL_META_KEY = "NORVIVIA_CHANNEL";

    /**
     * @return 清单 meta-data 中声明的渠道，未声明为 ""
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(CHANNEL_META_KEY);
                if (value != null) {
                    // String.valueOf lets a numeric meta-data value, such as an integer channel,
                    // come back as text.
                    return String.valueOf(value);
                }
            }
        } catch (Throwable e) {
        }
        // Also reached when the lookup throws, so a missing key, missing meta-data or a failed
        // lookup all give an empty string.
        return "";
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
