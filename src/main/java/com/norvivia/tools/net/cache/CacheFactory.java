/*
 * Keeps five process-wide BaseCache instances, each built on the first request to its getter and
 * returned unchanged to every later caller. The getters are static synchronized, so they share one
 * class lock and two threads cannot build the same cache twice. If construction throws, the error
 * is swallowed and the field stays null. That caller gets null, and the next call tries again.
 */
package com.norvivia.tools.net.cache;

import android.content.Context;

import com.norvivia.tools.config.StringTable;
import com.norvivia.tools.core.common.storage.BaseCache;

/**
 * 存储器
 */
public class CacheFactory extends BaseCache {

    /**
     * Each field stays null until its getter succeeds once; after that it is not reassigned.
     */
    private static BaseCache firstCache;
    private static BaseCache secondCache;
    private static BaseCache thirdCache;
    private static BaseCache fourthCache;
    private static BaseCache fifthCache;

    /**
     * 懒加载创建第一个缓存实例
     */
    public static synchronized BaseCache getFirstCache(Context context) {
        try {
            if (firstCache == null) {
                // The application context is passed rather than the caller's. A null context
                // throws here, and the method returns the still-null field.
                firstCache = new BaseCache(context.getApplicationContext(), StringTable.cache(), 1);
            }
        } catch (Throwable e) {
        }

        return firstCache;
    }

    /**
     * 懒加载创建第二个缓存实例
     */
    public static synchronized BaseCache getSecondCache(Context context) {
        try {
            if (secondCache == null) {
                secondCache = new BaseCache(context.getApplicationContext(), StringTable.cache2(), 1);
            }
        } catch (Throwable e) {
        }
        return secondCache;
    }

    /**
     * 懒加载创建第三个缓存实例
     */
    public static synchronized BaseCache getThirdCache(Context context) {
        try {
            if (thirdCache == null) {
                thirdCache = new BaseCache(context.getApplicationContext(), StringTable.cache3(), 5);
            }
        } catch (Throwable e) {
        }

        return thirdCache;
    }

    /**
     * 懒加载创建第四个缓存实例
     */
    public static synchronized BaseCache getFourthCache(Context context) {
        try {
            if (fourthCache == null) {
                // Unlike the first three getters, this passes the caller's context as given, so
                // the first caller's context is the one this cache keeps.
                fourthCache = new BaseCache(context, StringTable.imageLoader(), 2);
            }
        } catch (Throwable e) {
        }

        return fourthCache;
    }

    /**
     * 懒加载创建第五个缓存实例
     */
    public static synchronized BaseCache getFifthCache(Context context) {
        try {
            if (fifthCache == null) {
                fifthCache = new BaseCache(context, StringTable.cache5(), 3);
            }
        } catch (Throwable e) {
        }

        return fifthCache;
    }
}
