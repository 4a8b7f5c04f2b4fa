/*
 * Covers SpotManager's spots that live inside an activity rather than in an overlay window. The
 * splash flow puts a CustomerSpotView showing the first ad into the activity content, then after a
 * delay starts the given next activity and finishes the current one. With a short splash timeout
 * or no active network, the flow still moves on to the next activity. A native SplashSpot and an
 * embedded view from cacheCustomerSpot share the show interval stored in preferences.
 */
package com.norvivia.tools.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvivia.tools.Loopers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J5: splash, native and embedded spots of overlay/SpotManager against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashSpotTest {
    private Activity activity;
    private final OverlayTests.Recorder listener = new OverlayTests.Recorder();

    /**
     * Target of the splash hand-over; only its class name is checked.
     */
    public static class NextActivity extends Activity {
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts with a fresh static SpotManager state and mounted storage.
        OverlayTests.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the view the splash set as content, or null while nothing has been set.
     */
    private ViewGroup content() {
        return (ViewGroup) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void splashShowsTheAdThenGoesOn() throws Exception {
        OverlayTests.serveTwoAds("spl", 10);
        SpotManager.getInstance(activity).showSplash(activity, NextActivity.class);
        // The ad arrives in the background, so this waits until the content holds exactly one
        // child.
        Loopers.waitFor(() -> content() != null && content().getChildCount() == 1);
        CustomerSpotView view = (CustomerSpotView) content().getChildAt(0);
        // Width 30 means the first served ad is on screen.
        assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        // There is no hand-over yet while the ad is showing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Moving the main looper clock 3100 ms triggers the hand-over to the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashTimeoutGoesOnWithoutTheAd() throws Exception {
        OverlayTests.serveTwoAds("slow", 10);
        SpotManager manager = SpotManager.getInstance(activity);
        // With the timeout set to 1, the flow must still reach NextActivity.
        manager.setSplashTimeoutTime(1);
        manager.showSplash(activity, NextActivity.class);
        Loopers.waitFor(() -> activity.isFinishing());
        assertEquals(NextActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOfflineGoesOnAtOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a single idle of the main looper is enough for the hand-over.
        shadowOf(cm).setActiveNetworkInfo(null);
        SpotManager.getInstance(activity).showSplash(activity, NextActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(NextActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeAndEmbeddedSpots() throws Exception {
        OverlayTests.serveTwoAds("emb", 10);
        SpotManager manager = SpotManager.getInstance(activity);
        // The spot's view is made the activity content before the spot is shown into it.
        SplashSpot spot = new SplashSpot(activity, null);
        activity.setContentView(spot.getSplashView());
        manager.showSpot(activity, spot, listener);
        Loopers.waitFor(() -> listener.shown == 1);
        // The ad is placed as the first child of the spot's view.
        assertTrue(((ViewGroup) spot.getSplashView()).getChildAt(0) instanceof CustomerSpotView);

        // the native spot recorded its show: an embedded one inside the 10 s interval is refused
        assertNull(manager.cacheCustomerSpot(activity, listener));
        // The refusal is counted before cacheCustomerSpot returns.
        assertEquals(1, listener.failed);
        // Zeroing the stored show time lifts the interval for the next request.
        activity.getSharedPreferences(SpotManager.spotPrefsName, 0).edit().putLong("lastShowTime", 0).commit();

        CustomerSpotView view = manager.cacheCustomerSpot(activity, listener);
        assertNotNull(view);
        activity.setContentView(view);
        // Attaching the view as content counts as the second show, at once.
        assertEquals(2, listener.shown);
        view.performClick();
        // A click on the embedded view is counted directly, with no panel in between.
        assertEquals(1, listener.clicked);
    }
}
