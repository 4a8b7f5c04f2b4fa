/*
 * Phase 102 polls the worker started in phase 101 and reports its progress until the worker stops.
 * A stopped worker picks the next phase: 103 when completed, 107 when failed, 104 otherwise. Byte
 * counts and percent come straight from the worker, and a report is sent at most once per 1500 ms.
 */
package com.norvivia.tools.b.b.g.action;

import android.content.Context;

import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.download.task.DownloadWorker;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：进度监听状态
 */
public class ProgressAction extends DownloadAction {

    /**
     * Downloaded bytes at the previous report, used for the speed figure.
     */
    private long lastBytes = 0L;
    /**
     * Time of the previous report. Because it starts at 0, the first pass reports at once.
     */
    long lastTime;
    private boolean running = true;

    public ProgressAction() {
        super(102);
    }

    @Override
    public void execute(Context context, DownloadController controller, DownloadTask task, TaskEventListener listener) {
        super.execute(context, controller, task, listener);
        try {
            while (running) {
                try {
                    DownloadWorker worker = controller.getWorker();
                    if (worker == null) {
                        running = false;
                        controller.runPhase(104);
                        return;
                    }

                    // A stopped worker that is neither completed nor failed, because its retries
                    // ran out or it stopped with no result, ends the task in phase 104.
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
                        controller.runPhase(104);
                        return;
                    }

                    long currTime = System.currentTimeMillis();
                    // A pass within 1500 ms of the last report goes straight back to the worker
                    // checks without sleeping.
                    if (currTime - lastTime < 1500) {
                        continue;
                    }
                    long totalBytes = worker.getTotalBytes();// total
                    long progress = worker.getDownloadedBytes();// 当前下载值
                    int percent = worker.getPercent();// 下载百分比
                    // This assumes exactly 1500 ms since the last report: 1000000 to 1300000 bytes
                    // gives 300000*1000/1500 = 200000 bytes per second.
                    long speed = (progress - lastBytes) * 1000 / 1500;// 下载速度

                    listener.onProgress(task, percent, speed, totalBytes, progress);

                    // 记录最后进度
                    lastBytes = progress;
                    // The time is taken after the listener call, so the next gap is measured from
                    // when reporting finished.
                    lastTime = System.currentTimeMillis();
                } catch (Throwable localThrowable1) {
                }
            }
        } catch (Throwable localThrowable2) {
        }
    }

}
