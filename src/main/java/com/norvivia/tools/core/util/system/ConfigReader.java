/*
 * Looks up a package's ApplicationInfo and returns its icon resource id and label as an AppInfo.
 * An unknown package, or any other failure, gives null.
 */
package com.norvivia.tools.core.util.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取应用信息
 */
public class ConfigReader {
    /**
     * @return 包的图标与名称，读不到为 null
     */
    public static AppInfo load(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            // getApplicationLabel returns a CharSequence, so String.valueOf turns it into the
            // String that AppInfo stores.
            return new AppInfo(info.icon, String.valueOf(pm.getApplicationLabel(info)));
        } catch (Throwable e) {
            return null;
        }
    }
}
