/*
 * Background thread that sets the manager's ad mode, then re-caches the manager's current ad JSON
 * by calling cacheAdData.
 */
package com.norvivia.tools.overlay;

class CacheNextAdThread extends Thread {
    final int mode;
    final SpotManager manager;

    CacheNextAdThread(SpotManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void run() {
        this.manager.adMode = this.mode;
        this.manager.cacheAdData(this.manager.appContext, this.manager.cachedJson);
    }
}
