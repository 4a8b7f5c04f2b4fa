/*
 * Completes hide: when the exit animation ends or is cancelled, it clears the overlay's animating
 * flag so hide stops returning early, then tears the window down through removeViews.
 */
package com.norvivia.tools.overlay;

import android.animation.Animator;

class HideAnimationListener implements Animator.AnimatorListener {
	final AdOverlay overlay;

	HideAnimationListener(AdOverlay overlay) {
		this.overlay = overlay;
	}

	public void onAnimationStart(Animator animation) {
	}

	public void onAnimationRepeat(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
		overlay.animating = false;
		overlay.removeViews();
	}

	public void onAnimationCancel(Animator animation) {
		overlay.animating = false;
		overlay.removeViews();
	}
}
