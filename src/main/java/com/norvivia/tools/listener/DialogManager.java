/*
 * Lazily created singleton that fans out five kinds of UI values to the listeners held by
 * BaseManager. Each notify method reads the listener list and returns at once when it is null or
 * empty. Otherwise it wraps the list and the value in a notifier Runnable and hands that to
 * TaskExecutor, so listeners are called when TaskExecutor runs it, not in the caller's frame.
 */
package com.norvivia.tools.listener;

import com.norvivia.tools.sdk.core.manager.BaseManager;
import com.norvivia.tools.core.util.system.TaskExecutor;

import java.util.List;

public class DialogManager extends BaseManager {

	/** 单例对象 */
	private static DialogManager instance;

	/** 单例模式 */
	public static synchronized DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/** 通知状态文字 */
	public void notifyCurrencyName(CharSequence name) {
		final List listeners = getListeners();
		if (listeners == null || listeners.size() <= 0) {
			return;
		}
		TaskExecutor.getInstance().execute(new CurrencyNameNotifier(this, listeners, name));
	}

	/** 通知状态码 */
	public void notifyPointsColor(int color) {
		final List listeners = getListeners();
		if (listeners == null || listeners.size() <= 0) {
			return;
		}
		TaskExecutor.getInstance().execute(new PointsColorNotifier(this, listeners, color));
	}

	/** 通知错误状态 */
	public void notifyPoints(String points) {
		final List listeners = getListeners();
		if (listeners == null || listeners.size() <= 0) {
			return;
		}
		TaskExecutor.getInstance().execute(new PointsNotifier(this, listeners, points));
	}

	/** 通知结果文字 */
	public void notifyPointsUnit(CharSequence unit) {
		final List listeners = getListeners();
		if (listeners == null || listeners.size() <= 0) {
			return;
		}
		TaskExecutor.getInstance().execute(new PointsUnitNotifier(this, listeners, unit));
	}

	/** 通知结果码 */
	public void notifyPointsVisibility(int visibility) {
		final List listeners = getListeners();
		if (listeners == null || listeners.size() <= 0) {
			return;
		}
		TaskExecutor.getInstance().execute(new PointsVisibilityNotifier(this, listeners, visibility));
	}

	/** 清除 */
	public void clearListeners() {
		// Any Throwable from reading or clearing the list is swallowed, so callers never see a
		// failure here.
		try {
			if (getListeners() != null && getListeners().size() > 0) {
				getListeners().clear();
			}
		} catch (Throwable ex) {
		}
	}
}
