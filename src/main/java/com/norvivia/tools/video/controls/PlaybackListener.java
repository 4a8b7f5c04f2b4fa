package com.norvivia.tools.video.controls;

import android.media.MediaPlayer;

import com.norvivia.tools.video.listener.VideoPlayListener;
import com.norvivia.tools.video.tbwy;

/**
 * Playback events of the VideoView: takes the duration and starts the progress ticks once prepared,
 * and passes load, completion and failure to the app's VideoPlayListener.
 */
class PlaybackListener implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	final VideoPlayer owner;

	PlaybackListener(VideoPlayer videoPlayer) {
		owner = videoPlayer;
	}

	private VideoPlayListener listener() {
		return tbwy.getInstance(owner.context).getVideoPlayListener();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (owner.videoView != null) {
			owner.duration = owner.videoView.getDuration();
			// the countdown and the progress reports start once the duration is known
			owner.scheduleProgressUpdate();
		}
		if (listener() != null) {
			listener().onVideoLoadComplete();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.completed = true;
		if (listener() != null) {
			listener().onVideoPlayComplete();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (listener() != null) {
			listener().onVideoPlayFail();
		}
		// handled here: no system error dialog
		return true;
	}
}
