/*
 * Keeps decoded bitmaps in memory, keyed by DownloadTask and held through soft references, and
 * fills that map from files the shared download manager writes into a file cache. A lookup by URL
 * builds a DownloadTask and returns a live cached bitmap if there is one; otherwise it points the
 * task at a file in the cache directory, queues it with the manager and records it as pending. The
 * constructor registers the instance with the manager. When the manager later calls onWaiting or
 * onRetry for a pending task, the file is decoded, cached and handed to each listener through
 * ImageCallback.put, while onCanceled and onFailed only notify listeners. Public lookups swallow
 * failures and return null or do nothing.
 */
package com.norvivia.tools.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvivia.tools.b.b.g.cache.FileCache;
import com.norvivia.tools.b.b.g.listener.DownloadValidator;
import com.norvivia.tools.b.b.g.listener.ImageCallback;
import com.norvivia.tools.b.b.g.listener.ProgressListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;
import com.norvivia.tools.sdk.core.manager.BaseManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listeners come from BaseManager.getListeners and are cast to ImageCallback inside a per-listener
 * catch, so a listener of another type is skipped without stopping delivery to the others.
 */
public abstract class BitmapCache extends BaseManager implements DownloadValidator, ProgressListener {
    /**
     * Maps each DownloadTask to a SoftReference of its Bitmap. Entries whose referent was
     * collected or recycled are removed lazily by getCachedBitmap. A task built again from the
     * same URL finds an earlier entry only when DownloadTask's equals and hashCode treat the two
     * tasks as equal.
     */
    private HashMap bitmaps;
    /**
     * Tasks queued through fetchRequest. onWaiting, onCanceled and onFailed ignore any task
     * outside this set, so a download started by prefetch is stored on disk but not reported to
     * listeners through those callbacks.
     */
    private HashSet pending;
    /**
     * Application-level context, passed to the download manager with each queued task.
     */
    private Context appContext;
    private FileCache cacheDir;

    /**
     * A null context or file cache is rethrown unchecked through sneakyThrow, so callers see an
     * IllegalArgumentException or an undeclared IOException. Registration with the manager comes
     * last, so any callback it delivers finds every field already set.
     */
    public BitmapCache(Context context, FileCache fileCache) {
        try {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            this.appContext = context.getApplicationContext();
            if (fileCache == null) {
                throw new IOException("Cache Directory is null");
            }
            this.cacheDir = fileCache;
            this.bitmaps = new HashMap();
            this.pending = new HashSet();
            DownloadManager.getInstance().addListener(this);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * On a hit the bitmap is returned at once. On a miss a download is queued and null is
     * returned, and the bitmap arrives later through ImageCallback.put on each listener. An
     * invalid URL, or any exception, yields null and queues nothing.
     */
    public Bitmap getBitmap(String url) {
        try {
            DownloadTask downloadtask = new DownloadTask(url);
            if (!downloadtask.isValid()) {
                return null;
            }
            Bitmap bitmap = getCachedBitmap(downloadtask);
            if (bitmap != null) {
                return bitmap;
            }
            fetchRequest(downloadtask);
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Queues the download without adding the task to pending, so the finished file lands in the
     * cache directory but onWaiting does not deliver it to listeners.
     */
    public void prefetch(String url) {
        try {
            DownloadTask downloadtask = new DownloadTask(url);
            if (!downloadtask.isValid()) {
                return;
            }
            downloadtask.setFile(cacheDir.getFile(downloadtask.getKey()));
            DownloadManager.getInstance().addTask(appContext, downloadtask, this);
        } catch (Throwable throwable) {
        }
        return;
    }

    /**
     * Unlike getBitmap, skips the memory lookup and queues a download even when a bitmap is
     * already cached.
     */
    public void ensureLoaded(String url) {
        try {
            DownloadTask downloadtask = new DownloadTask(url);
            if (!downloadtask.isValid()) {
                return;
            }
            fetchRequest(downloadtask);
        } catch (Throwable throwable) {
        }
        return;
    }

    /**
     * Memory-only lookup: it never queues a download, so a miss simply returns null.
     */
    public Bitmap peekBitmap(String url) {
        try {
            DownloadTask downloadtask = new DownloadTask(url);
            if (!downloadtask.isValid()) {
                return null;
            }
            Bitmap bitmap = getCachedBitmap(downloadtask);
            if (bitmap == null) {
                return null;
            } else {
                return bitmap;
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Recycles every live bitmap in the map and then empties it, all under the instance lock.
     * Returns true on success, and also when the map is null. An exception inside the loop returns
     * false and leaves the map uncleared. Bitmaps handed out before this call are recycled
     * afterwards and must not be drawn.
     */
    public boolean clearBitmaps() {
        boolean flag;
            flag = false;
            synchronized (this) {
                if (bitmaps != null)
                    try {
                        Bitmap bitmap;
                        SoftReference softreference;
                        for (Iterator iterator = bitmaps.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            softreference = (SoftReference) entry.getValue();
                            // A null reference is skipped. Referents that were already collected
                            // or recycled are left as they are.
                            if (softreference == null) continue;
                            bitmap = (Bitmap) softreference.get();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                        }

                        bitmaps.clear();
                    } catch (Exception exception) {
                        return flag;
                    }
                flag = true;
            }
            return flag;
    }

    /**
     * Returns the live bitmap for the task, or null. A key whose reference is null, collected or
     * recycled is removed here, so a stale entry costs one failed lookup and then disappears.
     */
    protected Bitmap getCachedBitmap(DownloadTask request) {
        try {
            Bitmap bitmap = null;
            if (bitmaps.containsKey(request)) {
                SoftReference softreference = (SoftReference) bitmaps.get(request);
                if (softreference != null) {
                    bitmap = (Bitmap) softreference.get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        return bitmap;
                    }
                }
                bitmaps.remove(request);
            }
            return null;
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * The task joins pending before addTask is called, so a callback the manager fires during
     * addTask already finds it. If addTask reports false, the entry is taken back out.
     */
    protected void fetchRequest(DownloadTask downloadtask) {
        try {

            downloadtask.setFile(cacheDir.getFile(downloadtask.getKey()));
            pending.add(downloadtask);
            if (!DownloadManager.getInstance().addTask(appContext, downloadtask, this)) {
                pending.remove(downloadtask);
            }
        } catch (Throwable throwable) {
        }
        return;
    }

    /**
     * Returns null for a null or missing file, for data BitmapFactory cannot decode, and on any
     * error including OutOfMemoryError, because Throwable is caught.
     */
    protected Bitmap decodeFile(File file) {
        try {
            if (file == null) {
                return null;
            }
            if (!file.exists()) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                return null;
            }
            if (bitmap.isRecycled()) {
                return null;
            } else {
                return bitmap;
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Returns true if the task already had a usable bitmap, or if the put replaced an existing
     * entry. A null or recycled bitmap is not stored. Example: the first put of a fresh bitmap
     * returns false, and a second put for the same task returns true and replaces the reference.
     */
    protected boolean putBitmap(DownloadTask downloadtask, Bitmap bitmap) {
        try {
            boolean flag = false;
            if (getCachedBitmap(downloadtask) != null) {
                flag = true;
            }
            if (bitmap == null) {
                return flag;
            }
            if (bitmap.isRecycled()) {
                return flag;
            }
            if (bitmaps.put(downloadtask, new SoftReference(bitmap)) != null) {
                flag = true;
            }
            return flag;
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Final and empty, so pause and resume events change nothing in this cache and subclasses
     * cannot override them.
     */
    @Override
    public final void onPaused(DownloadTask downloadtask) {

    }

    @Override
    public final void onResumed(DownloadTask downloadtask) {

    }

    /**
     * For a pending task, takes the bitmap from memory or decodes and caches the downloaded file,
     * then passes the task URL and the bitmap to each listener. If no bitmap can be obtained,
     * listeners are not told.
     */
    @Override
    public final void onWaiting(DownloadTask downloadtask) {
        try {
            try {

                if (downloadtask == null) {
                    return;
                }
                if (!pending.contains(downloadtask)) {
                    return;
                }
            } catch (Throwable throwable) {
            }
            // Checking memory first avoids decoding the file a second time when isValid has
            // already decoded and stored it for this task.
            Bitmap bitmap = getCachedBitmap(downloadtask);
            if (bitmap == null) {
                try {
                    bitmap = decodeFile(downloadtask.getFile());
                    putBitmap(downloadtask, bitmap);
                } catch (Throwable throwable1) {
                }
            }
            if (bitmap == null) {
                return;
            }
            List list = getListeners();
            for (int i = 0; i < list.size(); i++) {
                try {
                    ImageCallback imagecallback = (ImageCallback) list.get(i);
                    imagecallback.put(downloadtask.getUrl(), bitmap);
                } catch (Throwable throwable2) {


                }
            }
        } catch (Throwable throwable3) {
        }
        return;
    }

    /**
     * For a pending task, calls ImageCallback.remove with the task URL on each listener.
     */
    @Override
    public final void onCanceled(DownloadTask downloadtask) {
        try {
            try {

                if (downloadtask == null) {
                    return;
                }
                if (!pending.contains(downloadtask)) {
                    return;
                }
            } catch (Throwable throwable) {
            }
            List list = getListeners();
            for (int i = 0; i < list.size(); i++) {
                try {
                    ImageCallback imagecallback = (ImageCallback) list.get(i);
                    imagecallback.remove(downloadtask.getUrl());
                } catch (Throwable throwable2) {

                }
            }
        } catch (Throwable throwable4) {
        }
        return;
    }

    /**
     * For a pending task, calls ImageCallback.contains with the task URL on each listener and
     * discards the result.
     */
    @Override
    public final void onFailed(DownloadTask downloadtask) {
        try {
            try {

                if (downloadtask == null) {
                    return;
                }
                if (!pending.contains(downloadtask)) {
                    return;
                }
            } catch (Throwable throwable) {
            }
            List list = getListeners();
            for (int i = 0; i < list.size(); i++) {
                try {
                    ImageCallback imagecallback = (ImageCallback) list.get(i);
                    imagecallback.contains(downloadtask.getUrl());
                } catch (Throwable throwable2) {

                }
            }
        } catch (Throwable throwable4) {
        }
        return;
    }

    @Override
    public final void onProgress(DownloadTask downloadtask, long progress, long speed, int percent, long totalSize) {

    }

    /**
     * Handled the same way as onWaiting: a pending task's bitmap is decoded if needed and
     * delivered again.
     */
    @Override
    public void onRetry(DownloadTask downloadtask) {
        onWaiting(downloadtask);
    }

    /**
     * A downloaded file counts as valid only when it decodes to a bitmap. As a side effect that
     * bitmap is cached, so onWaiting can reuse it. A null task or any error gives false.
     */
    @Override
    public boolean isValid(DownloadTask downloadtask) {
        boolean flag = false;
        try {
            Bitmap bitmap = decodeFile(downloadtask.getFile());
            if (bitmap != null) {
                flag = true;
            }

            putBitmap(downloadtask, bitmap);
        } catch (Throwable throwable) {
        }
        return flag;
    }

    /**
     * Reports false for every task.
     */
    @Override
    public boolean isComplete(DownloadTask downloadtask) {
        return false;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // After erasure the cast is unchecked, so the original throwable propagates unchanged and
        // no RuntimeException is ever returned.
        throw (T) thrown;
    }
}
