package com.norvivia.tools.cache.image;

import android.content.Context;

import com.norvivia.tools.b.b.g.listener.DownloadValidator;
import com.norvivia.tools.b.b.g.listener.ProgressListener;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.core.common.download.task.DownloadTask;
import com.norvivia.tools.sdk.core.manager.BaseManager;

import java.io.File;

/**
 * Runs each added task through a DownloadController on its own thread and passes the engine's
 * events to every registered manager (BitmapCache, RequestTracker, UrlImageLoader); each manager
 * keeps only the tasks it started. The manager callbacks carry other names than the events:
 * started is onPaused, following another running download is onResumed, a verified download is
 * onWaiting, a confirmed existing file is onRetry, the final failure is onFailed and a failed
 * worker is onCanceled.
 */
public class DownloadManager extends BaseManager implements TaskEventListener {

    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The validator checks the finished file; the temp file sits next to the save file with the
     * Constants suffix.
     */
    public boolean addTask(Context context, DownloadTask task, DownloadValidator validator) {
        try {
            if (task != null && task.getTempFile() == null && task.getFile() != null) {
                task.setTempFile(new File(task.getFile().getPath() + Constants.SUFFIX));
            }
            new Thread(new DownloadController(context, task, validator, this)).start();
            return true;
        } catch (Throwable localThrowable) {
        }
        return false;
    }

    @Override
    public void onAdded(DownloadTask task) {
        notifyListeners(0, task, 0, 0L, 0L, 0L);
    }

    @Override
    public void onCached(DownloadTask task) {
        notifyListeners(1, task, 0, 0L, 0L, 0L);
    }

    @Override
    public void onProgress(DownloadTask task, int percent, long speed, long max, long progress) {
        notifyListeners(2, task, percent, speed, max, progress);
    }

    @Override
    public void onFileReady(DownloadTask task) {
        notifyListeners(3, task, 0, 0L, 0L, 0L);
    }

    @Override
    public void onFinished(DownloadTask task) {
        notifyListeners(4, task, 0, 0L, 0L, 0L);
    }

    @Override
    public void onDone(DownloadTask task) {
        notifyListeners(5, task, 0, 0L, 0L, 0L);
    }

    @Override
    public void onSuccess(DownloadTask task) {
        notifyListeners(6, task, 0, 0L, 0L, 0L);
    }

    private void notifyListeners(int event, DownloadTask task, int percent, long speed, long max,
                                 long progress) {
        Object[] list = getListeners().toArray();
        for (int i = 0; i < list.length; i++) {
            try {
                ProgressListener listener = (ProgressListener) list[i];
                switch (event) {
                    case 0:
                        listener.onPaused(task);
                        break;
                    case 1:
                        listener.onResumed(task);
                        break;
                    case 2:
                        listener.onProgress(task, progress, speed, percent, max);
                        break;
                    case 3:
                        listener.onWaiting(task);
                        break;
                    case 4:
                        listener.onRetry(task);
                        break;
                    case 5:
                        listener.onFailed(task);
                        break;
                    case 6:
                        listener.onCanceled(task);
                        break;
                }
            } catch (Throwable localThrowable) {
            }
        }
    }

}
