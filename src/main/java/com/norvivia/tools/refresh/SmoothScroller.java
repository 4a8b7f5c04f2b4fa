/*
 * Animates the owner's scrollY from fromY to toY with deceleration, one frame per 8 ms post, and
 * flags owner.scrolling while active.
 */
package com.norvivia.tools.refresh;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

final class SmoothScroller implements Runnable {

	private final int distance;
	private final int fromY;
	private final long duration;
	private final int toY;
	private final Interpolator interpolator;
	private long startTime;
	private int currentY;
	private boolean isRunning;
	final PullToRefreshBase owner;

	public SmoothScroller(PullToRefreshBase pullView, int fromY, int toY,
			long duration) {
		this.owner = pullView;
		currentY = -1;
		isRunning = true;
		startTime = -1;
		this.fromY = fromY;
		this.toY = toY;
		this.duration = duration;
		distance = this.fromY - this.toY;
		interpolator = new DecelerateInterpolator();
	}

	public void run() {
		// Zero or negative duration jumps straight to toY and leaves scrolling untouched.
		if (duration <= 0) {
			owner.scrollTo(0, toY);
			return;
		}
		owner.scrolling = true;
		// The first run only records the start time; movement begins on the next frame.
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		} else {
			// Progress is in thousandths, clamped to 0..1000. Example: fromY -200, toY 0, duration
			// 150 and 75 ms elapsed give progress 500, interpolation 0.75, delta -150, currentY
			// -50.
			long progress = Math.max(
					Math.min(
							1000 * (System.currentTimeMillis() - startTime)
									/ duration, 1000), 0);
			int delta = Math.round(distance
					* interpolator.getInterpolation(progress / 1000f));
			currentY = fromY - delta;
			owner.scrollTo(0, currentY);
		}
		// Re-posts every 8 ms until currentY equals toY, then clears owner.scrolling.
		if (isRunning) {
			if (toY != currentY) {
				owner.postDelayed(this, 8);
			} else {
				owner.scrolling = false;
			}
		} else {
			owner.scrolling = false;
		}
	}

	/**
	 * Removes the queued frame and marks the scroller not running, so any later run clears
	 * owner.scrolling rather than re-posting.
	 */
	public void stop() {
		isRunning = false;
		owner.removeCallbacks(this);
	}
}
