/*
 * Holds the app id and a secret key. checkAppId trims the id and stores it in AppSettings and
 * BaseConfig. handleIntent reads the key from the "secretKey" extra and keeps it both in memory
 * and in Prefs with no expiry. getSecretKey uses the memory copy and reloads it from Prefs after
 * release has cleared it.
 */
package com.norvivia.tools.core.feature.share.auth;

import android.content.Context;
import android.content.Intent;

import com.norvivia.tools.config.model.BaseConfig;
import com.norvivia.tools.core.util.prefs.Prefs;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.settings.AppSettings;

/**
 * 应用id与密钥
 */
public class AppAuth {
    public static final String EXTRA_SECRET_KEY = "secretKey";
    private static final String KEY_SECRET = "secret_key";

    private static String secretKey;

    /**
     * 检查并保存应用id
     * @return 应用id为空时false
     */
    public static boolean checkAppId(Context context, String appId) {
        String id = StringUtils.normalize(appId);
        // Null, empty or all-whitespace ids are rejected before anything is stored.
        if (id == null) {
            return false;
        }
        AppSettings.setAppId(context, id);
        BaseConfig.setAppKey(id);
        return true;
    }

    /**
     * 从intent中取出密钥并保存
     */
    public static void handleIntent(Context context, Intent intent) {
        String key = intent == null ? null : StringUtils.normalize(intent.getStringExtra(EXTRA_SECRET_KEY));
        // A missing or blank extra leaves the key stored earlier in place.
        if (key != null) {
            secretKey = key;
            Prefs.putString(context, KEY_SECRET, key, -1L);
        }
    }

    public static String getSecretKey(Context context) {
        if (secretKey == null) {
            secretKey = Prefs.getString(context, KEY_SECRET, null);
        }
        return secretKey;
    }

    /**
     * 释放内存中的密钥
     */
    public static void release(Context context) {
        secretKey = null;
    }
}
