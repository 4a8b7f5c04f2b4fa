/*
 * Callbacks for an APK download's start, progress with sizes, percent and per-second speed,
 * failure and success.
 */
package com.norvivia.tools.video.listener;

public interface VideoApkDownloadListener {
    public void onApkDownloaidStart();

    public void onApkDownloadProgressUpdate(long totalSize,
                                            long completeSize, int percent, long speedInSecond);

    public void onApkDownloadFail();

    public void onApkDownloadSuccess();
}
