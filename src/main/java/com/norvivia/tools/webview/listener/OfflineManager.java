/*
 * Holds one ready flag for the process: setReady raises it and calls onResume on each registered
 * listener, and stop lowers it and drops the listeners.
 */
package com.norvivia.tools.webview.listener;

import com.norvivia.tools.sdk.core.manager.BaseManager;

import java.util.List;

/**
 * 离线模式：页面请求排队，直到离线准备完成（应用key已知）；完成时通知监听者重放请求
 */
public class OfflineManager extends BaseManager {

	private static OfflineManager instance;

	private volatile boolean ready = false;

	public static synchronized OfflineManager getInstance() {
		if (instance == null) {
			instance = new OfflineManager();
		}
		return instance;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * 准备完成，通知每个PageEventListener恢复
	 */
	public void setReady() {
		ready = true;
		// Each listener is cast to PageEventListener; a failing cast or a throwing onResume is
		// swallowed, so the remaining listeners are still called.
		List listeners = getListeners();
		for (int i = 0; i < listeners.size(); i++) {
			try {
				((PageEventListener) listeners.get(i)).onResume();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 停止：回到未准备状态并移除监听者
	 */
	public void stop() {
		ready = false;
		getListeners().clear();
	}
}
