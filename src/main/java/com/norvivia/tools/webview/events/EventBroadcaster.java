/*
 * Fans out key/value change events to a set of registered listeners. Listeners are added and
 * removed through synchronized methods, and onEntryChanged walks the set, calling each listener
 * directly on the main thread or wrapping it in a NotifyTask for TaskExecutor otherwise. FetchTask
 * delivers its results here through getInstance.
 */
package com.norvivia.tools.webview.events;

import com.norvivia.tools.core.feature.webview.listener.EventListener;
import com.norvivia.tools.core.util.system.TaskExecutor;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 事件分发
 * 
 * 
 */
public class EventBroadcaster implements EventListener {

	private static EventBroadcaster instance;

	public static synchronized EventBroadcaster getInstance() {

		if (instance == null) {
			instance = new EventBroadcaster();
		}

		return instance;
	}

	/**
	 * Created lazily by getListeners. Being a HashSet, registering the same listener twice keeps
	 * one entry, and delivery order is unspecified.
	 */
	private HashSet listeners;

	public EventBroadcaster() {
	}

	private synchronized HashSet getListeners() {
		if (listeners == null) {
			listeners = new HashSet();
		}

		return listeners;
	}

	public synchronized void addListener(EventListener listener) {

		try {
			if (listener == null) {
				return;
			}

			HashSet listeners = getListeners();
			if (listeners != null) {
				listeners.add(listener);
			}
		} catch (Throwable e) {
		}
	}

	public synchronized void removeListener(EventListener listener) {

		try {
			if (listener == null) {
				return;
			}

			HashSet listeners = getListeners();
			if (listeners != null) {
				listeners.remove(listener);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public synchronized void onEntryChanged(String key, String value) {

		try {

			HashSet listeners = this.getListeners();
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {

				try {

					EventListener listener = (EventListener) iter.next();
					if (listener == null) {
						continue;
					}

					// Off the main thread each listener is handed to TaskExecutor as a NotifyTask
					// instead of being called inline; the per-listener catch lets one failing
					// listener not stop delivery to the rest.
					if (TaskExecutor.isMainThread()) {
						listener.onEntryChanged(key, value);
					} else {
						TaskExecutor.getInstance().execute(
								new NotifyTask(this, listener, key, value));
					}
				} catch (Throwable e2) {
				}
			}
		} catch (Throwable e) {
		}
	}

}
