/*
 * Keeps listeners in a CopyOnWriteArrayList, so the list can be iterated while listeners are added
 * or removed; null and duplicate listeners (by equals) are ignored.
 */
package com.norvivia.tools.sdk.core.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听者列表基类
 */
public class BaseManager {
    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

    public BaseManager() {
    }

    /**
     * @return 可修改的监听者列表
     */
    public List getListeners() {
        // The live list is returned, not a copy.
        return listeners;
    }

    public void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
