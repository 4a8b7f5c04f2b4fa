/*
 * Phase 103, entered when the worker completes. It checks that the save file exists and fills in
 * an unknown total size from the worker. It reports onFileReady when no validator is set or the
 * validator accepts the task. A missing file ends in 104; a rejected file is deleted and also ends
 * in 104.
 */
package com.norvivia.tools.b.b.g.action;

import android.content.Context;

import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.download.task.DownloadWorker;
import com.norvivia.tools.b.b.g.listener.DownloadValidator;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;

import java.io.File;

/**
 * 描述：校验文件合法性
 */
public class VerifyAction extends DownloadAction {

    public VerifyAction() {
        super(103);
    }

    @Override
    public void execute(Context context, DownloadController controller, DownloadTask task, TaskEventListener listener) {
        super.execute(context, controller, task, listener);
        try {
            File target = controller.getSaveFile();
            if (target == null) {
                controller.runPhase(104);
                return;
            }
            if (!target.exists()) {
                controller.runPhase(104);
                return;
            }
            try {
                // Filling the size sits in its own try block, so a failure here does not stop
                // verification.
                if (task.getTotalSize() <= 0) {
                    DownloadWorker worker = controller.getWorker();
                    task.setTotalSize(worker.getTotalBytes());
                }
            } catch (Throwable localThrowable) {
            }
            DownloadValidator validator = controller.getCallback();
            // Without a validator, any existing save file is accepted.
            if (validator == null) {
                listener.onFileReady(task);
                return;
            }
            if (validator.isValid(task)) {
                listener.onFileReady(task);
                return;
            }
            target.delete();
            controller.runPhase(104);
        } catch (Throwable localThrowable) {
        }
    }

}
