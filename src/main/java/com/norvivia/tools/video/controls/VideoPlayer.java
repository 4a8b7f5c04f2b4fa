/*
 * Plays one ad video inside a layout supplied by the caller and ties it to a ControlView overlay.
 * The constructor creates the VideoView, adds it centred, and wires PlaybackListener, the
 * system-UI listener and overlay clicks. play uses the cached file when it exists or the remote
 * URL otherwise, starts playback and sets up the overlay, and ProgressUpdater ticks through
 * scheduleProgressUpdate for the countdown and quartile reports. pause and saveAndSuspend record
 * the position and set paused, which resume and resumeIfNeeded clear; release nulls videoView,
 * after which most methods return without acting.
 */
package com.norvivia.tools.video.controls;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.crypto.AdReporter;
import com.norvivia.tools.video.VideoConfig;
import com.norvivia.tools.video.model.AdItem;
import com.norvivia.tools.video.tbuy;
import com.norvivia.tools.video.tbwy;

import java.io.File;

/**
 * 视频播放控制器
 * 
 */
public class VideoPlayer implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener,
		OnClickListener {
	VideoView videoView;// 视频播放view
	/**
	 * Milliseconds recorded by pause and saveAndSuspend and used only by resume.
	 */
	private int savedPosition = 0;
	/**
	 * Read by ProgressUpdater so the countdown text stops changing while paused.
	 */
	boolean paused = false;
	private boolean resumePending = false;

	/**
	 * Last flags seen by SystemUiListener, kept so the next change can be diffed against them.
	 */
	int systemUiFlags = 0;

	ControlView controls;// 控件框
	Context context;// 当前context
	private Handler handler;// 用于向主线程发消息的hnadler
	/**
	 * A value of -1 means unknown, and ProgressUpdater keeps re-reading it from the view while it
	 * stays -1.
	 */
	int duration = -1;// 视频的时长
	/**
	 * release reports an interruption to the play listener only while this is false.
	 */
	boolean completed = false;// 是否播放完成

	AdItem dataModel;// 视频广告数据

	/**
	 * 构造方法
	 * 
	 * @param adItem
	 *            视频广告数据
	 * @param controlView
	 *            控件框
	 */
	public VideoPlayer(Context context, View reLayout, AdItem adItem,
			ControlView controlView) {
		// Exceptions are swallowed, so for example a reLayout that is not a ViewGroup leaves a
		// player whose video view exists but has no listeners attached.
		try {
			this.context = context;
			this.handler = new Handler(this.context.getMainLooper());
			this.videoView = new VideoView(this.context);
			this.dataModel = adItem;
			this.controls = controlView;
			int width = RelativeLayout.LayoutParams.MATCH_PARENT;
			int height = RelativeLayout.LayoutParams.MATCH_PARENT;
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					width, height);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			((ViewGroup) reLayout).addView(this.videoView, rp);
			// When no overlay is given, a default one is created, not at the top, with type 2.
			if (this.controls == null) {
				this.controls = new ControlView(this.context, false, 2);
			}
			// On top, the video surface is drawn above the whole window; otherwise it is a media
			// overlay, above other surfaces but still below the window's own views.
			if (VideoConfig.zOrderOnTop)
				videoView.setZOrderOnTop(true);
			else
				videoView.setZOrderMediaOverlay(true);
			PlaybackListener playbackListener = new PlaybackListener(this);
			videoView.setOnPreparedListener(playbackListener);
			videoView.setOnCompletionListener(playbackListener);
			videoView.setOnErrorListener(playbackListener);
			this.controls.setVideoPlayer(this);
			this.controls.setOnClickListener(this);
			dataModel.loadFlags(this.context);
			setupSystemUiListener();
		} catch (Exception e) {
		}
	}

	private void setupSystemUiListener() {
		try {
			videoView
					.setOnSystemUiVisibilityChangeListener(new SystemUiListener(
							this));
		} catch (Exception e) {
		}

	}

	/**
	 * 设置视频显示
	 * 
	 * @param visible
	 */
	public void setVideoVisibility(int visible) {
		try {
			if (videoView != null) {
				videoView.setVisibility(visible);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 更新进度
	 */
	public void scheduleProgressUpdate() {
		// Each call posts a new updater one second later, and each updater reschedules itself, so
		// calling this while a chain is running starts a second chain.
		if (null != this.handler) {
			this.handler.postDelayed(new ProgressUpdater(this), 1000);
		}
	}

	public VideoView getVideoView() {
		return videoView;
	}

	/**
	 * 开始开始视频播放
	 * 
	 * @return 是否成功
	 */
	public boolean play() {
		try {
			if (null == videoView) {
				return false;
			}
			// The cached file is used only when its path is non-empty and the file exists;
			// otherwise the remote video address is streamed.
			if (StringUtils.isEmpty(dataModel.path) || !new File(dataModel.path).exists()) {
				this.videoView.setVideoPath(dataModel.video);
			} else {
				this.videoView.setVideoPath(dataModel.path);
			}
			this.videoView.postDelayed(new ShowVideoTask(this), 500);
			this.videoView.start();
			// Right after start the view is usually not prepared and reports -1 here, which
			// ProgressUpdater later replaces with the real length.
			duration = this.videoView.getDuration();
			this.controls.detailButton.setVisibility(View.VISIBLE);
			this.controls.titleView.setVisibility(View.VISIBLE);
			this.controls.show();
			this.controls.onLoadFinished();
			this.controls.remainTimeView.setVisibility(View.INVISIBLE);
			TextView clickTv = this.controls.getClickTv();
			// The label depends on whether the download URL names an APK, and the click goes to
			// ClickTextListener, which uses the same test.
			if(!StringUtils.isEmpty(dataModel.downloadUrl) && clickTv != null){
				if(dataModel.downloadUrl.contains(".apk")){
					clickTv.setText("马上体验");
				}else{
					clickTv.setText("了解详情");
				}
				clickTv.setOnClickListener(new ClickTextListener(this));
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 恢复播放
	 */
	public void resume() {
		try {
			// Acts only after a pause, seeking back to the saved position before VideoView.resume
			// reopens the video.
			if (null == videoView || !paused) {
				return;
			}
			videoView.seekTo(savedPosition);
			videoView.resume();
			this.paused = false;
		} catch (Exception e) {
		}
	}

	/**
	 * 保存并暂停
	 */
	public void saveAndSuspend() {
		try {
			if (null != videoView) {
				paused = true;
				// The position is captured before suspend releases the media player.
				savedPosition = videoView.getCurrentPosition();
				videoView.suspend();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 如果需要，恢复播放
	 */
	public void resumeIfNeeded() {
		try {
			if (null != videoView) {
				// A view that isn't playing counts as paused whatever the flag said, so any
				// stopped video is started again.
				if (!videoView.isPlaying()) {
					paused = true;
				}
				if (paused) {
					videoView.start();
					paused = false;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		try {
			if (videoView != null) {
				this.paused = true;
				savedPosition = videoView.getCurrentPosition();
				videoView.pause();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 释放资源
	 */
	public void release() {
		// The null check makes release run only once; the interruption callback fires only if
		// playback had not completed and a listener is registered.
		if (videoView != null) {
			if (!completed && tbwy.getInstance(context).getVideoPlayListener() != null) {
				tbwy.getInstance(context).getVideoPlayListener().onVideoPlayInterrupt();
			}
			videoView.stopPlayback();// 停止播放并执行清除状态的操作。
			videoView.destroyDrawingCache();
			videoView = null;
			controls.release();
			System.gc();
		}
	}


	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the overlay itself are handled here; other views passed in are ignored.
		if (v == controls) {
			try {
				// URLs without ".apk" go to the else branch, which hands the click off with code
				// 10 and reports event 8.
				if (dataModel.downloadUrl.contains(".apk")) {
					// Mode 0 may open a local HTML page for type-1 videos and otherwise shows the
					// detail panel, mode 1 always shows the panel and pauses, mode 2 downloads
					// straight away while the video keeps playing, and any other mode does
					// nothing.
					switch (VideoConfig.clickMode) {
					case 0:
						if (controls.getVideoType() == 1) {
							boolean needWebView = false;
							// The length check keeps the substring in range; for example "a.zip"
							// passes, but ".zip" alone (4 characters) does not.
							if (dataModel.zipUrl != null
									&& dataModel.zipUrl.length() > 4
									&& dataModel.zipUrl.substring(
											dataModel.zipUrl.length() - 4,
											dataModel.zipUrl.length()).equals(
											".zip")) {
								File dataFolder = new File(dataModel.dataPath);
								File localFile = new File(dataModel.dataPath
										+ "/index.html");
								// The local page is used only when the data folder exists as a
								// directory and holds an index.html.
								if (dataFolder.exists()
										&& dataFolder.isDirectory()
										&& localFile.exists()) {
									needWebView = true;
								}
							}
							if (!dataModel.downloadUrl.contains(".apk")) {
								needWebView = true;
							}

							if (needWebView) {
								if (!StringUtils.isEmpty(dataModel.dataPath)) {
									String localPath = "file://"
											+ dataModel.dataPath
											+ "/index.html?rp=0";
									// Opens the tbuy activity with the local page as a file URL
									// and returns, leaving the video playing.
									Intent intent = new Intent(context,
											tbuy.class);
									intent.putExtra("isLoadUrl", true);
									intent.putExtra("url", localPath);
									context.startActivity(intent);
									return;
								} else {
									// 没有本地页面时，按下载链接处理
									String downloadUrl = dataModel.downloadUrl;
									AdReporter.reportAdEvent(context, dataModel, 8);
									AdReporter.handleClick(context, 0,
											downloadUrl, 10);
									return;
								}
							}
							// Without a local page, a type-1 video pauses first and then shows the
							// detail panel.
							pause();
							controls.setVideoDataModel(dataModel);
							controls.initDetailText();
							return;
						} else {
							controls.setVideoDataModel(dataModel);
							controls.initDetailText();
							pause();
						}
						break;
					case 1:
						controls.setVideoDataModel(dataModel);
						controls.initDetailText();
						pause();

						break;
					case 2:
						AdReporter.startDownload(context,
								dataModel, dataModel.downloadUrl, 24);
						AdReporter.reportAdEvent(context, dataModel, 1);
						break;
					default:

						break;
					}
				} else {
					AdReporter.handleClick(context, 0, dataModel.downloadUrl,
							10);
					AdReporter.reportAdEvent(context, dataModel, 8);
				}
			} catch (Exception e) {
			}

		}
	}

}
