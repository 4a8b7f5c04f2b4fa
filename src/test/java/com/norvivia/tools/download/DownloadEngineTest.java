/*
 * Runs DownloadTasks through DownloadManager against the local server and judges each by the last
 * callback label its task gets. The cases are a full download, a file the validator refuses, a
 * missing file, a task with only a temp file, and a save file already present. FileCache's
 * trimming of expired and then oldest files is checked last. Listeners stay registered with the
 * manager's singleton across tests, so each Events filters by its task's key and each test uses
 * its own file names.
 */
package com.norvivia.tools.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvivia.tools.StubServer;
import com.norvivia.tools.b.b.g.cache.FileCache;
import com.norvivia.tools.b.b.g.listener.DownloadValidator;
import com.norvivia.tools.b.b.g.listener.ProgressListener;
import com.norvivia.tools.cache.image.Constants;
import com.norvivia.tools.cache.image.DownloadManager;
import com.norvivia.tools.core.common.download.task.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A registered manager that notes, under plain names, the events of one task. */
    static class Events implements ProgressListener {
        final String key;
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

        Events(DownloadTask task) {
            key = task.getKey();
            // Registers itself on construction and is never removed.
            DownloadManager.getInstance().addListener(this);
        }

        /**
         * Events from other tasks, or with no task, are dropped.
         */
        void add(DownloadTask task, String event) {
            if (task != null && key.equals(task.getKey())) {
                seen.add(event);
            }
        }

        /**
         * Each callback is logged under a label of its own, and the assertions compare these
         * labels.
         */
        public void onPaused(DownloadTask t) { add(t, "started"); }
        public void onResumed(DownloadTask t) { add(t, "following"); }
        public void onProgress(DownloadTask t, long bytes, long speed, int percent, long total) { add(t, "progress"); }
        public void onWaiting(DownloadTask t) { add(t, "verified"); }
        public void onRetry(DownloadTask t) { add(t, "confirmed"); }
        public void onFailed(DownloadTask t) { add(t, "failed"); }
        public void onCanceled(DownloadTask t) { add(t, "workerFailed"); }

        /**
         * Polls up to 200 times, 50 ms apart (about 10 s), until the last label is neither started
         * nor progress, then returns it; returns none on timeout. Locking seen keeps the check and
         * the read together while callbacks add to it.
         */
        String awaitEnd() throws InterruptedException {
            for (int i = 0; i < 200; i++) {
                synchronized (seen) {
                    if (!seen.isEmpty() && !seen.get(seen.size() - 1).matches("started|progress")) {
                        return seen.get(seen.size() - 1);
                    }
                }
                Thread.sleep(50);
            }
            return "none";
        }
    }

    /**
     * isComplete answers sizeCheck and isValid answers valid, for every task.
     */
    static DownloadValidator validator(final boolean sizeCheck, final boolean valid) {
        return new DownloadValidator() {
            public boolean isValid(DownloadTask task) { return valid; }
            public boolean isComplete(DownloadTask task) { return sizeCheck; }
        };
    }

    private DownloadTask task(String name, File save) {
        DownloadTask task = new DownloadTask(StubServer.url() + name);
        task.setFile(save);
        return task;
    }

    @Test
    public void downloadsToTheSaveFileThroughThePhases() throws Exception {
        // 300000 bytes from a seeded Random, the same on every run.
        byte[] data = new byte[300000];
        new Random(1).nextBytes(data);
        StubServer.put("engine-1.bin", data);
        File save = new File(context.getCacheDir(), "engine-1");
        DownloadTask task = task("engine-1.bin", save);
        Events events = new Events(task);

        assertTrue(DownloadManager.getInstance().addTask(context, task, validator(false, true)));

        // The task ends in verified, with started first and at least one progress.
        assertEquals("verified", events.awaitEnd());
        assertEquals("started", events.seen.get(0));
        assertTrue(events.seen.contains("progress"));
        assertArrayEquals(data, Files.readAllBytes(save.toPath()));
        assertEquals(data.length, task.getTotalSize());
        // The file with Constants.SUFFIX beside the save file is gone once the download ends.
        assertFalse(new File(save.getPath() + Constants.SUFFIX).exists());
    }

    @Test
    public void aRefusedFileIsDeletedAndTheTaskFails() throws Exception {
        StubServer.put("engine-2.bin", "not what the validator wants");
        File save = new File(context.getCacheDir(), "engine-2");
        DownloadTask task = task("engine-2.bin", save);
        Events events = new Events(task);

        // The validator refuses, so the task ends in failed and the save file is deleted.
        DownloadManager.getInstance().addTask(context, task, validator(false, false));

        assertEquals("failed", events.awaitEnd());
        assertFalse(save.exists());
    }

    @Test
    public void aMissingFileEndsAsAFailedWorker() throws Exception {
        DownloadTask task = task("engine-absent.bin", new File(context.getCacheDir(), "engine-absent"));
        Events events = new Events(task);

        // The server has no such file, and the task ends in workerFailed.
        DownloadManager.getInstance().addTask(context, task, validator(false, true));

        assertEquals("workerFailed", events.awaitEnd());
    }

    @Test
    public void aWorkerThatStopsWithoutAResultEndsTheTask() throws Exception {
        StubServer.put("engine-4.bin", "no save file to move it to");
        // There is no save file, only a temp file, so the task ends in failed.
        DownloadTask task = new DownloadTask(StubServer.url() + "engine-4.bin");
        task.setTempFile(new File(context.getCacheDir(), "engine-4.tmp"));
        Events events = new Events(task);

        DownloadManager.getInstance().addTask(context, task, validator(false, true));

        assertEquals("failed", events.awaitEnd());
    }

    @Test
    public void anExistingSaveFileIsConfirmedWithoutADownload() throws Exception {
        StubServer.put("engine-3.bin", "twelve bytes");
        File save = new File(context.getCacheDir(), "engine-3");
        // The save file already holds the same 12 bytes the server has; with sizeCheck true the
        // task ends in confirmed with a total size of 12, after a HEAD request and no GET.
        Files.write(save.toPath(), "twelve bytes".getBytes("UTF-8"));
        DownloadTask task = task("engine-3.bin", save);
        Events events = new Events(task);

        DownloadManager.getInstance().addTask(context, task, validator(true, true));

        assertEquals("confirmed", events.awaitEnd());
        assertEquals(12, task.getTotalSize());
        assertTrue(StubServer.log().contains("HEAD /engine-3.bin"));
        assertFalse(StubServer.log().contains("GET /engine-3.bin"));
    }

    @Test
    public void fileCacheTrimsExpiredThenOldestFiles() throws Exception {
        File dir = new File(context.getCacheDir(), "trim");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // Sizes and ages: expired is 10 bytes and an hour old; oldest is 100 bytes and 60 s old;
        // the twins are 100 bytes each and 30 s old. The total is 310.
        File expired = file(dir, "expired", 10, now - 3600000);
        File oldest = file(dir, "oldest", 100, now - 60000);
        File twinA = file(dir, "twinA", 100, now - 30000);
        File twinB = file(dir, "twinB", 100, now - 30000);

        // The expired file is past the 600000 ms (10 min) age. Once it goes, 300 bytes are left,
        // above 250, so the oldest goes too, leaving 200 bytes and both twins. The loop below
        // polls up to 5 s for the deletions.
        new FileCache(dir, 250, 600000);

        for (int i = 0; i < 100 && (expired.exists() || oldest.exists()); i++) {
            Thread.sleep(50);
        }
        assertFalse(expired.exists());
        assertFalse(oldest.exists());
        assertTrue(twinA.exists() && twinB.exists());
    }

    private static File file(File dir, String name, int size, long time) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        // The file's age is set through its last-modified time.
        file.setLastModified(time);
        return file;
    }
}
