/*
 * A lazily created, synchronized singleton that maps int request codes to SpotShowListener
 * callbacks. put replaces any listener already stored under the same code, and remove hands the
 * listener back and drops it, so a stored callback can be taken only once.
 */
package com.norvivia.tools.listener;

import android.util.SparseArray;

/**
 * 按请求码保存插播广告的回调
 */
public class ListenerManager {

	/** 单例对象 */
	private static ListenerManager instance;

	private final SparseArray<SpotShowListener> listeners = new SparseArray<SpotShowListener>();

	public static synchronized ListenerManager getInstance() {
		if (instance == null) {
			instance = new ListenerManager();
		}
		return instance;
	}

	public synchronized void put(int requestCode, SpotShowListener listener) {
		listeners.put(requestCode, listener);
	}

	/**
	 * 取出并移除请求码对应的回调
	 * @return 回调，没有时为null
	 */
	public synchronized SpotShowListener remove(int requestCode) {
		// get returns null for an unknown code, and removing a missing key does nothing.
		SpotShowListener listener = listeners.get(requestCode);
		listeners.remove(requestCode);
		return listener;
	}

	public synchronized void clear() {
		listeners.clear();
	}
}
