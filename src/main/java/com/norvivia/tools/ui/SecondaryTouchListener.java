/*
 * Forwards every touch to the owning TitleBar's secondaryDetector and returns true, so the event
 * counts as consumed and the view's own onTouchEvent is not called.
 */
package com.norvivia.tools.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class SecondaryTouchListener implements OnTouchListener {
	final TitleBar owner;

	SecondaryTouchListener(TitleBar titleBar) {
		owner = titleBar;
	}

	public boolean onTouch(View view, MotionEvent event) {
		owner.secondaryDetector.onTouchEvent(event);
		return true;
	}
}
