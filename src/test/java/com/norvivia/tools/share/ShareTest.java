/*
 * Exercises sharing to WeChat under Robolectric. The WeChat package, and optionally its Moments
 * activity, are installed in the shadowed package manager. ShareDialog offers a tile per enabled
 * channel, and picking one, or calling ShareHelper.share directly, fetches a picture from the stub
 * server when needed. It then starts an intent at that channel's WeChat activity. The tests also
 * check the tip toast, the session report posted after a share, image mode's progress dialog,
 * ShareManager's request bookkeeping, the tips for a missing WeChat or Moments, and ShareCache's
 * six-hour expiry.
 */
package com.norvivia.tools.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivia.tools.StubServer;
import com.norvivia.tools.config.model.SessionInfo;
import com.norvivia.tools.sdk.core.share.wechat.WeChatShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Started intents and toasts are read from this shadowed application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void installWeChat(boolean withMoments) {
        PackageInfo info = new PackageInfo();
        info.packageName = WeChatShare.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Without the Moments activity only channel 2 can share, and channel 1 shows a tip
        // instead.
        if (withMoments) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                    new ComponentName(WeChatShare.PACKAGE, WeChatShare.UI_TIMELINE));
        }
    }

    /**
     * Reads the bundled icon.png fully into memory through a 4 KB buffer, stopping when read
     * returns -1.
     */
    private static byte[] picture() throws Exception {
        InputStream in = ShareTest.class.getResourceAsStream("/com/norvivia/tools/res/icon.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image arrives on a download thread; the share intent follows it. */
    private Intent awaitShare() throws InterruptedException {
        // Makes up to 200 passes of 50 ms, about 10 s. Each pass idles the main looper, so work
        // posted after the download runs before the started intent is checked. Returns null on
        // timeout.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String latestTip() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise the toast's view is read as a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    @Test
    public void momentsTileSharesTheWebpageOnceItsThumbnailArrivesAndReports() throws Exception {
        String server = StubServer.url();
        StubServer.put("share-thumb.png", picture());
        installWeChat(true);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareContent content = new ShareContent();
        content.title = "share-offer-7";
        content.description = "An offer";
        content.url = server + "offer.html?id=7";
        // The thumbnail must come from the stub server before the share intent can start.
        content.imageKey = server + "share-thumb.png";
        content.tip = "Thanks for sharing";
        content.mode = 0;
        // Channels set to 1 yields a single tile, the Moments one, as the count below checks.
        content.channels = 1;
        SessionInfo session = new SessionInfo();
        session.setChannel("web");
        session.setToken("tok");
        session.setDeviceId("dev");
        session.setAccountId("acct-share-7");
        // The session is stored under the content title, and its account id later shows up in the
        // report.
        assertTrue(ShareCache.save(activity, content.title, session));

        ShareDialog dialog = new ShareDialog(activity, content);
        dialog.show();
        idle();
        ShareAdapter tiles = (ShareAdapter) dialog.gridView.getAdapter();
        assertEquals(1, tiles.getCount());
        assertEquals("朋友圈", tiles.getShareItem(0).title);
        assertNotNull(tiles.getShareItem(0).icon);

        // Picking the only tile closes the dialog and starts the thumbnail download.
        dialog.gridView.performItemClick(null, 0, 0);
        idle();
        assertFalse(dialog.isShowing());
        Intent share = awaitShare();
        assertNotNull(share);
        assertEquals(new ComponentName(WeChatShare.PACKAGE, WeChatShare.UI_TIMELINE), share.getComponent());
        // The share text is the page URL with "&shcn=1" appended after its existing query.
        assertEquals(content.url + "&shcn=1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("An offer", share.getStringExtra(WeChatShare.EXTRA_DESCRIPTION));
        assertNotNull(share.getStringExtra(WeChatShare.EXTRA_THUMB));
        // The tip toast appears only after the main looper clock moves on 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Thanks for sharing", latestTip());
        // The report goes out in the background, so this waits up to 100 times 50 ms for the
        // account id to appear in the log.
        for (int i = 0; i < 100 && !StubServer.log().contains("acct-share-7"); i++) {
            Thread.sleep(50);
        }
        // A POST to /session with event 90 carries the cached session's account.
        assertTrue(StubServer.log().contains("POST /session {\"event\":90"));
        assertTrue(StubServer.log().contains("acct-share-7"));
    }

    @Test
    public void imageModeWaitsBehindAProgressDialogAndSharesTheImageWhenItArrives() throws Exception {
        String server = StubServer.url();
        StubServer.put("share-picture.png", picture());
        installWeChat(true);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareContent content = new ShareContent();
        content.title = "share-picture";
        content.url = server + "share-picture.png";
        // Mode 1 shares the picture at the URL itself, sent as a stream.
        content.mode = 1;

        // Channel 2 targets the WeChat favourites screen; the progress dialog is already up before
        // the picture arrives.
        ShareHelper.share(activity, 2, content);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Intent share = awaitShare();

        assertNotNull(share);
        assertEquals(new ComponentName(WeChatShare.PACKAGE, WeChatShare.UI_FAVORITE), share.getComponent());
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The dismissal runs on the main looper, so this idles until the dialog closes, for at
        // most about 2 s.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(progress.isShowing());
        // Both of ShareManager's collections are empty once the share is done, so no request is
        // left pending.
        assertEquals(0, ShareManager.getInstance().requests.size());
        assertEquals(0, ShareManager.getInstance().requestCodes.size());
    }

    @Test
    public void noTileWithoutChannelsAndATipInsteadOfAShareWhenWeChatCannot() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // No channels are set, so the dialog has no tile to offer.
        ShareContent content = new ShareContent();
        content.title = "share-link";
        content.url = "http://127.0.0.1/offer.html?id=9";
        content.mode = 2;
        ShareDialog dialog = new ShareDialog(activity, content);
        dialog.show();
        idle();
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        // With no channel, the dialog's first content child is only an error text.
        assertEquals("错误：当前广告不支持分享", ((TextView) root.getChildAt(0)).getText().toString());

        // Channel 1 without WeChat installed gives a tip toast and no intent.
        ShareHelper.share(activity, 1, content);
        idle();
        assertEquals("还没有安装微信哦～", latestTip());
        installWeChat(false);
        // WeChat installed without Moments gives a different tip, still without starting any
        // activity.
        ShareHelper.share(activity, 1, content);
        idle();
        assertEquals("当前微信版本过低，不支持分享到朋友圈", latestTip());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Channel 2 needs only an installed WeChat.
        ShareHelper.share(activity, 2, content);
        // Link mode needs no download, so the intent starts during share; the URL goes out
        // unchanged, with no "&shcn" suffix.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(WeChatShare.PACKAGE, WeChatShare.UI_FAVORITE), share.getComponent());
        assertEquals(content.url, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Instrumenting the prefs utility package lets its time reads follow Robolectric's clock, so
     * idleFor can carry a saved entry past its expiry.
     */
    @Test
    @Config(instrumentedPackages = "com.norvivia.tools.core.util.prefs")
    public void theSessionCacheDropsItsEntryAfterSixHours() {
        SessionInfo session = new SessionInfo();
        session.setToken("tok");
        session.setDeviceId("dev");
        session.setAccountId("acct");
        assertTrue(ShareCache.save(app, "share-session", session));

        SessionInfo loaded = ShareCache.load(app, "share-session");
        assertEquals("acct", loaded.getAccountId());
        // A title with no saved entry loads as null.
        assertNull(ShareCache.load(app, "another title"));
        // Six hours and one second later the saved entry no longer loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6).plusSeconds(1));
        assertNull(ShareCache.load(app, "share-session"));
    }
}
