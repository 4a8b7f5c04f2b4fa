/*
 * Covers the two ways a spot ad reaches the screen: showSpot starts SdkActivity, and
 * showFixedDialog shows over an activity the app owns. setUp mounts external storage with block
 * statistics, serves a 30 by 50 PNG as spot1.png and initializes SpotManager. Each test serves an
 * "ads" list, then waits until the Recorder counts a success or until the activity finishes itself
 * for an empty list.
 */
package com.norvivia.tools.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.norvivia.tools.Loopers;
import com.norvivia.tools.SdkActivity;
import com.norvivia.tools.StubServer;
import com.norvivia.tools.listener.SpotShowListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** J6: the spot shown by the library's activity or over the app's activity. */
@RunWith(RobolectricTestRunner.class)
public class SpotShowTest {
    /**
     * One recorder for both callback interfaces, so either showing path reports into the same
     * counters; volatile so the polling waits see updates made on another thread.
     */
    static class Recorder implements SpotShowListener, SpotCallback {
        volatile int failed, shown, closed, clicked;
        public void onShowFailed() { failed++; }
        public void onShowSuccess() { shown++; }
        public void onSpotClosed() { closed++; }
        public void onSpotClicked() { clicked++; }
    }

    private Application app;
    private final Recorder callback = new Recorder();

    @Before
    public void setUp() throws Exception {
        SpotTests.resetAll();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the external storage directory block statistics, so space queries on it return
        // values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        StubServer.url();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real encoded PNG, so decoding the served picture succeeds.
        ImageIO.write(new BufferedImage(30, 50, BufferedImage.TYPE_INT_RGB), "png", png);
        StubServer.put("spot1.png", png.toByteArray());
        SpotManager.getInstance(app).initialize("spot-app");
    }

    /**
     * Wraps ad objects in an answer with code 0; an empty string yields an empty list.
     */
    private void serveAds(String list) {
        StubServer.put("ads", "{\"c\":0,\"list\":[" + list + "],\"exp\":3600,\"sg\":1,\"preld\":0}");
    }

    @Test
    public void showSpotOpensTheActivityThatShowsTheAd() throws Exception {
        // The picture URL uses a ${server} placeholder, and the success below requires it to
        // resolve to the StubServer address.
        serveAds("{\"id\":\"spot1\",\"ct\":0,\"rtg\":{\"pic\":\"${server}/spot1.png\"}}");
        SpotManager.getInstance(app).showSpot(callback);
        // showSpot only records the start of SdkActivity; the test builds that activity itself
        // from the captured intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(SdkActivity.class, started).setup();
        // The ad and its picture load after setup returns, so the counter is polled.
        Loopers.waitFor(() -> callback.shown == 1);
        assertEquals(0, callback.failed);
    }

    @Test
    public void theActivityClosesWhenNoAdCanShow() throws Exception {
        // With an empty list no ad can show, and the activity is expected to finish itself.
        serveAds("");
        Intent intent = SpotManager.getInstance(app).getSpotIntent(Intent.FLAG_ACTIVITY_NEW_TASK);
        final SdkActivity activity = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        Loopers.waitFor(() -> activity.isFinishing());
    }

    @Test
    public void showDialogShowsTheAdOverTheAppsActivity() throws Exception {
        serveAds("{\"id\":\"spot1\",\"ct\":0,\"rtg\":{\"pic\":\"${server}/spot1.png\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No activity is started here; the log then confirms that the ads request carried the app
        // id.
        SpotManager.getInstance(app).showFixedDialog(activity, callback);
        Loopers.waitFor(() -> callback.shown == 1);
        assertTrue(StubServer.log().contains("GET /ads?appid=spot-app"));
    }
}
