/*
 * Reports whether the fine or the coarse location permission is granted, each checked with
 * checkCallingOrSelfPermission, so a grant to either the calling process or this app counts.
 */
package com.norvivia.tools.sdk.util.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionUtils {

    /**
     * 是否有精确定位权限
     */
    public static boolean hasFineLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有粗略定位权限
     */
    public static boolean hasCoarseLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
