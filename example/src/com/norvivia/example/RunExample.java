/*
 * Runs the whole example in one Robolectric test: copies example/data into target/example-data,
 * starts an AdServer on it, launches ExampleActivity with that server's address and then calls its
 * methods in order, popup, points alarm, points changes, offer wall and share. Work done off the
 * main thread is awaited with waitFor, which idles the main looper between checks, and
 * requests.log on disk records what the server received. The helpers find views by type or, for
 * the popup, by id among the windows of the shadowed window manager. Nothing is asserted; results
 * are only printed.
 */
package com.norvivia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.stubs.AdServer;
import com.norvivia.tools.spot.SpotReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Runs the example app under Robolectric against the stand-in ad server of stubs/, serving a copy of example/data,
 * and prints what each of its calls did.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        File data = new File("target/example-data");
        data.mkdirs();
        for (File f : new File("example/data").listFiles()) {
            // REPLACE_EXISTING lets a rerun overwrite the copies of an earlier run.
            Files.copy(f.toPath(), new File(data, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // Removing the old log lets the waits below see only this run's requests.
        new File(data, "requests.log").delete();
        AdServer server = new AdServer(0, data);
        server.start();
        // the device: mounted storage with room for the ads' pictures
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks at the storage root, so free-space
        // checks pass when pictures are cached.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class,
                new Intent().putExtra("server", server.url() + "/"));
        // setup runs create, start and resume, so initialize and loadAds have already been called
        // here.
        ExampleActivity activity = controller.setup().get();
        Context app = activity.getApplicationContext();
        // the receiver that example/AndroidManifest.xml declares (Robolectric reads the library's manifest)
        IntentFilter filter = new IntentFilter(SpotReceiver.getStartAction(app));
        filter.addAction(SpotReceiver.getStopAction(app));
        // Registered on the application context for both the start and the stop action, so
        // onDataReceived and onSpotStop both print.
        app.registerReceiver(new ExampleActivity.PointsReceiver(), filter);

        // The picture request showing up in the log marks the ad as loaded, so the popup has
        // something to show.
        waitFor(() -> log(data).contains("GET /summer.png"));
        activity.showPopup();
        // The popup is added as a window, so it is looked for among the window manager's views
        // rather than in the activity.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        waitFor(() -> popupPicture(windows) != null);
        ImageView picture = popupPicture(windows);
        System.out.println("example: the popup shows a picture of " + picture.getDrawable().getIntrinsicWidth() + "x"
                + picture.getDrawable().getIntrinsicHeight() + " px");
        picture.performClick();
        // Idling runs the click handling that was queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Waits until an alarm has been scheduled; fireAlarm then delivers it as if its time had
        // come.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        System.out.println("example: the points alarm fires (the stand-in answers from example/data/points)");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // If two notices never arrive, waitFor gives up after its limit and the loop prints
        // whatever is there.
        waitFor(() -> shadowOf(notices).size() == 2);
        for (Notification notice : shadowOf(notices).getAllNotifications()) {
            System.out.println("example: notice posted: " + shadowOf(notice).getContentText());
        }
        // The sleep and idle give background work and any resulting broadcast time to finish
        // before points are changed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        activity.addPoints(10);
        activity.spendPoints(3);
        // After adding 10 and spending 3, spending 100 goes past the balance.
        activity.spendPoints(100);

        activity.openOfferWall();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog gives the wall just opened; its WebView reports the url it last loaded.
        Dialog wall = ShadowDialog.getLatestDialog();
        WebView page = find(wall.getWindow().getDecorView(), WebView.class);
        System.out.println("example: the offer wall shows, its page " + shadowOf(page).getLastLoadedUrl());
        // Dismissed so the next getLatestDialog returns the share dialog.
        wall.dismiss();

        activity.share();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        GridView tiles = find(share.getWindow().getDecorView(), GridView.class);
        // getView(0, null, tiles) builds the first tile fresh from the adapter, used to read its
        // text and to pass to the click.
        View tile = tiles.getAdapter().getView(0, null, tiles);
        System.out.println("example: the share dialog shows " + tiles.getAdapter().getCount() + " tile(s): "
                + find(tile, TextView.class).getText());
        // Position 0 and id 0 stand for tapping the first tile; the toast it raises is read after
        // idling.
        tiles.performItemClick(tile, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("example: after the tap, the tip: "
                + find(ShadowToast.getLatestToast().getView(), TextView.class).getText());

        // Destroying runs onDestroy, stopping the spot manager before the log is printed.
        controller.pause().stop().destroy();
        System.out.println("example: requests the stand-in received:\n  "
                + log(data).trim().replaceAll("\n", "\n  "));
        server.stop();
    }

    /**
     * Returns the first view with id 10001 that is an ImageView already holding a drawable, so
     * waitFor keeps polling until the picture is set; null otherwise.
     */
    private static ImageView popupPicture(ShadowWindowManagerImpl windows) {
        for (View v : windows.getViews()) {
            View picture = v.findViewById(10001);
            if (picture instanceof ImageView && ((ImageView) picture).getDrawable() != null) {
                return (ImageView) picture;
            }
        }
        return null;
    }

    /**
     * Depth-first: the root itself, then each child in order; null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String log(File data) throws Exception {
        File log = new File(data, "requests.log");
        // An empty string while the server has not written the log, so contains checks simply
        // fail.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 tries about 20 ms apart, roughly 500 x 20 ms = 10 s plus idle time; on
        // timeout it returns silently, so later steps may see nulls.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
