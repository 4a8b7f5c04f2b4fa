/*
 * Handles a click on the video's call-to-action text. It reports event 1 for the player's ad item,
 * then starts a download when the download URL contains ".apk" or opens the landing page
 * otherwise, and finally records a tracking event under the detail track id.
 */
package com.norvivia.tools.video.controls;

import android.view.View;

import com.norvivia.tools.crypto.AdReporter;
import com.norvivia.tools.crypto.EncryptedStrings;
import com.norvivia.tools.video.VideoConfig;
import com.norvivia.tools.video.tbwy;

class ClickTextListener implements View.OnClickListener {
	final VideoPlayer owner;

	ClickTextListener(VideoPlayer videoPlayer) {
		owner = videoPlayer;
	}

	@Override
	public void onClick(View v) {
		AdReporter.reportAdEvent(owner.context, owner.dataModel,
				1);
		// The ".apk" test matches anywhere in the URL, query string included; a null downloadUrl
		// throws here after the first report has already been sent.
		if(owner.dataModel.downloadUrl.contains(".apk")){
			AdReporter.startDownload(owner.context, owner.dataModel,
					owner.dataModel.downloadUrl, 24);
		}else{
			AdReporter.openLandingPage(owner.context, owner.dataModel.landingUrl,
					owner.dataModel.downloadUrl);
		}
		tbwy.getInstance(owner.context)
				.trackSave(EncryptedStrings.getDecryptedValue03(),VideoConfig.detailTrackId);
	}
}
