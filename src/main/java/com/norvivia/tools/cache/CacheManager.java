/*
 * Same pattern as CacheHelper but on CacheFactory's first cache, and get gives null rather than a
 * caller default when there is no cache or no value.
 */
package com.norvivia.tools.cache;

import android.content.Context;

import com.norvivia.tools.core.common.storage.BaseCache;
import com.norvivia.tools.net.cache.CacheFactory;

/**
 * 请求结果缓存：key (url) -> 内容，带有效期
 */
public class CacheManager {

    /**
     * 读取缓存
     * @return 内容，无缓存或已过期返回null
     */
    public static String get(Context context, String key) {
        BaseCache cache = CacheFactory.getFirstCache(context);
        if (cache == null) {
            return null;
        }
        return cache.get(key);
    }

    /**
     * 保存缓存
     * @param ttlMs 有效期（毫秒），小于0表示永不过期
     */
    public static boolean put(Context context, String key, String value, long ttlMs) {
        BaseCache cache = CacheFactory.getFirstCache(context);
        if (cache == null) {
            return false;
        }
        return cache.put(key, value, ttlMs);
    }
}
