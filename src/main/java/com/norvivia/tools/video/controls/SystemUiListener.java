/*
 * Shows the video controls again when the navigation bar comes back. It diffs the stored flags
 * against the new ones, stores the new flags, and calls show only when the hide-navigation bit
 * changed and is now clear.
 */
package com.norvivia.tools.video.controls;

import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;

class SystemUiListener implements OnSystemUiVisibilityChangeListener {
	final VideoPlayer owner;

	SystemUiListener(VideoPlayer videoPlayer) {
		owner = videoPlayer;
	}

	@Override
	public void onSystemUiVisibilityChange(int vs) {
		// For example, old flags 0x2 and new flags 0x0 give changed 0x2 with hide-navigation
		// cleared, so the controls are shown.
		int changed = owner.systemUiFlags ^ vs;

		owner.systemUiFlags = vs;
		if ((changed & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
				&& (vs & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			owner.controls.show();
		}
	}
}
