/*
 * Phase 106 watches a download already in progress by polling every 1500 ms. On each pass it reads
 * the worker. A stopped worker picks the next phase. An appeared save file jumps to 105, and an
 * invalid cache returns to 100. Otherwise the pass reports progress from the temp file length. The
 * fields keep state between passes.
 */
package com.norvivia.tools.b.b.g.action;

import android.content.Context;

import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.download.task.DownloadWorker;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;
import com.norvivia.tools.core.common.util.DownloadUtils;

import java.io.File;

/**
 * 描述：监听文件下载
 */
public class MonitorAction extends DownloadAction {

    /**
     * Temp file length at the previous pass, used for the speed figure.
     */
    private long lastLength = 0L;
    /**
     * Counts size lookups; at most 3 are made while the size stays unknown.
     */
    private int retries = 0;
    private boolean running = true;

    public MonitorAction() {
        super(106);
    }

    @Override
    public void execute(Context context, DownloadController controller, DownloadTask task, TaskEventListener listener) {
        super.execute(context, controller, task, listener);
        try {
            File tempFile = controller.getTempFile();
            File saveFile = controller.getSaveFile();
            while (running) {
                try {
                    DownloadWorker worker = controller.getWorker();
                    // Without a worker there is nothing to watch, so the task ends in phase 104.
                    if (worker == null) {
                        running = false;
                        controller.runPhase(104);
                        return;
                    }
                    // The order of checks means a worker that reports both completed and failed
                    // goes to 103.
                    if (!worker.isRunning()) {
                        running = false;
                        if (worker.isCompleted()) {
                            controller.runPhase(103);
                            return;
                        }
                        if (worker.isFailed()) {
                            controller.runPhase(107);
                            return;
                        }
                        // Out of retries, or stopped with no result at all: the task ends.
                        controller.runPhase(104);
                        return;
                    }
                    if ((saveFile != null) && (saveFile.exists())) {
                        controller.runPhase(105);
                        return;
                    }
                    if (!controller.isCacheValid()) {
                        controller.runPhase(100);
                        return;
                    }

                    long totalSize = controller.getInfo().getTotalSize();
                    if (totalSize <= 0) {
                        // Each lookup uses up one retry. If three lookups still return 0 or less,
                        // the percent stays 0 for the rest of monitoring.
                        if (retries < 3) {
                            totalSize = DownloadUtils.getFileSize(context, controller.getInfo().getUrl());
                            controller.getInfo().setTotalSize(totalSize);
                            retries++;
                        }
                    }

                    if (tempFile == null) {
                        controller.runPhase(100);
                        return;
                    } else {
                        if (tempFile.exists()) {
                            long length = tempFile.length();
                            int percent = 0;
                            if (totalSize > 0) {
                                // Example: 512000 of 2048000 bytes gives 512000*100/2048000 = 25
                                // percent.
                                percent = (int) (length * 100 / totalSize);
                            }
                            // This assumes 1500 ms between passes: growth from 300000 to 450000
                            // bytes gives 150000*1000/1500 = 100000 bytes per second. On the first
                            // pass lastLength is 0, so the whole existing length counts as growth.
                            long speed = (length - lastLength) * 1000 / 1500;
                            lastLength = length;
                            listener.onProgress(task, percent, speed, totalSize, length);
                        }
                    }
                } catch (Throwable localThrowable1) {
                }

                try {
                    // The sleep runs after every pass, including passes that swallowed an
                    // exception.
                    Thread.sleep(1500);
                } catch (Throwable localThrowable) {
                }
            }
        } catch (Throwable localThrowable2) {
        }
    }

}
