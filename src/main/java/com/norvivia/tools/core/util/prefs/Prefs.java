/*
 * SharedPreferences string store with an expiry. putString writes the value and, beside it, a long
 * expiry time under key + "_expiry". getString returns the default once that time has passed,
 * removing both entries first.
 */
package com.norvivia.tools.core.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 带有效期的 SharedPreferences 存储；ttl 为 -1 时永不过期，过期的值读作不存在
 */
public class Prefs {
    private static final String NAME = "norvivia_prefs";
    private static final String EXPIRY_SUFFIX = "_expiry";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        try {
            SharedPreferences sp = prefs(context);
            if (!sp.contains(key)) {
                return def;
            }
            // A missing expiry entry reads as -1, so a value stored without one never expires.
            long expiry = sp.getLong(key + EXPIRY_SUFFIX, -1L);
            // Example: a value put at 1000 ms with a ttl of 500 gets expiry 1500. A read at 1500
            // still returns it, while a read at 1501 removes the pair and returns def.
            if (expiry != -1L && System.currentTimeMillis() > expiry) {
                sp.edit().remove(key).remove(key + EXPIRY_SUFFIX).commit();
                return def;
            }
            return sp.getString(key, def);
        } catch (Throwable e) {
            return def;
        }
    }

    /**
     * @param ttlMs 有效期毫秒，-1 永不过期
     */
    public static boolean putString(Context context, String key, String val, long ttlMs) {
        try {
            // Only exactly -1 means "no expiry"; any other negative ttl gives a time that has
            // already passed.
            long expiry = ttlMs == -1L ? -1L : System.currentTimeMillis() + ttlMs;
            return prefs(context).edit().putString(key, val).putLong(key + EXPIRY_SUFFIX, expiry).commit();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * @return 存储文件路径
     */
    public static String getPrefsPath(Context context) {
        // The path is assembled from dataDir, "shared_prefs" and the store name plus ".xml".
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        return new File(dir, NAME + ".xml").getPath();
    }
}
