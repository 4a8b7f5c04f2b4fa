/*
 * Checks how SpotManager's calls change app state. initialize stores the app id and adds one
 * listener to ListenerRegistry. onStart schedules an alarm aimed at SdkReceiver and registers an
 * AppForegroundTask for the stop action, and onStop undoes all three in the same call. A second
 * test shows that isSpotAvailable(true) also needs a receiver that resolves for the start action.
 * The test supplies that receiver through Robolectric's package manager.
 */
package com.norvivia.tools.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.norvivia.tools.Loopers;
import com.norvivia.tools.SdkReceiver;
import com.norvivia.tools.core.feature.share.auth.registry.ListenerRegistry;
import com.norvivia.tools.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/** J1: the library starts and stops as an app calls it. */
@RunWith(RobolectricTestRunner.class)
public class SpotLifecycleTest {
    /** An app's receiver for the points. */
    public static class AppReceiver extends SpotReceiver {
        /**
         * Empty on purpose: only its class name matters, as the activity name the package manager
         * resolves for the start action.
         */
        protected void onDataReceived(Context context, PointsList points) {
        }

        protected void onSpotStop(Context context) {
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        SpotTests.resetAll();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Scans Robolectric's runtime-registered receivers for an AppForegroundTask whose filter
     * includes the stop action, so start and stop are checked by registration alone.
     */
    private boolean stopReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof AppForegroundTask
                    && w.intentFilter.hasAction(SpotReceiver.getStopAction(app))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startSchedulesThePointsAlarmAndStopUndoesIt() throws Exception {
        SpotManager manager = SpotManager.getInstance(app);
        // A fresh initialize returns true and records the id in AppSettings.
        assertTrue(manager.initialize("app1"));
        assertEquals("app1", AppSettings.getAppId(app));
        // After the reset, initialize must add exactly one listener to the registry.
        assertEquals(1, ListenerRegistry.getInstance().getListeners().size());

        manager.onStart();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm shows up only after onStart, so the test waits before inspecting it.
        Loopers.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        // The alarm's PendingIntent is unpacked to check that it targets SdkReceiver.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SdkReceiver.class.getName(), fired.getComponent().getClassName());
        assertTrue(stopReceiverRegistered());

        // No wait follows onStop: cancelling the alarm, unregistering the stop receiver and
        // emptying the registry must all be done when it returns.
        manager.onStop();
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(stopReceiverRegistered());
        assertEquals(0, ListenerRegistry.getInstance().getListeners().size());
    }

    @Test
    public void spotAvailableNeedsTheAppsReceiverWhenAskedForTips() throws Exception {
        // Mounted external storage is the condition under which both availability checks run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SpotManager manager = SpotManager.getInstance(app);
        manager.initialize("app1");
        assertTrue(manager.isSpotAvailable());
        // With true, availability is refused until some receiver answers the start action.
        assertFalse(manager.isSpotAvailable(true));

        // A ResolveInfo naming AppReceiver makes the start-action intent resolvable, which is what
        // the true variant looks for.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = AppReceiver.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(SpotReceiver.getStartAction(app)), info);
        assertTrue(manager.isSpotAvailable(true));
    }
}
