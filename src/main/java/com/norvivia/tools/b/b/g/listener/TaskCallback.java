/*
 * Callbacks that receive a DownloadRecord, alone or with its task; onInfo also passes the URL,
 * length and MD5 as strings.
 */
package com.norvivia.tools.b.b.g.listener;

import com.norvivia.tools.core.common.download.record.DownloadRecord;
import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：任务事件回调接口
 */
public interface TaskCallback {

    public abstract void onRecord(DownloadRecord record);

    public abstract void onTask(DownloadRecord record, DownloadTask task);

    public abstract void onInfo(DownloadRecord record, DownloadTask task, String url, String length, String md5);

}
