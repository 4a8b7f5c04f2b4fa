package com.norvivia.tools.core.common.download.record;

import android.content.Context;

import com.norvivia.tools.b.b.g.listener.TaskCallback;
import com.norvivia.tools.core.common.download.task.DownloadTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;

/**
 * 描述：下载地址解析记录
 * Resolves a url (following redirects) to the address the file really comes from and its length,
 * then answers the callback: onInfo with the resolved task, onTask when the url does not resolve,
 * onRecord when the url makes no task at all. await blocks until that answer has been given.
 */
public class DownloadRecord implements Runnable {

    private final TaskCallback callback;
    private final String url;
    private final String checksum;
    private final CountDownLatch done = new CountDownLatch(1);

    public DownloadRecord(Context context, TaskCallback callback, String url, String checksum) {
        this.callback = callback;
        this.url = url;
        this.checksum = checksum;
    }

    @Override
    public void run() {
        try {
            DownloadTask task = new DownloadTask(url, checksum);
            if (!task.isValid()) {
                callback.onRecord(this);
                return;
            }
            String resolved = null;
            long length = -1;
            URLConnection connection = null;
            try {
                connection = new URL(task.getUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection instanceof HttpURLConnection) {
                    HttpURLConnection http = (HttpURLConnection) connection;
                    http.setRequestMethod("HEAD");
                    int code = http.getResponseCode();
                    if (code >= 200 && code < 300) {
                        resolved = http.getURL().toString();
                    }
                } else {
                    connection.connect();
                    resolved = connection.getURL().toString();
                }
                length = connection.getContentLength();
            } catch (Throwable localThrowable) {
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
            if (resolved == null) {
                callback.onTask(this, task);
                return;
            }
            // The file is fetched from the resolved address but keeps the key of the url asked for.
            DownloadTask resolvedTask = new DownloadTask(resolved, checksum, length);
            resolvedTask.setUrl(task.getUrl());
            callback.onInfo(this, resolvedTask, resolved, String.valueOf(length), checksum);
        } catch (Throwable localThrowable) {
        } finally {
            done.countDown();
        }
    }

    public void await() {
        try {
            done.await();
        } catch (InterruptedException localInterruptedException) {
        }
    }

}
