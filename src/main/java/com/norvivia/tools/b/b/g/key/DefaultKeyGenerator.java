/*
 * Shared key generator that ignores the extension and returns the task's own key, which
 * DownloadTask computes with Md5Hasher from its trimmed URL.
 */
package com.norvivia.tools.b.b.g.key;

import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 默认缓存键生成实现类
 */
public class DefaultKeyGenerator extends BaseKeyGenerator {

    private static DefaultKeyGenerator instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DefaultKeyGenerator getInstance() {
        if (instance == null) {
            instance = new DefaultKeyGenerator();
        }
        return instance;
    }

    @Override
    public String buildKey(DownloadTask task, String extension) {
        return task.getKey();
    }

}
