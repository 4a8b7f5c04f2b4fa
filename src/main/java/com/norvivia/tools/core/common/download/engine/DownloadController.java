package com.norvivia.tools.core.common.download.engine;

import android.content.Context;

import com.norvivia.tools.b.b.g.action.CompletedAction;
import com.norvivia.tools.b.b.g.action.ConfirmAction;
import com.norvivia.tools.b.b.g.action.DownloadAction;
import com.norvivia.tools.b.b.g.action.InitAction;
import com.norvivia.tools.b.b.g.action.MonitorAction;
import com.norvivia.tools.b.b.g.action.PrepareAction;
import com.norvivia.tools.b.b.g.action.ProgressAction;
import com.norvivia.tools.b.b.g.action.ValidateAction;
import com.norvivia.tools.b.b.g.action.VerifyAction;
import com.norvivia.tools.b.b.g.listener.DownloadValidator;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;
import com.norvivia.tools.download.task.DownloadWorker;

import java.io.File;
import java.util.HashMap;

/**
 * 描述：下载任务控制器
 * Runs one task through the phases 100-107, starting at 100 on the thread that runs it. Each phase
 * gets a fresh action, because the polling actions keep their loop state in fields.
 */
public class DownloadController implements Runnable {

    /**
     * The worker of each task key, so a second controller for the same file follows the running
     * download (phase 106) instead of writing the temp file a second time.
     */
    private static final HashMap WORKERS = new HashMap();

    private final Context context;
    private final DownloadTask task;
    private final DownloadValidator callback;
    private final TaskEventListener listener;
    private DownloadWorker worker;

    public DownloadController(Context context, DownloadTask task, DownloadValidator callback,
                              TaskEventListener listener) {
        this.context = context;
        this.task = task;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        runPhase(100);
    }

    public void runPhase(int phase) {
        DownloadAction action;
        switch (phase) {
            case 100:
                action = new InitAction();
                break;
            case 101:
                action = new ValidateAction();
                break;
            case 102:
                action = new ProgressAction();
                break;
            case 103:
                action = new VerifyAction();
                break;
            case 104:
                action = new CompletedAction();
                break;
            case 105:
                action = new ConfirmAction();
                break;
            case 106:
                action = new MonitorAction();
                break;
            case 107:
                action = new PrepareAction();
                break;
            default:
                return;
        }
        action.execute(context, this, task, listener);
    }

    public DownloadTask getInfo() {
        return task;
    }

    public DownloadValidator getCallback() {
        return callback;
    }

    public File getSaveFile() {
        return task.getFile();
    }

    public File getTempFile() {
        return task.getTempFile();
    }

    /**
     * The temp file is worth following only while a worker for the same task is still writing it.
     */
    public boolean isCacheValid() {
        synchronized (WORKERS) {
            DownloadWorker running = (DownloadWorker) WORKERS.get(task.getKey());
            return running != null && running.isRunning();
        }
    }

    /**
     * This controller's worker, or else the one last started for the same task.
     */
    public DownloadWorker getWorker() {
        if (worker != null) {
            return worker;
        }
        synchronized (WORKERS) {
            return (DownloadWorker) WORKERS.get(task.getKey());
        }
    }

    /**
     * Starts the worker on its own thread and returns at once; a worker already running for the
     * same task is shared instead.
     */
    public boolean start() {
        try {
            synchronized (WORKERS) {
                DownloadWorker running = (DownloadWorker) WORKERS.get(task.getKey());
                if (running != null && running.isRunning()) {
                    worker = running;
                    return true;
                }
                worker = new DownloadWorker(task.getUrl(), getTempFile(), getSaveFile());
                WORKERS.put(task.getKey(), worker);
                worker.start();
            }
            return true;
        } catch (Throwable localThrowable) {
        }
        return false;
    }

}
