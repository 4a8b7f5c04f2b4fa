/*
 * Tracks URL downloads started through startLoad and turns the shared download manager's callbacks
 * into abstract hooks for subclasses. startLoad builds a DownloadTask, points it at a file in the
 * cache directory and queues it; only a task the manager accepts joins the active set. Each
 * callback ignores tasks outside that set, calls one abstract hook, then forwards the same event
 * to each registered listener. Pause, resume and progress events leave the task active. Retry,
 * waiting, cancel and failure events remove it first, so a later one of those four for the same
 * task is ignored.
 */
package com.norvivia.tools.cache.image;

import android.content.Context;

import com.norvivia.tools.b.b.g.cache.FileCache;
import com.norvivia.tools.b.b.g.listener.DownloadValidator;
import com.norvivia.tools.b.b.g.listener.ProgressListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;
import com.norvivia.tools.sdk.core.manager.BaseManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

/**
 * Listeners from getListeners are cast to ProgressListener one at a time inside a catch, so an
 * object of another type is skipped.
 */
public abstract class RequestTracker extends BaseManager
        implements
        DownloadValidator, ProgressListener {

    /**
     * Tasks the manager accepted that have not yet reached a removing event. Membership gates
     * every callback, and matching the task the manager reports back relies on DownloadTask
     * equality.
     */
    private HashSet active;
    private Context appContext;
    private FileCache cacheDir;

    /**
     * A null context or file cache is rethrown unchecked through sneakyThrow. Registration comes
     * after all fields are set.
     */
    public RequestTracker(Context context, FileCache fileCache) {
        try {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            this.appContext = context.getApplicationContext();
            if (fileCache == null) {
                throw new IOException("Cache Directory is null");
            }
            this.cacheDir = fileCache;
            this.active = new HashSet();
            DownloadManager.getInstance().addListener(this);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns true only when the URL forms a valid task and the manager accepts it. An invalid
     * URL, a refused task or any exception returns false without touching active.
     */
    public boolean startLoad(String url) {
        try {
            DownloadTask downloadrequest = new DownloadTask(url);
            if (!downloadrequest.isValid()) {
                return false;
            }
            downloadrequest.setFile(cacheDir.getFile(downloadrequest.getKey()));
            if (!DownloadManager.getInstance().addTask(appContext, downloadrequest, this))
                return false;
            // The task becomes active only after addTask returns true, so any event delivered for
            // it before that point is ignored.
            active.add(downloadrequest);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Maps the pause event to the onFetch hook, then forwards onPaused to the listeners. The task
     * stays active.
     */
    @Override
    public void onPaused(DownloadTask downloadrequest) {
        try {
            try {
                if (downloadrequest == null) {
                    return;
                }
                if (!active.contains(downloadrequest)) {
                    return;
                }
            } catch (Throwable throwable) {
            }
            onFetch(downloadrequest);
            List list = getListeners();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    try {
                        ((ProgressListener) list.get(i))
                                .onPaused(downloadrequest);
                    } catch (Throwable throwable2) {
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Maps the resume event to the onCancelled hook and forwards onResumed. The task stays active.
     */
    @Override
    public void onResumed(DownloadTask downloadrequest) {
        try {
            try {
                if (downloadrequest == null) {
                    return;
                }
                if (!active.contains(downloadrequest)) {
                    return;
                }
            } catch (Throwable throwable) {
            }
            onCancelled(downloadrequest);
            List list = getListeners();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    try {
                        ((ProgressListener) list.get(i))
                                .onResumed(downloadrequest);
                    } catch (Throwable throwable2) {
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Passes the progress values unchanged to onProgressed and to each listener's onProgress.
     */
    @Override
    public void onProgress(DownloadTask downloadrequest, long progress, long speed, int percent,
                           long totalSize) {
        try {
            try {
                if (downloadrequest == null) {
                    return;
                }
                if (!active.contains(downloadrequest)) {
                    return;
                }
            } catch (Throwable throwable) {
            }
            onProgressed(downloadrequest, progress, speed, percent, totalSize);
            List list = getListeners();
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    try {
                        ((ProgressListener) list.get(j))
                                .onProgress(downloadrequest, progress, speed, percent, totalSize);
                    } catch (Throwable throwable2) {
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Maps the retry event to the onEnd hook after the task stops being active, then forwards
     * onRetry.
     */
    @Override
    public void onRetry(DownloadTask downloadrequest) {
        try {
            try {
                // Removing the task before its hook runs means a repeated retry, or a later
                // waiting, cancel or failure event for the same task, finds it inactive and
                // returns early.
                if (!consumePending(downloadrequest)) {
                    return;
                }
            } catch (Throwable throwable) {
            }

            onEnd(downloadrequest);
            List list = getListeners();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    try {
                        ((ProgressListener) list.get(i))
                                .onRetry(downloadrequest);
                    } catch (Throwable throwable2) {
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Maps the waiting event to the onSuccess hook after removing the task, then forwards
     * onWaiting.
     */
    @Override
    public void onWaiting(DownloadTask downloadrequest) {
        try {
            try {
                if (!consumePending(downloadrequest)) {
                    return;
                }
            } catch (Throwable throwable) {
            }
            onSuccess(downloadrequest);
            List list = getListeners();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    try {
                        ((ProgressListener) list.get(i))
                                .onWaiting(downloadrequest);
                    } catch (Throwable throwable2) {
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Maps the cancel event to the onError hook after removing the task, then forwards onCanceled.
     */
    @Override
    public void onCanceled(DownloadTask downloadrequest) {
        try {
            try {

                if (!consumePending(downloadrequest)) {
                    return;
                }
            } catch (Throwable throwable) {
            }

            onError(downloadrequest);
            List list = getListeners();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    try {
                        ((ProgressListener) list.get(i))
                                .onCanceled(downloadrequest);
                    } catch (Throwable throwable2) {
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Maps the failure event to the onDone hook after removing the task, then forwards onFailed.
     */
    @Override
    public void onFailed(DownloadTask downloadrequest) {
        try {
            try {

                if (!consumePending(downloadrequest)) {
                    return;
                }

            } catch (Throwable throwable) {
            }

            onDone(downloadrequest);

            List list = getListeners();
            for (int i = 0; i < list.size(); i++) {
                try {
                    ((ProgressListener) list.get(i)).onFailed(downloadrequest);
                } catch (Throwable throwable1) {
                }
            }
        } catch (Throwable throwable) {
        }
    }

    // Returns true if the request was pending; it is removed from the pending set
    private boolean consumePending(DownloadTask downloadrequest) {
        // A null task, an inactive task or an exception each yield false, which makes the caller
        // return without running its hook.
        try {
            if (downloadrequest == null) {
                return false;
            }
            if (!active.contains(downloadrequest)) {
                return false;
            }

            if (active.remove(downloadrequest)) {

            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Called from onPaused before listeners hear the event.
     */
    protected abstract void onFetch(DownloadTask downloadrequest);

    /**
     * Called from onResumed before listeners hear the event.
     */
    protected abstract void onCancelled(DownloadTask downloadrequest);

    /**
     * Called from onProgress with the manager's values, before listeners hear them.
     */
    protected abstract void onProgressed(DownloadTask downloadrequest, long progress,
                                         long speed, int percent, long totalSize);

    /**
     * Called from onWaiting, once the task has left the active set.
     */
    protected abstract void onSuccess(DownloadTask downloadrequest);

    /**
     * Called from onCanceled, once the task has left the active set.
     */
    protected abstract void onError(DownloadTask downloadrequest);

    /**
     * Called from onRetry, once the task has left the active set.
     */
    protected abstract void onEnd(DownloadTask downloadrequest);

    /**
     * Called from onFailed, once the task has left the active set.
     */
    protected abstract void onDone(DownloadTask downloadrequest);

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // After erasure the cast is unchecked, so the caught throwable propagates as it is.
        throw (T) thrown;
    }
}
