/*
 * A RelativeLayout that, after each layout pass, asks its owning BaseWebDialog to re-check the
 * window size, so the window follows changes in the config's computed size. Its measure and
 * restore overrides only call the superclass.
 */
package com.norvivia.tools.dialog.web;

import android.content.Context;
import android.os.Parcelable;
import android.widget.RelativeLayout;

class DialogContainer extends RelativeLayout {

	private BaseWebDialog dialog;

	DialogContainer(Context ctx, BaseWebDialog dialog) {
		super(ctx);
		this.dialog = dialog;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after the superclass lays out the children; the dialog given to the constructor
		// must not be null.
		this.dialog.refreshWindowSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}
	
	
}
