/*
 * Phase 101 asks the controller to start the download. On success it reports onAdded and moves to
 * 102 to track progress; otherwise the task ends in 104.
 */
package com.norvivia.tools.b.b.g.action;

import android.content.Context;

import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：任务添加状态
 */
public class ValidateAction extends DownloadAction {

    public ValidateAction() {
        super(101);
    }

    @Override
    public void execute(Context context, DownloadController controller, DownloadTask task, TaskEventListener listener) {
        super.execute(context, controller, task, listener);
        try {
            if (controller.start()) {
                // onAdded fires before the phase change, so the listener hears of the download
                // before any progress report.
                listener.onAdded(task);
                controller.runPhase(102);
            } else {
                controller.runPhase(104);
            }
        } catch (Throwable localThrowable) {
        }
    }

}
