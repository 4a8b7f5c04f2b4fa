/*
 * Runs one tick of playback polling for VideoPlayer. It fills in a still-unknown duration, sends
 * at most one quartile report per tick (event codes 110, 111 and 112 for a quarter, half and three
 * quarters), shows the remaining seconds while not paused, and reschedules itself through
 * scheduleProgressUpdate.
 */
package com.norvivia.tools.video.controls;

import com.norvivia.tools.crypto.AdReporter;

class ProgressUpdater implements Runnable {
	final VideoPlayer owner;

	ProgressUpdater(VideoPlayer videoPlayer) {
		owner = videoPlayer;
	}

	public void run() {
		try {
			if (null != owner.videoView) {
				if (owner.duration == -1) {
					// 开始播放时时长可能未知，此处重新获取
					owner.duration = owner.videoView.getDuration();
				}
				int pos = owner.videoView.getCurrentPosition();
				// The else-if chain clears the milestones in order, so after a seek past 80% the
				// quarter report fires on this tick, the half on the next and the three-quarter
				// one a second later.
				if(owner.dataModel.reportQuarter){
					if(pos>(owner.duration/4)){
						AdReporter.reportAdEvent(owner.context, owner.dataModel,
								110);
						owner.dataModel.reportQuarter = false;
					}
				}else if(owner.dataModel.reportHalf){
					if(pos>(owner.duration/2)){
						AdReporter.reportAdEvent(owner.context, owner.dataModel,
								111);
						owner.dataModel.reportHalf = false;
					}
				}else if(owner.dataModel.reportThreeQuarters){
					if(pos>(owner.duration*0.75)){
						AdReporter.reportAdEvent(owner.context, owner.dataModel,
								112);
						owner.dataModel.reportThreeQuarters = false;
					}
				}
				// The chain stops in the last 500 ms, while the duration is unknown (zero or
				// below), when the view has been released, or when any exception is swallowed
				// below.
				if (pos < owner.duration - 500 && owner.duration > 0) {
					// Truncating division, for example duration 30000 and position 12400 give
					// 17600 / 1000 = 17 seconds.
					int remainSec = (int) ((owner.duration - pos) / 1000);
					if (!owner.paused) {
						owner.controls.setTime(remainSec);
					}
					owner.scheduleProgressUpdate();
				}
			}
		} catch (Exception e) {
		}
	}
};
