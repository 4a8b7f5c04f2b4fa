/*
 * Routes clicks from the overlay's views: the ad image, matched by identity, goes to
 * onImageClicked, the close button to hide, and the confirm panel's logo, matched by id, to
 * notifyClicked.
 */
package com.norvivia.tools.overlay;

import android.view.View;
import android.view.View.OnClickListener;

class OverlayClickListener implements OnClickListener {
	final AdOverlay overlay;

	OverlayClickListener(AdOverlay overlay) {
		this.overlay = overlay;
	}

	public void onClick(View target) {

		if (target == overlay.imageView) {
			overlay.onImageClicked();

		} else if (target == overlay.closeButton) {
			overlay.hide();

		} else if (target.getId() == overlay.logoViewId) {
			overlay.notifyClicked();

		}
	}
}
