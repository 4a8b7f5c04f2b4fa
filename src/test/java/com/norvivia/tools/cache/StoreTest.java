/*
 * Checks the stores that have a lifetime: a CacheManager entry expires, a CacheHelper entry
 * persists and falls back to a default, and an EncryptedCacheManager entry is kept encoded in the
 * third cache.
 */
package com.norvivia.tools.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.norvivia.tools.app.crypto.XorCipher;
import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.net.cache.CacheFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16: the stores with a lifetime. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void entryReadsBackUntilItsLifetimeEnds() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A 300 ms lifetime; the 400 ms sleep below outlasts it, so the second read gives null.
        CacheManager.put(ctx, "st_url", "response", 300);
        // Fifteen days in milliseconds, far beyond the end of the test.
        CacheHelper.put(ctx, "st_page", "page", 15 * 24 * 3600 * 1000L);
        assertEquals("response", CacheManager.get(ctx, "st_url"));
        Thread.sleep(400);
        assertNull(CacheManager.get(ctx, "st_url"));
        assertEquals("page", CacheHelper.get(ctx, "st_page", null));
        assertEquals("none", CacheHelper.get(ctx, "st_absent", "none"));
    }

    @Test
    public void encryptedEntryIsStoredEncoded() {
        Context ctx = RuntimeEnvironment.getApplication();
        EncryptedCacheManager.getInstance(ctx).put("st_backstage", "{\"a\":1}", -1);
        // The stored entry's key is the MD5 of the name, and that same key decodes the value back.
        String key = Md5Hasher.toMd5("st_backstage");
        String stored = CacheFactory.getThirdCache(ctx).get(key);
        assertNotEquals("{\"a\":1}", stored);
        assertEquals("{\"a\":1}", XorCipher.decode(stored, key));
    }
}
