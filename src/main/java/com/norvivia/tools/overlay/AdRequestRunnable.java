/*
 * Defers an ad request: each run builds a fresh AdRequestTask from the manager's application
 * context and the stored show flag, listener and type, then starts it.
 */
package com.norvivia.tools.overlay;

/**
 * 在主线程发起广告请求
 */
class AdRequestRunnable implements Runnable {
    final SpotManager manager;
    final boolean show;
    final SpotListener listener;
    final int type;

    AdRequestRunnable(SpotManager manager, boolean show, SpotListener listener, int type) {
        this.manager = manager;
        this.show = show;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void run() {
        new AdRequestTask(manager, manager.appContext, show, listener, type).execute();
    }
}
