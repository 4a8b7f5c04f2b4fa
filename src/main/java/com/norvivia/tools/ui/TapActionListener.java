/*
 * Tap callbacks that TapGestureListener fires, chosen by its mode.
 */
package com.norvivia.tools.ui;

public interface TapActionListener {
	public void onSingleTapHandled();
	public void onTapConfirmed();

	public void onDoubleTapHandled();
	public void onDoubleTapEnd();

	public void onLongTap();
}
