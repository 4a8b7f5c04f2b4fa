/*
 * Animator listener that finishes a fade-out started by ControlView.startFadeOut: when the
 * animation ends it calls the control view's hide, which marks the view as animating; the other
 * callbacks do nothing.
 */
package com.norvivia.tools.video.controls;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;

class FadeOutListener implements AnimatorListener {
	final ControlView owner;

	FadeOutListener(ControlView controlView) {
		owner = controlView;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.hide();
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}
}
