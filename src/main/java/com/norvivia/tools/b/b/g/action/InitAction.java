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
    public void execute(Context context, DownloadController task, DownloadTask abstractDownloadTask, TaskEventListener listener) {
        super.execute(context, task, abstractDownloadTask, listener);
        try {
            // An invalid task or no target file at all ends in phase 104.
            if ((abstractDownloadTask == null) || (!abstractDownloadTask.isValid())) {
                task.runPhase(104);
                return;
            }
            File finalFile = task.getSaveFile();
            File temFile = task.getTempFile();
            if ((finalFile == null) && (temFile == null)) {
                task.runPhase(104);
                return;
            }
            // An existing final file skips the download and goes straight to confirmation in phase
            // 105.
            if ((finalFile != null) && (finalFile.exists())) {
                task.runPhase(105);
                return;
            }
            // A temp file is resumed in phase 106 only if the cache is still valid; otherwise a
            // fresh download begins in phase 101.
            if ((temFile != null) && (temFile.exists())) {
                if (task.isCacheValid()) {
                    listener.onCached(abstractDownloadTask);
                    task.runPhase(106);
                    return;
                }
            }
            task.runPhase(101);
        } catch (Throwable localThrowable) {
        }
    }
}
