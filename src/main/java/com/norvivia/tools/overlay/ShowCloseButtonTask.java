package com.norvivia.tools.overlay;

import android.os.Build;

import com.norvivia.tools.crypto.ViewAnimator;

class ShowCloseButtonTask implements Runnable {
	final AdOverlay overlay;

	ShowCloseButtonTask(AdOverlay _obj) {
		this.overlay = _obj;
	}

	public void run() {
		try {
			if (overlay.rootLayout != null && overlay.closeButton != null) {
				overlay.rootLayout.addView(overlay.closeButton);

				if (Build.VERSION.SDK_INT >= 14) {
					try {
						if (overlay.imageView != null) {
							ViewAnimator.slideIn(overlay.context, overlay.closeButton,
									500);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}

			}
		} catch (Exception e) {
		}
	}
}
