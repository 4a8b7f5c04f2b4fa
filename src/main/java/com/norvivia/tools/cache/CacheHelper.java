/*
 * Reads and writes string entries in CacheFactory's second cache. get falls back to def when there
 * is no cache or no value; put gives false without a cache, else the cache's own result.
 */
package com.norvivia.tools.cache;

import android.content.Context;

import com.norvivia.tools.core.common.storage.BaseCache;
import com.norvivia.tools.net.cache.CacheFactory;

/**
 * 页面缓存：key -> 内容，带有效期
 */
public class CacheHelper {

    /**
     * 读取缓存
     * @return 内容，无缓存或已过期返回def
     */
    public static String get(Context context, String key, String def) {
        BaseCache cache = CacheFactory.getSecondCache(context);
        String value = cache == null ? null : cache.get(key);
        return value == null ? def : value;
    }

    /**
     * 保存缓存
     * @param ttlMs 有效期（毫秒），小于0表示永不过期
     */
    public static boolean put(Context context, String key, String value, long ttlMs) {
        BaseCache cache = CacheFactory.getSecondCache(context);
        if (cache == null) {
            return false;
        }
        return cache.put(key, value, ttlMs);
    }
}
