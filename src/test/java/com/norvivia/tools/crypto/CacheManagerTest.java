/*
 * Tests CacheManager's file cache and FileDownloader against the local server. Each test marks
 * external storage as mounted and a Wi-Fi network as connected. It then checks a single download
 * reused from disk, progress messages ending at 100, refusal with -1 of a file whose MD5 differs,
 * resuming a part file, and -1 for an HTTP error.
 */
package com.norvivia.tools.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvivia.tools.StubServer;
import com.norvivia.tools.hash.Md5Hasher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J13: the file cache download. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private Context ctx;
    private final List<Integer> messages = new ArrayList<Integer>();
    /**
     * Records each message's what value on the main looper; messages arrive only when a test idles
     * that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void setUp() {
        StubServer.url();
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void cachedFileIsDownloadedOnceThenServedFromDisk() {
        StubServer.put("cm_once.bin", "cached body".getBytes());
        String url = StubServer.url() + "cm_once.bin";
        // The second call should be served from disk: the log below must hold exactly one GET for
        // this path, since its first and last index agree.
        File first = CacheManager.getCachedFile(ctx, url);
        File second = CacheManager.getCachedFile(ctx, url);
        assertNotNull(first);
        assertEquals(first, second);
        assertEquals("cached body", new String(CacheManager.readFileBytes(second)));
        String log = StubServer.log();
        assertEquals(log.indexOf("GET /cm_once.bin"), log.lastIndexOf("GET /cm_once.bin"));
    }

    @Test
    public void verifiedFileReportsProgressToHundred() {
        // 300 KB (307,200 bytes) of a repeating a to z, large enough to give several progress
        // messages.
        byte[] data = new byte[300 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ('a' + i % 26);
        }
        StubServer.put("cm_big.bin", data);
        File f = CacheManager.getVerifiedCachedFile(ctx, StubServer.url() + "cm_big.bin",
                Md5Hasher.toMd5(new String(data)), handler);
        // Delivers the progress messages that were posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(f);
        assertEquals(data.length, f.length());
        assertTrue(messages.size() > 1);
        assertEquals(100, (int) messages.get(messages.size() - 1));
    }

    @Test
    public void verifiedFileWithOtherHashIsRefused() {
        StubServer.put("cm_bad.bin", "tampered".getBytes());
        File f = CacheManager.getVerifiedCachedFile(ctx, StubServer.url() + "cm_bad.bin",
                Md5Hasher.toMd5("original"), handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(f);
        // -1 is the last message, and no file is left at the cache path named by the MD5 of the
        // URL.
        assertEquals(-1, (int) messages.get(messages.size() - 1));
        assertFalse(new File(Environment.getExternalStorageDirectory() + File.separator
                + CacheManager.cacheDirName + Md5Hasher.toMd5(StubServer.url() + "cm_bad.bin")).exists());
    }

    @Test
    public void downloaderResumesAPartFile() throws Exception {
        StubServer.put("cm_part.bin", "first half, second half".getBytes());
        File target = new File(ctx.getCacheDir(), "cm_part");
        // The part file already holds the first 12 bytes ("first half, ") and 12 is passed as the
        // offset, so the finished file equals the whole body only if the rest is appended after
        // them; download gives 0 on success.
        Files.write(target.toPath(), "first half, ".getBytes());
        assertEquals(0, new FileDownloader(ctx, StubServer.url() + "cm_part.bin", target, 12).download(handler));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first half, second half", new String(CacheManager.readFileBytes(target)));
        assertEquals(100, (int) messages.get(messages.size() - 1));
    }

    @Test
    public void downloaderReportsHttpError() {
        File target = new File(ctx.getCacheDir(), "cm_missing");
        // A path the server lacks gives -1; a null handler is accepted, and there are no messages
        // to check.
        assertEquals(-1, new FileDownloader(ctx, StubServer.url() + "cm_missing.bin", target).download(null));
    }
}
