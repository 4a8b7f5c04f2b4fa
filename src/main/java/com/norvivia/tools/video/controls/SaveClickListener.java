/*
 * Click handler for the detail panel's action button. When the control view holds an ad item, it
 * reports event 1, downloads when downloadUrl contains ".apk" or opens the landing page otherwise,
 * resumes the player, hides the panel and records a tracking event under the save track id, all
 * with the static VideoOverlayView context.
 */
package com.norvivia.tools.video.controls;

import android.view.View;
import android.view.View.OnClickListener;

import com.norvivia.tools.crypto.AdReporter;
import com.norvivia.tools.crypto.EncryptedStrings;
import com.norvivia.tools.video.VideoConfig;
import com.norvivia.tools.video.tbwy;

class SaveClickListener implements OnClickListener {
	final ControlView owner;

	SaveClickListener(ControlView controlView) {
		owner = controlView;
	}

	@Override
	public void onClick(View v) {
		// Without an ad item the click does nothing and the panel stays visible.
		if (owner.videoItem != null) {
			AdReporter.reportAdEvent(VideoOverlayView.context, owner.videoItem,
					1);
			if (owner.videoItem.downloadUrl.contains(".apk")) {
				AdReporter.startDownload(VideoOverlayView.context, owner.videoItem,
						owner.videoItem.downloadUrl, 24);
			} else {
				AdReporter.openLandingPage(VideoOverlayView.context, owner.videoItem.landingUrl,
						owner.videoItem.downloadUrl);
			}
			if (owner.player != null) {
				owner.player.resumeIfNeeded();
			}
			owner.bottomPanel.setVisibility(View.GONE);
			tbwy.getInstance(VideoOverlayView.context).trackSave(
					EncryptedStrings.getDecryptedValue03(),
					VideoConfig.saveTrackId);
		}
	}
}
