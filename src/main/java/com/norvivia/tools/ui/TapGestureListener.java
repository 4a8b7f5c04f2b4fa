/*
 * Turns a TitleBar's confirmed single taps, double taps and long presses into calls on the owner's
 * tapListener. The mode picks the callbacks: 2 gives onSingleTapHandled and onDoubleTapHandled, 3
 * gives onTapConfirmed and onDoubleTapEnd, and any other mode leaves only onLongTap. The remaining
 * overrides defer to SimpleOnGestureListener.
 */
package com.norvivia.tools.ui;

import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

class TapGestureListener extends SimpleOnGestureListener {
	final TitleBar owner;
	private int mode;

	/**
	 * Press and release coordinates of the current double tap, kept across events so the release
	 * can be compared with the press.
	 */
	private float downX = 0;
	private float downY = 0;
	private float upX = 0;
	private float upY = 0;

	public TapGestureListener(TitleBar titleBar, int mode) {
		this.owner = titleBar;
		this.mode = mode;
	}

	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override public boolean onSingleTapUp(MotionEvent e){
		return super.onSingleTapUp(e);
	}

	@Override public boolean onSingleTapConfirmed(MotionEvent e){
		if (owner.tapListener != null) {
			try {
				switch(mode){
				case 2:
					owner.tapListener.onSingleTapHandled();
					break;
					
				case 3:
					owner.tapListener.onTapConfirmed();
					break;
					
				default:
					break;
				}
			} catch (Throwable ex) {
			}
		}
		return super.onSingleTapConfirmed(e);
	}

	@Override public void onLongPress(MotionEvent e){
		super.onLongPress(e);
		// Unlike the tap callbacks, this call is not wrapped in try, so an exception from
		// onLongTap reaches the caller.
		if (owner.tapListener != null) {
			owner.tapListener.onLongTap();
		}
	}

	@Override public boolean onDown(MotionEvent e){
		return super.onDown(e);
	}

	@Override public void onShowPress(MotionEvent  e){
		super.onShowPress(e);
	}

	@Override public boolean onDoubleTap(MotionEvent e){
		return super.onDoubleTap(e);
	}

	@Override public boolean onDoubleTapEvent(MotionEvent e){
		// Press coordinates come from ACTION_DOWN and release coordinates from ACTION_UP; e.g. a
		// press at (100, 50) and release at (110, 60) differ by 10 per axis, under 25, so the
		// callback fires, while a 30-pixel drift on either axis suppresses it.
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			break;

		case MotionEvent.ACTION_UP:
			upX = e.getX();
			upY = e.getY();
			break;

		default:
			break;
		}

		// React once per double tap, on its release, when press and release stayed close together
		if (e.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(downX - upX) < 25f && Math.abs(downY - upY) < 25f) {
			if (owner.tapListener != null) {
				try {
					switch(mode){
					case 2:
						owner.tapListener.onDoubleTapHandled();
						break;
						
					case 3:
						owner.tapListener.onDoubleTapEnd();
						break;
						
					default:
						break;
					}
				} catch (Throwable ex) {
				}
			}
		}

		// Always returns false, reporting the event as not handled.
		return false;
	}
}
