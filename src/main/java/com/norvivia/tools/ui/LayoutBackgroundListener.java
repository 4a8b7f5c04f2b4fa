/*
 * Waits for the owning TitleBar's background view to be laid out, then gives it a ShapeDrawable
 * built from a BackgroundShape that is handed this listener, with its owner and lineHeight.
 */
package com.norvivia.tools.ui;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

class LayoutBackgroundListener implements OnGlobalLayoutListener {
	final TitleBar owner;
	final int lineHeight;

	LayoutBackgroundListener(TitleBar titleBar, int lineHeight) {
		owner = titleBar;
		this.lineHeight = lineHeight;
	}

	// Applies the shaped background once, after the first layout pass
	public void onGlobalLayout() {
		// Removing itself first keeps later layout passes from replacing the drawable.
		owner.backgroundView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		Shape shape = new BackgroundShape(this);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		owner.backgroundView.setBackgroundDrawable(drawable);
	}
}
