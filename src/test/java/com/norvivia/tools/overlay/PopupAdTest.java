/*
 * Drives SpotManager's popup ad through its window overlay against the stub server. The feed is
 * fetched and its pictures are cached, and an ad is shown. A second show inside the interval is
 * refused, the close button removes the overlay, and the next show rotates to the second ad. The
 * overlay is found by scanning the shadowed window manager's views for the ad image id 10001, and
 * the picture width tells which ad is on screen. Further tests cover an empty feed and the
 * backstage page's JavaScript event bridge.
 */
package com.norvivia.tools.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.norvivia.tools.Loopers;
import com.norvivia.tools.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** J4: the popup ad of overlay/SpotManager and AdOverlay against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdTest {
    private Activity activity;
    /**
     * One Recorder per test instance, so every test starts its counts at zero.
     */
    private final OverlayTests.Recorder listener = new OverlayTests.Recorder();

    @Before
    public void setUp() throws Exception {
        // Resets SpotManager's static state before the activity is built, so each test gets a new
        // manager.
        OverlayTests.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<View> windowViews() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        return wm.getViews();
    }

    /** The overlay's root in the window, or null. */
    private ViewGroup overlayRoot() {
        for (View v : windowViews()) {
            // The overlay root is the window view that holds the ad image id 10001; the method
            // gives null once the overlay is removed.
            if (v instanceof ViewGroup && ((ViewGroup) v).findViewById(10001) != null) {
                return (ViewGroup) v;
            }
        }
        return null;
    }

    /**
     * Gives 30 for the first served ad and 40 for the second.
     */
    private int shownPictureWidth() {
        return ((BitmapDrawable) ((android.widget.ImageView) overlayRoot().findViewById(10001))
                .getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void loadsShowsRotatesAndHoldsTheInterval() throws Exception {
        OverlayTests.serveTwoAds("pop", 1);
        final SpotManager manager = SpotManager.getInstance(activity);
        manager.loadAds();
        final SharedPreferences prefs = activity.getSharedPreferences(SpotManager.spotPrefsName, 0);
        // loadAds works in the background; a stored request time marks that the feed has been
        // saved.
        Loopers.waitFor(() -> prefs.getLong("lastRequestTime", 0) > 0);
        JSONObject first = new JSONObject(prefs.getString("data", "")).getJSONArray("list").getJSONObject(0);
        // The saved ad now carries a "uri" for its picture that CacheDirectory can map to a local
        // path.
        assertNotNull(CacheDirectory.toPath(android.net.Uri.parse(first.getJSONObject("rtg").getString("uri"))));
        assertTrue(StubServer.log().contains("GET /ads?appid="));

        manager.showAd(activity, listener);
        Loopers.waitFor(() -> listener.shown == 1);
        assertEquals(30, shownPictureWidth());
        assertTrue(prefs.getLong("lastShowTime", 0) > 0);

        // The refusal is counted before showAd returns, so no waiting is needed here.
        manager.showAd(activity, listener); // inside the 1 s interval
        assertEquals(1, listener.failed);

        // Advancing the main looper clock lets the delayed button be added; the loop keeps the
        // last ImageButton child it finds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // close button appears
        ImageButton close = null;
        for (int i = 0; i < overlayRoot().getChildCount(); i++) {
            if (overlayRoot().getChildAt(i) instanceof ImageButton) {
                close = (ImageButton) overlayRoot().getChildAt(i);
            }
        }
        close.performClick();
        // Lets the closing run out before checking that the overlay window is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, listener.closed);
        assertEquals(null, overlayRoot());

        // Real time must pass beyond the 1 s interval since the last show before the next request.
        Thread.sleep(1100);
        manager.showAd(activity, listener);
        Loopers.waitFor(() -> listener.shown == 2);
        // The rotation has moved on to the second ad, which is 40 pixels wide.
        assertEquals(40, shownPictureWidth());

        // the second ad has click type 1: the image opens the logo panel, the logo is the click
        overlayRoot().findViewById(10001).performClick();
        assertEquals(0, listener.clicked);
        // 10004 is the logo in the panel that the image opened, and only its click counts.
        overlayRoot().findViewById(10004).performClick();
        assertEquals(1, listener.clicked);
    }

    @Test
    public void noAdsFromTheServerTellsTheListener() throws Exception {
        StubServer.url();
        // A feed with an empty list; showAd is called without loadAds, and the failure still
        // reaches the listener.
        StubServer.put("ads", "{\"c\":0,\"list\":[]}");
        SpotManager.getInstance(activity).showAd(activity, listener);
        Loopers.waitFor(() -> listener.failed == 1);
        assertEquals(0, listener.shown);
        assertEquals(null, overlayRoot());
    }

    @Test
    public void thePageRegistersForEventsAndReportsThem() throws Exception {
        // A 10 s interval, so only the single show below happens.
        OverlayTests.serveTwoAds("page", 10);
        SpotManager.getInstance(activity).showAd(activity, listener);
        Loopers.waitFor(() -> listener.shown == 1);
        BackstageWebView page = null;
        for (int i = 0; i < overlayRoot().getChildCount(); i++) {
            if (overlayRoot().getChildAt(i) instanceof BackstageWebView) {
                page = (BackstageWebView) overlayRoot().getChildAt(i);
            }
        }
        ShadowWebView web = Shadow.extract(page);
        // The page loaded is the feed's wurl, backstage.html on the stub server.
        assertEquals(StubServer.url() + "backstage.html", web.getLastLoadedUrl());

        // what backstage.html does through its "backstage" object
        page.register("page", "onAd", "7");
        // After registering, the page receives a type 0 event for ad page1 through the callback
        // name and id it registered.
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:onAd(7,{\"cid\":\"page1\",\"type\":0"));
        overlayRoot().findViewById(10001).performClick(); // click type 0: a click at once
        assertEquals(1, listener.clicked);
        // The same click is then reported to the registered callback as a type 1 event.
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:onAd(7,{\"cid\":\"page1\",\"type\":1"));
        // track sends a request to the stub server's click path, and the test waits until the
        // server log mentions page1.
        page.track(StubServer.url() + "click", 1, "{}", "{}");
        Loopers.waitFor(() -> StubServer.log().contains("page1"));
    }
}
