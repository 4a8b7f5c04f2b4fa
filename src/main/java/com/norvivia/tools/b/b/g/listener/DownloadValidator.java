/*
 * Checks used by ConfirmAction and VerifyAction; a false isValid gets the saved file deleted.
 */
package com.norvivia.tools.b.b.g.listener;

import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：下载文件合法性校验接口
 */
public interface DownloadValidator {

    public abstract boolean isValid(DownloadTask task);

    public abstract boolean isComplete(DownloadTask task);

}
