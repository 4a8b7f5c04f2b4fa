package com.norvivia.tools.download.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 描述：下载线程
 * Fetches the url into the temp file on its own thread and, once the whole body is there, moves
 * it to the save file. A transfer that breaks off is tried again from the start, up to
 * MAX_RETRIES times; a refusal by the server is not retried.
 */
public class DownloadWorker implements Runnable {

    private static final int MAX_RETRIES = 3;

    private final String url;
    private final File tempFile;
    private final File saveFile;

    // At most one of completed and failed is set before running turns false; neither means the
    // retries ran out or the run broke off.
    private volatile boolean running = false;
    private volatile boolean completed = false;
    private volatile boolean failed = false;

    private volatile long totalBytes = 0L;
    private volatile long downloadedBytes = 0L;

    public DownloadWorker(String url, File tempFile, File saveFile) {
        this.url = url;
        this.tempFile = tempFile;
        this.saveFile = saveFile;
    }

    /**
     * Marks the worker running before its thread starts, so a poll right after start never sees a
     * stopped worker with no result.
     */
    public void start() {
        Thread thread = new Thread(this);
        running = true;
        thread.start();
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < MAX_RETRIES; i++) {
                int status = download();
                if (status == 0) {
                    if (tempFile.renameTo(saveFile)) {
                        completed = true;
                    } else {
                        failed = true;
                    }
                    return;
                }
                if (status > 0) {
                    failed = true;
                    return;
                }
            }
        } finally {
            running = false;
        }
    }

    /**
     * Returns 0 when the whole body is in the temp file, the HTTP status when the server refused
     * the file, and -1 when the transfer broke off.
     */
    private int download() {
        URLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            downloadedBytes = 0L;
            connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code < 200 || code >= 300) {
                    return code;
                }
            }
            totalBytes = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
                downloadedBytes += count;
            }
            output.close();
            output = null;
            // An unknown length is taken from what arrived; a known one must be met in full.
            if (totalBytes <= 0) {
                totalBytes = downloadedBytes;
            } else if (downloadedBytes != totalBytes) {
                return -1;
            }
            return 0;
        } catch (Throwable localThrowable) {
            return -1;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Throwable localThrowable1) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Throwable localThrowable2) {
            }
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isFailed() {
        return failed;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getPercent() {
        if (totalBytes > 0) {
            return (int) (downloadedBytes * 100 / totalBytes);
        }
        return 0;
    }

}
