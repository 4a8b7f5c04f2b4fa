/*
 * Runnable that asks CacheManager to trim the cache and, only when trimming reports success, drops
 * the manager's in-memory ad JSON and extra data.
 */
package com.norvivia.tools.overlay;

import com.norvivia.tools.crypto.CacheManager;

class ClearCacheTask implements Runnable {
    final SpotManager manager;

    ClearCacheTask(SpotManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (CacheManager.trimCache()) {// 清除所有缓存
            manager.cachedJson = null;
            manager.cachedExtra = null;
        }
    }
}
