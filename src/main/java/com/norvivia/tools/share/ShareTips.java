/*
 * Static entry point for the short messages the share flow shows. A global switch can silence
 * every tip, and empty text is skipped. Each remaining tip is queued as a ShareTask with a gravity
 * and a delay: bottom after a delay, or center at once.
 */
package com.norvivia.tools.share;

import android.content.Context;
import android.view.Gravity;

import com.norvivia.tools.core.util.system.TaskExecutor;
import com.norvivia.tools.core.util.text.StringUtils;

/**
 * 分享提示类
 * 
 */
public class ShareTips {

	/**
	 * This static flag is shared by every caller in the process and defaults to showing tips.
	 */
	private static boolean enabled = true;
	
	public static void setEnabled(boolean enabled) {
		ShareTips.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * 提示分享
	 */
	public static void showTip(Context context, String title, int gravity, int delay) {
		if (!isEnabled()) {
			return;
		}
		// Any Throwable is swallowed, so a failing tip never interrupts the share code that asked
		// for it.
		try {
			if (StringUtils.isEmpty(title)) {
				return;
			}
			// delay is in milliseconds (TaskExecutor.execute). The default tip waits 1500, the
			// center tip 0.
			TaskExecutor.getInstance().execute(
					new ShareTask(context, title, gravity), delay);
		} catch (Throwable e) {
		}
	}
	
	/**
	 * 底部延迟提示
	 */
	public static void showDefaultTip(Context context, String title) {
		showTip(context, title, Gravity.BOTTOM, 1500);
	}
	
	/**
	 * 中间提示
	 */
	public static void showCenterTip(Context context, String title) {
		showTip(context, title, Gravity.CENTER, 0);
	}
	
}
