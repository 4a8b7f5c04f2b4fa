/*
 * Runs one second after show: adds the close button to the root layout and, on API 14 and later,
 * slides it in over 500 ms. It does nothing once removeViews has cleared the root layout, and it
 * swallows any exception.
 */
package com.norvivia.tools.overlay;

import android.os.Build;

import com.norvivia.tools.crypto.ViewAnimator;

class ShowCloseButtonTask implements Runnable {
	final AdOverlay overlay;

	ShowCloseButtonTask(AdOverlay overlay) {
		this.overlay = overlay;
	}

	public void run() {
		try {
			if (overlay.rootLayout != null && overlay.closeButton != null) {
				overlay.rootLayout.addView(overlay.closeButton);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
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
