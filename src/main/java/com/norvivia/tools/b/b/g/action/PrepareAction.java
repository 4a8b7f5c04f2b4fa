/*
 * Phase 107, reached from phases 102 and 106 when the worker reports failure. It only forwards the
 * task to listener.onSuccess and starts no further phase.
 */
package com.norvivia.tools.b.b.g.action;

import android.content.Context;

import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;

public class PrepareAction extends DownloadAction {

    public PrepareAction() {
        super(107);
    }

    @Override
    public void execute(Context context, DownloadController controller, DownloadTask task, TaskEventListener listener) {
        super.execute(context, controller, task, listener);
        try {
            // Listener exceptions are swallowed.
            listener.onSuccess(task);
        } catch (Throwable localThrowable) {
        }
    }

}
