/*
 * A Runnable that shows a long-duration TipView with the given text and gravity. ShareTips queues
 * it on TaskExecutor so the tip can appear after a delay.
 */
package com.norvivia.tools.share;

import android.content.Context;
import android.widget.Toast;

import com.norvivia.tools.sdk.core.ui.tip.TipView;

/**
 * 分享任务
 * 
 */
final class ShareTask implements Runnable {

	final int gravity;
	final String title;
	final Context context;

	ShareTask(Context context, String title, int gravity) {
		this.context = context;
		this.title = title;
		this.gravity = gravity;
	}

	@Override
	public void run() {
		new TipView(context).show(title, Toast.LENGTH_LONG, 0, gravity);
	}

}
