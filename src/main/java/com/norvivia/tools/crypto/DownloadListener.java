package com.norvivia.tools.crypto;

public interface DownloadListener {
    /**
     * 回调
     * @param result    结果
     * @param progress  进度
     */
    void onResult(boolean result, int progress);
}
