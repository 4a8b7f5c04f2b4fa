/*
 * Pairs a FloatingViewPopup with an animation from AnimationFactory, so callers build it once
 * through create and later play that animation with show.
 */
package com.norvivia.tools.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.norvivia.tools.lib.common.anim.AnimationFactory;
import com.norvivia.tools.view.FloatingViewPopup;

public class FadeAnimator {
	private FloatingViewPopup popup;
	private Animation animation;

	/**
	 * Private, so instances come only from create.
	 */
	private FadeAnimator(Context context, View view, int gravity, Animation animation) {
		this.popup = new FloatingViewPopup(context, view, gravity);
		this.animation = animation;
	}

	public static FadeAnimator create(Context context, View view, int gravity) {
		// The caller's gravity shapes the animation, but the popup itself is always centred.
		Animation animation = AnimationFactory.create(context, 420, gravity, 230);
		return new FadeAnimator(context, view, Gravity.CENTER, animation);
	}

	public void show() {
		try {
			// Any Throwable from playing the animation is caught and dropped, so show never throws
			// to its caller.
			popup.playAnimation(animation);
		} catch (Throwable e) { }
	}
}
