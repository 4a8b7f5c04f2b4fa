/*
 * Main-thread handler that treats each message's what value as a loading percentage and passes it
 * to the overlay's static progress views.
 */
package com.norvivia.tools.video.controls;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 更新自定义加载界面的Handler
 */
final class OverlayHandler extends Handler {

	OverlayHandler(Looper mainLooper) {
		super(mainLooper);
	}

	@Override
	public void dispatchMessage(Message msg) {
		VideoOverlayView.updateLoadingProgress(msg.what);
		super.dispatchMessage(msg);
	}
}
