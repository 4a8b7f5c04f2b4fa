/*
 * Lazily created singleton holding the application context. put stores into CacheFactory's third
 * cache under the md5 of the key, with the value XOR-encoded as hex; a missing cache or any
 * exception gives false.
 */
package com.norvivia.tools.cache;

import android.content.Context;

import com.norvivia.tools.app.crypto.XorCipher;
import com.norvivia.tools.core.common.storage.BaseCache;
import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.net.cache.CacheFactory;

/**
 * 加密缓存：值加密后保存，带有效期
 */
public class EncryptedCacheManager {
    private static EncryptedCacheManager instance;

    private Context context;

    private EncryptedCacheManager(Context context) {
        // The application context is kept so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls make one instance; the context passed on later calls
     * is ignored.
     */
    public static synchronized EncryptedCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptedCacheManager(context);
        }
        return instance;
    }

    /**
     * 保存
     * @param ttlMs 有效期（毫秒），小于0表示永不过期
     */
    public boolean put(String key, String value, long ttlMs) {
        try {
            BaseCache cache = CacheFactory.getThirdCache(context);
            if (cache == null) {
                return false;
            }
            // As ShareCache does: the md5 of the key is both the stored key and the XOR key.
            String hashKey = Md5Hasher.toMd5(key);
            // A reader must hash the key the same way and pass that hash to XorCipher.decode to
            // get the value back.
            return cache.put(hashKey, XorCipher.encode(value, hashKey), ttlMs);
        } catch (Throwable e) {
        }
        return false;
    }
}
