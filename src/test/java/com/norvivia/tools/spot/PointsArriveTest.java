/*
 * Drives the points path end to end under Robolectric. setUp resets the singletons, initializes
 * SpotManager with an app id, and registers a SpotReceiver subclass for the start action and a
 * data listener on ThresholdManager. It then calls onStart and waits until an alarm is scheduled.
 * Each test serves a points answer under the "points" key and fires that alarm by hand. It then
 * checks what reached the receiver and the listener, the wallet balance, the notifications, the
 * stored token and the alarm that follows. The two recording lists are the shared state that the
 * waits poll.
 */
package com.norvivia.tools.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;

import com.norvivia.tools.Loopers;
import com.norvivia.tools.StubServer;
import com.norvivia.tools.core.util.prefs.Prefs;
import com.norvivia.tools.os.strings.StringTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** J2: points that the server awards reach the app when the points alarm fires. */
@RunWith(RobolectricTestRunner.class)
public class PointsArriveTest {
    /** The app's receiver, registered for the start action. */
    static class AppReceiver extends SpotReceiver {
        /**
         * Collects every PointsList that the broadcast path delivers; the first test waits until
         * it holds exactly one.
         */
        final List<PointsList> lists = new ArrayList<PointsList>();

        /**
         * Records instead of acting, so the assertions can inspect the exact list the broadcast
         * carried.
         */
        protected void onDataReceived(Context context, PointsList points) {
            lists.add(points);
        }

        /**
         * Left empty because stopping is not exercised here.
         */
        protected void onSpotStop(Context context) {
        }
    }

    private Application app;
    /**
     * JUnit builds a new test object for each test, so this receiver and both lists start empty
     * every time.
     */
    private final AppReceiver receiver = new AppReceiver();
    /**
     * Filled by the ThresholdManager data listener, a second route for the same points besides the
     * broadcast.
     */
    private final List<PointsList> heard = new ArrayList<PointsList>();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // Clears cached singletons first, so this test's listener and initialization are not mixed
        // with a previous test's.
        SpotTests.resetAll();
        app = RuntimeEnvironment.getApplication();
        StubServer.url();
        SpotManager.getInstance(app).initialize("points-app");
        // Registered at runtime for the action SpotReceiver computes for this app, so the
        // broadcast needs no manifest entry.
        app.registerReceiver(receiver, new IntentFilter(SpotReceiver.getStartAction(app)));
        ThresholdManager.getInstance(app).addDataListener(new SpotDataListener() {
            public void onDataReceived(Context context, PointsList points) {
                heard.add(points);
            }
        });
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm appears only some time after onStart, so the wait ensures fireAlarm below has
        // something to fire.
        SpotManager.getInstance(app).onStart();
        Loopers.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
    }

    @Test
    public void twoAwardsReachTheAppTheWalletAndTheNotices() throws Exception {
        // Code "c" 0 with interval "fb" 60, currency "u", token "acck" and two orders under
        // "d"."os"; the second order has only points, oid and msg, so absent fields must be
        // tolerated.
        StubServer.put("points", "{\"c\":0,\"fb\":60,\"u\":\"gold\",\"acck\":\"token2\",\"d\":{\"os\":["
                + "{\"points\":\"5\",\"oid\":\"o1\",\"chn\":1,\"user\":\"u\",\"status\":1,\"msg\":\"5 gold\",\"time\":1000},"
                + "{\"points\":\"2.5\",\"oid\":\"o2\",\"msg\":\"2.5 gold\"}]}}");
        // Firing the scheduled alarm by hand runs the fetch now instead of at its time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Both routes must report before asserting, and each is expected to deliver exactly one
        // list for one answer.
        Loopers.waitFor(() -> receiver.lists.size() == 1 && heard.size() == 1);

        PointsList got = receiver.lists.get(0);
        assertEquals(2, got.size());
        assertEquals("gold", got.getCurrencyName());
        assertEquals("o1", got.get(0).getOid());
        // Points arrive as strings: "2.5" must come out as the float 2.5.
        assertEquals(2.5f, got.get(1).getPoints(), 0f);
        // The wallet is credited with the sum of both orders: 5 + 2.5 = 7.5.
        assertEquals(7.5f, ThresholdManager.getInstance(app).getBrightness(), 0f);
        // One notification per order, so two.
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
        // The "acck" token from the answer is stored under the token key.
        assertEquals("token2", Prefs.getString(app, StringTable.tokenKey(), null));
        // The request carries the app id given to initialize.
        assertTrue(StubServer.log().contains("GET /points?appid=points-app"));
        // "fb" 60 reschedules the alarm every minute
        assertEquals(60000L, alarms.peekNextScheduledAlarm().interval);
    }

    @Test
    public void aFailedAnswerHandsNothingOn() throws Exception {
        // Code "c" 1 marks a failed answer: even though it carries an order and a token, none of
        // it may be applied.
        StubServer.put("points", "{\"c\":1,\"fb\":-1,\"acck\":\"token3\",\"d\":{\"os\":[{\"points\":\"5\",\"oid\":\"o3\"}]}}");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Loopers.waitFor(() -> alarms.peekNextScheduledAlarm() == null); // "fb" < 0 cancels
        // The sleep and the immediately satisfied wait give any late delivery time to show up
        // before the assertions that nothing arrived.
        Thread.sleep(200);
        Loopers.waitFor(() -> true);
        assertEquals(0, receiver.lists.size());
        assertEquals(0, heard.size());
        assertEquals(0f, ThresholdManager.getInstance(app).getBrightness(), 0f);
        // No token was stored, so the key reads back as the null default.
        assertNull(Prefs.getString(app, StringTable.tokenKey(), null));
    }
}
