/*
 * Entry phase, code 100, that decides where a task goes next. An invalid task, or one with neither
 * a save file nor a temp file, goes to 104. An existing save file goes to 105 for confirmation. An
 * existing temp file that the controller reports as valid cache fires onCached and moves to 106
 * for monitoring. Every other case goes to 101 to start a download.
 */
package com.norvivia.tools.b.b.g.action;

import android.content.Context;

import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;

import java.io.File;

/**
 * 描述：初始化状态
 */
public class InitAction extends DownloadAction {

    public InitAction() {
        super(100);
    }

    @Override
    public void execute(Context context, DownloadController controller, DownloadTask task, TaskEventListener listener) {
        super.execute(context, controller, task, listener);
        try {
            if ((task == null) || (!task.isValid())) {
                controller.runPhase(104);
                return;
            }
            File finalFile = controller.getSaveFile();
            File temFile = controller.getTempFile();
            if ((finalFile == null) && (temFile == null)) {
                controller.runPhase(104);
                return;
            }
            if ((finalFile != null) && (finalFile.exists())) {
                controller.runPhase(105);
                return;
            }
            // A temp file whose cache is not valid falls through to 101, so a new download is
            // started.
            if ((temFile != null) && (temFile.exists())) {
                if (controller.isCacheValid()) {
                    listener.onCached(task);
                    controller.runPhase(106);
                    return;
                }
            }
            controller.runPhase(101);
        } catch (Throwable localThrowable) {
        }
    }
}
