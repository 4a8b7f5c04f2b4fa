/*
 * Reports whether an activity, service or receiver class of this package is declared in the
 * manifest. It asks PackageManager for the component's info under a ComponentName built from the
 * context and the class.
 */
package com.norvivia.tools.core.util.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查组件是否已在清单中声明
 */
public class ComponentChecker {
    public static boolean isActivityRegistered(Context context, Class<?> cls) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(context, cls), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceRegistered(Context context, Class<?> cls) {
        try {
            return context.getPackageManager().getServiceInfo(new ComponentName(context, cls), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isReceiverRegistered(Context context, Class<?> cls) {
        try {
            return context.getPackageManager().getReceiverInfo(new ComponentName(context, cls), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
