/*
 * Checks three helpers: Md5Hasher's hex digest, StringMapParser filling a map with the integer
 * values of a brace-wrapped key=value list, and ActivityLauncher opening a URL in the activity
 * that resolves a VIEW intent.
 */
package com.norvivia.tools.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norvivia.tools.hash.Md5Hasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** J17: the small helpers offered to apps. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void md5KnownDigest() {
        // Lower-case hex of 32 characters.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Md5Hasher.toMd5("hello"));
    }

    @Test
    public void parsesIntegerMapAndSkipsOtherValues() {
        HashMap map = new HashMap();
        // b=x is skipped rather than stored, and -3 keeps its sign; the values come back as
        // Integer, so assertEquals compares them with boxed ints.
        StringMapParser.parseInto("{a=1, b=x, c=-3}", map);
        assertEquals(1, map.get("a"));
        assertEquals(-3, map.get("c"));
        assertFalse(map.containsKey("b"));
    }

    @Test
    public void openUrlStartsViewIntentInResolvedBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/landing";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Registers a browser for the VIEW intent of this URL, so the launcher has an activity to
        // resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);

        assertTrue(ActivityLauncher.openUrl(app, url));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
        // The started intent names the resolved activity's class.
        assertEquals("com.example.browser.Main", started.getComponent().getClassName());
    }
}
