/*
 * Control overlay for the video player that adds fade-out hiding and a bottom detail panel on top
 * of VideoOverlayView. HideControlsTask calls startFadeOut, and when that animation ends
 * FadeOutListener calls hide, which sets the animating flag; the next show clears the flag and
 * plays an animation on the content layout. initDetailText builds the bottom panel lazily and
 * wires its button and background to SaveClickListener and HideClickListener, which read the ad
 * item given through setVideoDataModel and the player given through setVideoPlayer.
 */
package com.norvivia.tools.video.controls;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.norvivia.tools.crypto.ViewAnimator;
import com.norvivia.tools.video.model.AdItem;

public class ControlView extends VideoOverlayView {
	private Context viewContext;
	private final Runnable hideTask;// 隐藏控件时的runnable
	private final Handler handler;// 用于向主线程发消息的hnadler

	VideoPlayer player;// view所在的视频播放器，主要为了便于事件响应

	private boolean animating = false;// 是否正在执行controlview隐藏或者显示动画

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ControlView(Context context, boolean atTop, int videoType) {
		super(context, atTop, videoType);
		this.viewContext = context;
		// 初始化handler
		this.handler = new Handler(context.getMainLooper());
		// 初始化hideTask
		hideTask = new HideControlsTask(this);
	}

	/**
	 * Any exception while building the animator is swallowed, so a failed fade leaves the controls
	 * visible rather than crashing.
	 */
	final void startFadeOut() {
		try {
			ViewAnimator.buildAnimator(this.viewContext, contentLayout)
					.addListener(new FadeOutListener(this));
		} catch (Exception e) {
		}
	}

	private void hideView(View view) {
		try {
			if (view != null && view.getVisibility() == View.VISIBLE) {
				ViewAnimator.playAnimation(this.viewContext, view);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void hide() {
		// The flag is set before the base hide so that the next show can tell it follows a
		// fade-out.
		animating = true;
		super.hide();
	}

	@Override
	public void show() {
		try {
			// After a fade-out, the view is shown again and the content layout gets the animation
			// from ViewAnimator; otherwise the base show runs alone.
			if (!animating) {
				super.show();
			} else {
				animating = false;
				super.show();
				hideView(contentLayout);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置VideoPlayer
	 * 
	 * @param videoPlayer
	 */
	public void setVideoPlayer(VideoPlayer videoPlayer) {
		player = videoPlayer;
	}

	public void initDetailText() {
		try {
			// The panel and its button are created only once, so repeated calls just make the
			// existing panel visible again.
			if (bottomPanel == null || disClkButton == null) {
				initBottomPanel();
				disClkButton.setOnClickListener(new SaveClickListener(this));
				bottomPanel.setOnClickListener(new HideClickListener(this));
			}

			bottomPanel.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVideoDataModel(AdItem videoDataModel) {
		this.videoItem = videoDataModel;
	}
}
