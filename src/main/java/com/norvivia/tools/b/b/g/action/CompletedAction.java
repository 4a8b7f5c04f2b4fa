/*
 * Final phase with code 104: it reports the task to listener.onDone and starts no further phase.
 * InitAction, ValidateAction, ProgressAction, MonitorAction and VerifyAction all send failures
 * here.
 */
package com.norvivia.tools.b.b.g.action;

import android.content.Context;

import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：最终失败状态
 */
public class CompletedAction extends DownloadAction {

    public CompletedAction() {
        super(104);
    }

    @Override
    public void execute(Context context, DownloadController controller, DownloadTask task, TaskEventListener listener) {
        super.execute(context, controller, task, listener);
        // Any exception the listener throws is swallowed, so the caller of execute never sees it.
        try {
            listener.onDone(task);
        } catch (Throwable localThrowable) {
        }
    }

}
