/*
 * Immutable pair of an app's icon resource id and display name. ConfigReader.load builds it, and
 * PushNotifier reads it for the notification icon and title.
 */
package com.norvivia.tools.core.util.system;

/**
 * 应用图标与名称
 */
public class AppInfo {
    private final int icon;
    private final String appName;

    public AppInfo(int icon, String appName) {
        this.icon = icon;
        this.appName = appName;
    }

    public int getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }
}
