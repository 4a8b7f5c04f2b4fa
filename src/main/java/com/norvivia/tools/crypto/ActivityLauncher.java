/*
 * Opens a URL with ACTION_VIEW after asking the package manager which activity would handle it. If
 * that activity is the system chooser, the intent stays implicit so the user picks an app.
 * Otherwise the intent is pinned to the resolved default handler. Returns true when startActivity
 * does not throw, false on any failure.
 */
package com.norvivia.tools.crypto;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * 启动
 */
public class ActivityLauncher {
    /**
     * 打开url
     * @param context 上下文
     * @param url url
     * @return 是否成功
     */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ResolveInfo mInfo = context.getPackageManager().resolveActivity(intent, 0);
            // resolveActivity returns the chooser (package "android" or ResolverActivity) when
            // several apps match and none is the default. If nothing matches it returns null, the
            // dereference throws, and the method returns false.
            if (mInfo.activityInfo.packageName.equals("android") ||
                    mInfo.activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the activity be started from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(mInfo.activityInfo.packageName, mInfo.activityInfo.name));
                context.startActivity(intent);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
