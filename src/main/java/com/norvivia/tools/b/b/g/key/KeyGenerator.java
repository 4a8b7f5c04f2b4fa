/*
 * Contract for turning a download task plus an extension string into a key string.
 */
package com.norvivia.tools.b.b.g.key;

import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 缓存键生成器接口
 */
public interface KeyGenerator {

    public abstract String buildKey(DownloadTask task, String extension);

}
