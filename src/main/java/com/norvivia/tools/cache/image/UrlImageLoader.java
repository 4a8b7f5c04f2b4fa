/*
 * Starts URL downloads through the shared download manager and relays its events to abstract
 * subclass hooks and to each registered listener. loadUrlAs either queues a DownloadTask at once,
 * with the file resolved through the subclass's file cache and key generator, or, when
 * needsDownload returns true, starts a DownloadRecord on a new thread and calls its await; onInfo
 * queues the task for such a record. Queued tasks are held both in a URL map and in a task set.
 * The first waiting, cancel, failure or retry event for a task removes it from both and fires its
 * hooks, while pause, resume and progress events leave it tracked.
 */
package com.norvivia.tools.cache.image;

import android.content.Context;
import android.net.Uri;

import com.norvivia.tools.b.b.g.cache.FileCache;
import com.norvivia.tools.b.b.g.key.KeyGenerator;
import com.norvivia.tools.b.b.g.listener.DownloadValidator;
import com.norvivia.tools.b.b.g.listener.ProgressListener;
import com.norvivia.tools.b.b.g.listener.TaskCallback;
import com.norvivia.tools.core.common.download.record.DownloadRecord;
import com.norvivia.tools.core.common.download.task.DownloadTask;
import com.norvivia.tools.sdk.core.manager.BaseManager;
import com.norvivia.tools.hash.Md5Hasher;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Implements TaskCallback so that a DownloadRecord created in loadUrlAs can report back through
 * onInfo, onTask and onRecord.
 */
public abstract class UrlImageLoader extends BaseManager implements
        DownloadValidator, ProgressListener, TaskCallback {
    protected Context appContext;
    /**
     * Maps a URL to its queued task. A hit makes loadUrlAs return true without queuing again.
     */
    private HashMap loadedByUrl;
    /**
     * DownloadRecords started by loadUrlAs. Each is removed by onInfo, onTask or onRecord.
     */
    private HashSet tasks;
    /**
     * Queued tasks whose events are relayed. Callbacks for tasks outside this set are dropped.
     */
    private HashSet loaded;

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The collections are created before registration, so a callback from the manager finds them.
     * A null context fails here with a NullPointerException.
     */
    public UrlImageLoader(Context context) {
        appContext = context.getApplicationContext();
        loadedByUrl = new HashMap();
        tasks = new HashSet();
        loaded = new HashSet();
        DownloadManager.getInstance().addListener(this);
    }

    /**
     * Passes no md5, so isValid falls back to comparing the file length with the total size.
     */
    public boolean loadUrl(String url) {
        return loadUrlAs(url, null);
    }

    /**
     * Returns true for a URL already queued, for a task the manager accepts, and after the record
     * path returns from await without error. A null, blank, refused or failing URL returns false.
     * Example: loadUrl("  a  ") followed by loadUrl("a") shares the key "a", so the second call
     * returns true without creating a task.
     */
    public boolean loadUrlAs(String url, String md5) {
        try {
            if (url == null) {
                return false;
            }
            // Trimming before the lookup lets URLs that differ only in surrounding spaces share
            // one entry.
            url = url.trim();
            if (url.length() <= 0) {
                return false;
            }
            if (loadedByUrl.containsKey(url)) {
                return true;
            }
            label0:
            {
                // Direct path: the file is resolved with a null extra key part. The task is
                // tracked in both collections only if the manager accepts it; a refusal breaks out
                // of the labelled block and returns false.
                if (!needsDownload(url)) {
                    DownloadTask downloadrequest = new DownloadTask(url, md5);
                    downloadrequest.setFile(resolveFile(downloadrequest,
                            null));
                    if (DownloadManager.getInstance().addTask(appContext,
                            downloadrequest, this)) {
                        loaded.add(downloadrequest);
                        loadedByUrl.put(url, downloadrequest);
                        return true;
                    }
                    break label0;

                }
                // The record is tracked before its thread starts, so a callback arriving from that
                // thread can remove it. If Thread.start fails, the error is ignored and await is
                // still called on the calling thread.
                try {
                    final DownloadRecord record = new DownloadRecord(
                            appContext, this, url, md5);
                    tasks.add(record);
                    try {
                        new Thread(record).start();
                    } catch (Throwable throwable) {
                    }
                    record.await();
                } catch (Throwable throwable1) {
                    return false;
                }
                // True here does not depend on whether onInfo queued a task.
                return true;
            }
        } catch (Throwable throwable2) {
            return false;
        }
        return false;
    }

    /**
     * getCache builds a key from the task and the extra string s, and getFileCache maps that key
     * to a file. Any error gives null, leaving the task without a target file.
     */
    protected File resolveFile(DownloadTask downloadrequest, String s) {
        try {
            return getFileCache(downloadrequest).getFile(
                    getCache().buildKey(downloadrequest, s));
        } catch (Throwable throwable) {
        }
        return null;
    }

    protected boolean needsDownload(String url) {
        try {
            Uri uri = Uri.parse(url);

            boolean flag;
            if (uri.getFragment() != null || uri.getQuery() != null) {
                flag = true;
            } else {
                flag = !isRemote(url);
            }
            return flag;
        } catch (Throwable throwable) {
        }
        return true;
    }

    /**
     * When an md5 is set the file must match it. Otherwise the file length
     * must equal a positive total size; for example, a total of 2048 needs a 2048-byte file.
     */
    @Override
    public boolean isValid(DownloadTask downloadrequest) {
        // A null task, a null file or a missing file returns false before any content check.
        // Errors from hashing or from reading sizes also return false.
        try {
            if (downloadrequest == null) {
                return false;
            }
            if (downloadrequest.getFile() == null) {
                return false;
            }
            if (!downloadrequest.getFile().exists()) {
                return false;
            }
            if (downloadrequest.getMd5() != null) {
                return Md5Hasher.verify(downloadrequest.getFile(),
                        downloadrequest.getMd5());
            }
            if (downloadrequest.getTotalSize() <= 0L) {
                return false;
            }
            return downloadrequest.getTotalSize() == downloadrequest.getFile()
                    .length();
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * A task counts as complete only with no md5 and no known size. Any failure also counts
     * as complete.
     */
    @Override
    public boolean isComplete(DownloadTask downloadrequest) {
        try {
            if (downloadrequest == null) {
                return false;
            }
            // This returns true in exactly the case isValid rejects for lack of a size, so the two
            // checks accept disjoint sets of tasks.
            if (downloadrequest.getMd5() != null) {
                return false;
            }
            if (downloadrequest.getTotalSize() <= 0L) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable throwable) {
        }
        return true;
    }

    /**
     * Removes the task from both the URL map and the loaded set, and returns true if it was in
     * either. False means the task was unknown or already removed, which lets the callbacks below
     * skip a task they have already handled.
     */
    public boolean removeRequest(DownloadTask downloadrequest) {
        boolean flag = false;
        try {
            if (downloadrequest == null) {
                return flag;
            }
            // The URL map is searched by the original URL, which is the key onInfo uses. A
            // direct-path entry, keyed by the trimmed URL, matches only if getOriginalUrl returns
            // that same string.
            if (loadedByUrl.containsKey(downloadrequest.getOriginalUrl())) {
                flag = true;
                if (loadedByUrl.remove(downloadrequest.getOriginalUrl()) != null) {
                }
            }
            // remove from loading list
            if (loaded.contains(downloadrequest)) {
                flag = true;
                if (loaded.remove(downloadrequest)) {
                }
            }
        } catch (Throwable throwable) {
        }
        return flag;
    }

    /**
     * Relays the pause event to notifyStarted, then to notifyListenerStart for each non-null
     * listener. The task stays tracked.
     */
    @Override
    public final void onPaused(DownloadTask downloadrequest) {
        try {
            if (downloadrequest == null) {
                return;
            }
            if (!loaded.contains(downloadrequest)) {
                return;
            }
        } catch (Throwable throwable) {
        }

        try {
            notifyStarted(downloadrequest);
        } catch (Throwable throwable2) {
        }

        List list = getListeners();
        for (int i = 0; i < list.size(); i++) {
            try {
                Object obj = list.get(i);
                if (obj == null) {
                    continue;
                }
                notifyListenerStart(obj, downloadrequest);
            } catch (Throwable throwable4) {
            }
        }
    }

    /**
     * Relays the resume event to notifyCancelled, then to notifyListenerCancel for each non-null
     * listener. The task stays tracked.
     */
    @Override
    public final void onResumed(DownloadTask downloadrequest) {
        try {
            if (downloadrequest == null) {
                return;
            }
            if (!loaded.contains(downloadrequest)) {
                return;
            }
        } catch (Throwable throwable) {
        }

        try {
            notifyCancelled(downloadrequest);
        } catch (Throwable throwable2) {
        }

        List list = getListeners();
        for (int i = 0; i < list.size(); i++) {
            try {
                Object obj = list.get(i);
                if (obj == null) {
                    continue;
                }
                notifyListenerCancel(obj, downloadrequest);
            } catch (Throwable throwable4) {
            }
        }
    }

    /**
     * Removes the task, then calls notifyCompleted and notifyListenerSuccess for each non-null
     * listener.
     */
    @Override
    public final void onWaiting(DownloadTask downloadrequest) {
        if (!removeRequest(downloadrequest))
            return;
        try {
            notifyCompleted(downloadrequest);
        } catch (Throwable throwable) {
        }
        List list = getListeners();
        for (int i = 0; i < list.size(); i++) {
            try {
                Object obj = list.get(i);
                if (obj == null) {
                    continue;
                }
                notifyListenerSuccess(obj, downloadrequest);
            } catch (Throwable throwable5) {
            }
        }
    }

    /**
     * Removes the task, then calls notifyFailed and notifyListenerError. Also reached through
     * onTask.
     */
    @Override
    public final void onCanceled(DownloadTask downloadrequest) {
        if (!removeRequest(downloadrequest))
            return;
        try {
            notifyFailed(downloadrequest);
        } catch (Throwable throwable) {
        }

        List list = getListeners();
        for (int i = 0; i < list.size(); i++) {
            try {
                Object obj = list.get(i);
                if (obj == null) {
                    continue;
                }
                notifyListenerError(obj, downloadrequest);
            } catch (Throwable throwable3) {
            }
        }
    }

    /**
     * Removes the task, then calls notifyProgress and notifyListenerProgress for each non-null
     * listener.
     */
    @Override
    public final void onFailed(DownloadTask downloadrequest) {
        if (!removeRequest(downloadrequest))
            return;
        try {
            notifyProgress(downloadrequest);
        } catch (Throwable throwable) {
        }

        List list = getListeners();
        for (int i = 0; i < list.size(); i++) {
            try {
                Object obj = list.get(i);
                if (obj == null) {
                    continue;
                }
                notifyListenerProgress(obj, downloadrequest);
            } catch (Throwable throwable3) {
            }
        }
    }

    /**
     * Removes the task, then calls notifyFinished and notifyListenerFinish for each non-null
     * listener.
     */
    @Override
    public final void onRetry(DownloadTask downloadrequest) {
        if (!removeRequest(downloadrequest))
            return;
        try {
            notifyFinished(downloadrequest);
        } catch (Throwable throwable) {
        }

        List list = getListeners();
        for (int i = 0; i < list.size(); i++) {
            try {
                Object obj = list.get(i);
                if (obj == null) {
                    continue;
                }
                notifyListenerFinish(obj, downloadrequest);
            } catch (Throwable throwable3) {
            }
        }
    }

    /**
     * Only listeners receive the progress values; there is no matching single-argument hook, and
     * the task stays tracked.
     */
    @Override
    public final void onProgress(DownloadTask downloadrequest, long progress, long speed,
                                 int percent, long totalSize) {
        try {
            if (downloadrequest == null) {
                return;
            }
            if (!loaded.contains(downloadrequest)) {
                return;
            }
        } catch (Throwable throwable) {
        }

        List list = getListeners();
        for (int j = 0; j < list.size(); j++) {
            try {
                Object obj = list.get(j);
                if (obj == null) {
                    continue;
                }
                notifyListenerUpdate(obj, downloadrequest, progress, speed, percent, totalSize);
            } catch (Throwable throwable3) {
            }
        }
    }

    /**
     * For a valid task, resolves the file with the length string as the extra key part and queues
     * the task; on acceptance, tracks it under its original URL. The record is removed from tasks
     * whether or not the task was valid or queued, and also after an error.
     */
    @Override
    public final void onInfo(DownloadRecord record,
                             DownloadTask downloadrequest, String url, String length, String md5) {
        try {
            if (downloadrequest != null && downloadrequest.isValid()) {
                downloadrequest.setFile(resolveFile(downloadrequest, length));
                if (DownloadManager.getInstance().addTask(appContext,
                        downloadrequest, this)) {
                    loaded.add(downloadrequest);
                    loadedByUrl.put(downloadrequest.getOriginalUrl(),
                            downloadrequest);
                }
            }
        } catch (Throwable throwable) {
        }
        tasks.remove(record);
    }

    /**
     * Forgets the record and passes the task to onCanceled, which fires hooks only if
     * removeRequest finds that task tracked.
     */
    @Override
    public void onTask(DownloadRecord record, DownloadTask downloadrequest) {
        if (tasks == null) {
            return;
        }
        if (record == null) {
            return;
        }
        tasks.remove(record);
        try {
            onCanceled(downloadrequest);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Only forgets the record; no task is queued or reported.
     */
    @Override
    public void onRecord(DownloadRecord record) {
        if (tasks == null) {
            return;
        }
        if (record == null) {
            return;
        } else {
            tasks.remove(record);
            return;
        }
    }

    /**
     * Picks the file cache for each task, so different tasks can be stored in different caches.
     */
    protected abstract FileCache getFileCache(DownloadTask downloadrequest);

    /**
     * Supplies the key builder that resolveFile combines with the file cache.
     */
    protected abstract KeyGenerator getCache();

    /**
     * needsDownload consults this only for URLs with no query and no fragment. Returning true
     * there sends loadUrlAs down the direct queuing path.
     */
    protected abstract boolean isRemote(String url);

    /**
     * Called from onPaused for a tracked task, before the listener hooks.
     */
    protected abstract void notifyStarted(DownloadTask downloadrequest);

    /**
     * Called from onResumed for a tracked task, before the listener hooks.
     */
    protected abstract void notifyCancelled(DownloadTask downloadrequest);

    /**
     * Called from onWaiting after the task has been removed.
     */
    protected abstract void notifyCompleted(DownloadTask downloadrequest);

    /**
     * Called from onCanceled after the task has been removed.
     */
    protected abstract void notifyFailed(DownloadTask downloadrequest);

    /**
     * Called from onFailed after the task has been removed.
     */
    protected abstract void notifyProgress(DownloadTask downloadrequest);

    /**
     * Called from onRetry after the task has been removed.
     */
    protected abstract void notifyFinished(DownloadTask downloadrequest);

    /**
     * Called once per non-null listener from onPaused, after notifyStarted. obj is the listener as
     * returned by getListeners.
     */
    protected abstract void notifyListenerStart(Object obj,
                                                DownloadTask downloadrequest);

    protected abstract void notifyListenerCancel(Object obj,
                                                 DownloadTask downloadrequest);

    protected abstract void notifyListenerSuccess(Object obj,
                                                  DownloadTask downloadrequest);

    protected abstract void notifyListenerError(Object obj,
                                                DownloadTask downloadrequest);

    protected abstract void notifyListenerProgress(Object obj,
                                                   DownloadTask downloadrequest);

    protected abstract void notifyListenerFinish(Object obj,
                                                 DownloadTask downloadrequest);

    /**
     * Receives the progress arguments unchanged from onProgress, once per non-null listener.
     */
    protected abstract void notifyListenerUpdate(Object obj,
                                                 DownloadTask downloadrequest, long progress, long speed, int percent, long totalSize);
}
