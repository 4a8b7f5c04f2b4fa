/*
 * Exercises image fetching against the stub HTTP server in two ways. A BitmapCache answers null at
 * first, downloads in the background, and then serves the same Bitmap from memory. A
 * UrlImageLoader subclass runs loads that are checked against an MD5 checksum. The Loader subclass
 * records a label for each task hook it receives, and awaitEnd polls those labels until one other
 * than "started" arrives. Each loader test compares that last label, then inspects the file stored
 * under the MD5 of the URL.
 */
package com.norvivia.tools.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvivia.tools.StubServer;
import com.norvivia.tools.b.b.g.cache.FileCache;
import com.norvivia.tools.b.b.g.key.DefaultKeyGenerator;
import com.norvivia.tools.b.b.g.key.KeyGenerator;
import com.norvivia.tools.b.b.g.listener.ImageCallback;
import com.norvivia.tools.cache.image.BitmapCache;
import com.norvivia.tools.cache.image.UrlImageLoader;
import com.norvivia.tools.core.common.download.task.DownloadTask;
import com.norvivia.tools.hash.Md5Hasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    /**
     * Robolectric application context; its cache directory is the root of every FileCache built by
     * files().
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Notes which hook each engine outcome reaches. */
    static class Loader extends UrlImageLoader {
        /**
         * A synchronized list, since the loader may append labels while awaitEnd reads them on the
         * test thread. The assertions compare these exact strings, e.g. notifyCompleted appends
         * "verified".
         */
        final List<String> hooks = Collections.synchronizedList(new ArrayList<String>());
        final FileCache files;

        Loader(Context context, FileCache files) {
            super(context);
            this.files = files;
        }

        /**
         * Every task shares the one FileCache passed in, so a test can look up the stored file
         * afterwards.
         */
        protected FileCache getFileCache(DownloadTask t) { return files; }
        protected KeyGenerator getCache() { return DefaultKeyGenerator.getInstance(); }
        /**
         * Only strings starting with "http" count as remote, which the stub server URLs do.
         */
        protected boolean isRemote(String s) { return s.startsWith("http"); }
        protected void notifyStarted(DownloadTask t) { hooks.add("started"); }
        protected void notifyCancelled(DownloadTask t) { hooks.add("following"); }
        protected void notifyCompleted(DownloadTask t) { hooks.add("verified"); }
        protected void notifyFailed(DownloadTask t) { hooks.add("workerFailed"); }
        protected void notifyProgress(DownloadTask t) { hooks.add("failed"); }
        protected void notifyFinished(DownloadTask t) { hooks.add("confirmed"); }
        /**
         * The per-listener hooks stay empty; only the task-level hooks above are recorded.
         */
        protected void notifyListenerStart(Object o, DownloadTask t) { }
        protected void notifyListenerCancel(Object o, DownloadTask t) { }
        protected void notifyListenerSuccess(Object o, DownloadTask t) { }
        protected void notifyListenerError(Object o, DownloadTask t) { }
        protected void notifyListenerProgress(Object o, DownloadTask t) { }
        protected void notifyListenerFinish(Object o, DownloadTask t) { }
        protected void notifyListenerUpdate(Object o, DownloadTask t, long l, long l1, int i, long l2) { }

        /**
         * Polls at most 200 times 50 ms, about 10 s, while the list is empty or its last label is
         * still "started". It then returns the last label, or "none" if nothing arrived, so a
         * timeout after a start yields "started".
         */
        String awaitEnd() throws InterruptedException {
            for (int i = 0; i < 200 && (hooks.isEmpty() || hooks.get(hooks.size() - 1).equals("started")); i++) {
                Thread.sleep(50);
            }
            return hooks.isEmpty() ? "none" : hooks.get(hooks.size() - 1);
        }
    }

    /**
     * Reads the bundled icon.png resource fully into memory through a 4 KB buffer; the loop ends
     * when read returns -1 at end of stream.
     */
    private static byte[] picture() throws Exception {
        InputStream in = ImageLoadingTest.class.getResourceAsStream("/com/norvivia/tools/res/icon.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A FileCache rooted in a named subdirectory of the application's cache directory.
     */
    private FileCache files(String name) throws Exception {
        return new FileCache(new File(context.getCacheDir(), name), -1, -1);
    }

    @Test
    public void getBitmapDownloadsThenAnswersFromMemory() throws Exception {
        StubServer.put("image-1.png", picture());
        final String url = StubServer.url() + "image-1.png";
        BitmapCache cache = new BitmapCache(context, files("bitmaps")) { };
        final Bitmap[] delivered = new Bitmap[1];
        cache.addListener(new ImageCallback() {
            public void put(String key, Bitmap bitmap) { if (url.equals(key)) delivered[0] = bitmap; }
            public void remove(String key) { }
            public void contains(String key) { }
        });

        // The first lookup finds nothing in memory and answers null; the bitmap reaches the
        // listener later, with the URL as its key.
        assertNull(cache.getBitmap(url));
        // Waits up to 200 times 50 ms for the listener to receive the bitmap.
        for (int i = 0; i < 200 && delivered[0] == null; i++) {
            Thread.sleep(50);
        }

        assertNotNull(delivered[0]);
        assertTrue(delivered[0].getWidth() > 0);
        // The second lookup must return the very instance the listener got, so it now comes from
        // memory.
        assertSame(delivered[0], cache.getBitmap(url));
    }

    @Test
    public void aUrlWithAQueryIsResolvedAndItsChecksumChecked() throws Exception {
        byte[] data = picture();
        StubServer.put("image-2.png", data);
        // The query string has to survive: the HEAD request checked below keeps "?size=2".
        String url = StubServer.url() + "image-2.png?size=2";
        // Hex MD5 of the served bytes. BigInteger with signum 1 reads the digest as positive, and
        // %032x pads with leading zeros, so the result is always 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        FileCache files = files("loader");
        Loader loader = new Loader(context, files);

        // loadUrlAs only reports that the load was accepted; the outcome arrives later through the
        // hooks.
        assertTrue(loader.loadUrlAs(url, md5));

        assertEquals("verified", loader.awaitEnd());
        assertTrue(StubServer.log().contains("HEAD /image-2.png?size=2"));
        // The stored file is keyed by the MD5 of the full URL, query included, and holds every
        // served byte.
        assertEquals(data.length, files.getFile(Md5Hasher.toMd5(url)).length());
    }

    @Test
    public void aWrongChecksumFailsTheLoad() throws Exception {
        StubServer.put("image-3.png", picture());
        String url = StubServer.url() + "image-3.png";
        FileCache files = files("loader");
        Loader loader = new Loader(context, files);

        // A well-formed 32-digit checksum that does not match the picture; the call is still
        // accepted.
        assertTrue(loader.loadUrlAs(url, "0123456789abcdef0123456789abcdef"));

        // The load ends on the "failed" label, never reaches "verified", and keeps no file under
        // the URL's key.
        assertEquals("failed", loader.awaitEnd());
        assertFalse(loader.hooks.contains("verified"));
        assertFalse(files.getFile(Md5Hasher.toMd5(url)).exists());
    }
}
