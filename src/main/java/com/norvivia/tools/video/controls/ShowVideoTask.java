/*
 * Delayed task that VideoPlayer.play posts 500 ms after setting the video path; it makes the video
 * view visible and skips the work if the view was released in the meantime.
 */
package com.norvivia.tools.video.controls;

import android.view.View;

class ShowVideoTask implements Runnable {
	final VideoPlayer owner;

	ShowVideoTask(VideoPlayer videoPlayer) {
		owner = videoPlayer;
	}

	public void run() {
		try {
			if (null != owner.videoView) {
				owner.setVideoVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
}
