/*
 * Callbacks covering a video ad's run: APK download start, download completion with its path,
 * load, failure, interruption and completion.
 */
package com.norvivia.tools.video.listener;

public interface VideoPlayListener {

	public void onNewApkDownloadStart();
	
	public void onDownloadComplete(String apkPath);

	public void onVideoLoadComplete();

	public void onVideoPlayFail();
	
	public void onVideoPlayInterrupt();

	public void onVideoPlayComplete();
}
