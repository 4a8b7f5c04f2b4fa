/*
 * Singleton over BaseManager's listener list for AdListener objects. register adds through
 * addListener, and unregister removes through removeListener.
 */
package com.norvivia.tools.core.feature.share.auth.registry;

import com.norvivia.tools.os.event.AdListener;
import com.norvivia.tools.sdk.core.manager.BaseManager;

/**
 * 已登记的广告监听者
 */
public class ListenerRegistry extends BaseManager {

    private static ListenerRegistry instance;

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    /**
     * @return 登记后是否在列表中
     */
    public boolean register(AdListener listener) {
        addListener(listener);
        // The result comes from checking membership after the add, so it reports what the list
        // actually holds rather than assuming the add worked.
        return getListeners().contains(listener);
    }

    public void unregister(AdListener listener) {
        removeListener(listener);
    }
}
