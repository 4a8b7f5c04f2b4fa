package com.norvivia.tools.share;

import android.content.Context;

import com.norvivia.tools.sdk.core.ui.tip.TipView;

/**
 * 分享任务
 * 
 */
final class ShareTask implements Runnable {

	/**
	 * Despite the name, ShareTips passes a Gravity value here, and it is forwarded as the last
	 * argument to TipView.show.
	 */
	final int timeout;
	final String title;
	final Context context;

	ShareTask(Context context, String title, int timeout) {
		this.context = context;
		this.title = title;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		new TipView(context).show(title, 1, 0, timeout);
	}

}
