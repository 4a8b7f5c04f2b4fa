/*
 * Click listener that forwards every click to the owning overlay's detailButton by calling its
 * handleClick method.
 */
package com.norvivia.tools.video.controls;

import android.view.View;
import android.view.View.OnClickListener;

class DetailClickListener implements OnClickListener {

	final VideoOverlayView owner;

	DetailClickListener(VideoOverlayView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.detailButton.handleClick();
	}

}
