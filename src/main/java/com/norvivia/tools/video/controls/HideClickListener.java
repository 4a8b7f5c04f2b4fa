/*
 * Click handler for the detail panel's background: it restarts playback through resumeIfNeeded
 * when a player is attached, then hides the panel with GONE so it no longer takes layout space.
 */
package com.norvivia.tools.video.controls;

import android.view.View;
import android.view.View.OnClickListener;

class HideClickListener implements OnClickListener {
	final ControlView owner;

	HideClickListener(ControlView controlView) {
		owner = controlView;
	}

	@Override
	public void onClick(View v) {

		if (owner.player != null) {
			owner.player.resumeIfNeeded();
		}
		owner.bottomPanel.setVisibility(View.GONE);
	}
}
