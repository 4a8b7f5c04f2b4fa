/*
 * Phase 105 checks a save file that already exists before reporting the task finished. With no
 * validator it reports onFinished at once. Otherwise, when isComplete holds, the file length must
 * equal the size looked up for the URL, and then isValid must also pass. A failed check deletes
 * the file and restarts the chain at phase 100.
 */
package com.norvivia.tools.b.b.g.action;

import android.content.Context;

import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.b.b.g.listener.DownloadValidator;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;
import com.norvivia.tools.core.common.util.DownloadUtils;

import java.io.File;

public class ConfirmAction extends DownloadAction {

    public ConfirmAction() {
        super(105);
    }

    @Override
    public void execute(Context context, DownloadController controller, DownloadTask task, TaskEventListener listener) {
        super.execute(context, controller, task, listener);
        try {
            File target = controller.getSaveFile();
            DownloadValidator callback = controller.getCallback();
            if (callback == null) {
                listener.onFinished(task);
                return;
            }
            // This starts as true, so when isComplete returns false the size comparison is skipped
            // and only isValid decides.
            boolean isSuccess = true;

            if (callback.isComplete(task)) {
                long saveFileSize = target.length();
                long totalFileSize = DownloadUtils.getFileSize(context, task.getUrl());
                // Only a task whose size is 0 or less takes the fetched size. The comparison below
                // always uses the fetched size: a 2048-byte file passes when the lookup returns
                // 2048, whatever the task held.
                if (task.getTotalSize() <= 0) {
                    task.setTotalSize(totalFileSize);
                }
                if (saveFileSize == totalFileSize) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }
            if (isSuccess) {
                if (!callback.isValid(task)) {
                    isSuccess = false;
                }
            }
            if (isSuccess) {
                listener.onFinished(task);
            } else {
                target.delete();
                // Code 100 belongs to InitAction, so with the file gone the task is set up again
                // from the start.
                controller.runPhase(100);
            }
        } catch (Throwable localThrowable) {
        }
    }

}
