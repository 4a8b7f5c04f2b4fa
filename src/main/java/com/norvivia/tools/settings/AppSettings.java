/*
 * Holds the SDK settings. The server address lives in a static field, the app id and channel live
 * in private SharedPreferences, and the device id is read from ANDROID_ID. Reading the channel
 * falls back to the manifest value from AppUtils when nothing was stored.
 */
package com.norvivia.tools.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.norvivia.tools.sensor.AppUtils;

/**
 * SDK 设置：服务器地址、应用 id、渠道、设备广告 id
 */
public class AppSettings {
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";
    private static final String PREFS_NAME = "norvivia_settings";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_CHANNEL = "channel";

    /**
     * Volatile so a URL set on one thread is seen by readers on other threads.
     */
    private static volatile String serverUrl = DEFAULT_SERVER_URL;

    /**
     * @return 服务器地址，以 "/" 结尾
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        // Appends a missing slash, so "api" becomes "api/"; null restores the default.
        if (url != null && !url.endsWith("/")) {
            url = url + "/";
        }
        serverUrl = url == null ? DEFAULT_SERVER_URL : url;
    }

    /**
     * @return 是否已设置了自己的服务器地址
     */
    public static boolean isEnabled() {
        // True once setServerUrl has stored anything other than the default address.
        return !DEFAULT_SERVER_URL.equals(serverUrl);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getAppId(Context context) {
        return prefs(context).getString(KEY_APP_ID, null);
    }

    public static void setAppId(Context context, String appId) {
        // commit writes synchronously and blocks until the value is on disk.
        prefs(context).edit().putString(KEY_APP_ID, appId).commit();
    }

    /**
     * @return 设置的渠道，未设置时为应用声明的渠道
     */
    public static String getChannel(Context context) {
        // The manifest is read on every call, even when a stored channel wins, because the default
        // argument is evaluated first.
        return prefs(context).getString(KEY_CHANNEL, AppUtils.getChannel(context));
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString(KEY_CHANNEL, channel).commit();
    }

    /**
     * @return 设备 id（ANDROID_ID），取不到为 ""
     */
    public static String getAdId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
