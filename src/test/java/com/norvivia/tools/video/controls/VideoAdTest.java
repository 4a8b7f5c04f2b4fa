/*
 * Runs a video ad through fetching, playback and clicks. serveAd puts a clip, an APK and a page
 * zip on StubServer and builds an AdItem pointing at them. tbwy.requestVideo fetches these without
 * Wi-Fi failing instead, and reports to the Events recorder, whose ordered list is the main output
 * checked. VideoPlayer then plays the item inside a ControlView whose clicks act by the static
 * VideoConfig.clickMode. Playback progress is verified through session reports found in the
 * StubServer log.
 */
package com.norvivia.tools.video.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivia.tools.Loopers;
import com.norvivia.tools.StubServer;
import com.norvivia.tools.crypto.EncryptedStrings;
import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.video.VideoConfig;
import com.norvivia.tools.video.listener.VideoPlayListener;
import com.norvivia.tools.video.listener.VideoRequestListener;
import com.norvivia.tools.video.model.AdItem;
import com.norvivia.tools.video.tbuy;
import com.norvivia.tools.video.tbwy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** J9: a video ad from the stand-in, fetched by tbwy, played by VideoPlayer with its ControlView. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    /**
     * One recorder for both listener interfaces; the copy-on-write list lets callbacks on other
     * threads append while the test thread polls it.
     */
    static class Events implements VideoPlayListener, VideoRequestListener {
        final List<String> seen = new CopyOnWriteArrayList<String>();
        public void onNewApkDownloadStart() { seen.add("apkStart"); }
        public void onDownloadComplete(String apkPath) { seen.add("apk"); }
        public void onVideoLoadComplete() { seen.add("loaded"); }
        public void onVideoPlayFail() { seen.add("playFail"); }
        public void onVideoPlayInterrupt() { seen.add("interrupt"); }
        public void onVideoPlayComplete() { seen.add("complete"); }
        public void onRequestSucceed() { seen.add("ok"); }
        public void onRequestFail(int code) { seen.add("fail" + code); }
    }

    private final Events events = new Events();
    private Activity activity;
    private RelativeLayout layout;

    @Before
    public void setUp() {
        StubServer.url();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        // Playback events go to the same recorder that each test also passes to requestVideo.
        tbwy.getInstance(activity).setVideoPlayListener(events);
        // clickMode is static, so a value left by an earlier test is reset here.
        VideoConfig.clickMode = 0;
    }

    /** Serves a video, the page zip (index.html, source/data.js and its pictures) and an APK. */
    private AdItem serveAd(String tag, String click) throws Exception {
        // The clip text is hashed into "vmd5", so the downloaded file matches the expected
        // checksum.
        String video = "video of " + tag;
        StubServer.put(tag + "/clip.mp4", video);
        StubServer.put(tag + "/app.apk", "apk of " + tag);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // The zip holds index.html and a source folder whose data.js passes the end-card fields
        // (name, ad text, icon and banner file names) to a start call.
        Object[][] entries = {{"index.html", "<html></html>".getBytes()}, {"source/icon.png", png.toByteArray()},
                {"source/banner.png", png.toByteArray()},
                {"source/data.js", ("YM.EXPORTS.start({\"id\":\"7\",\"name\":\"Tank War\",\"adtext\":"
                + "\"Play now\",\"siu\":\"icon.png\",\"banner\":\"banner.png\"});").getBytes()}};
        for (Object[] e : entries) {
            zip.putNextEntry(new ZipEntry((String) e[0]));
            zip.write((byte[]) e[1]);
        }
        zip.close();
        StubServer.put(tag + "/page.zip", bytes.toByteArray());
        AdItem item = new AdItem();
        // "e" is the tag that session reports carry as "h", "itips" the click target, "lurl" the
        // landing URL and "zurl" the page zip.
        item.parseJson(new JSONObject().put("id", 7).put("rsd", "app9").put("e", tag)
                .put("video", StubServer.url() + tag + "/clip.mp4").put("vmd5", Md5Hasher.toMd5(video))
                .put("itips", click).put("lurl", "http://land.example/" + tag)
                .put("zurl", StubServer.url() + tag + "/page.zip"));
        // Empty lists keyed by the event numbers that the first test expects at its three playback
        // steps.
        item.setExtra(new JSONObject("{\"110\":[],\"111\":[],\"112\":[]}"));
        return item;
    }

    /**
     * Sets an active, connected Wi-Fi network; a test that skips this call does not get Wi-Fi.
     */
    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }


    /** A session report of this ad and event reached the stand-in. */
    private static boolean reported(String tag, int event) {
        // Each logged line must hold both the event number followed by a comma, so "event":11,
        // cannot match "event":110, and the ad's tag under "h".
        for (String line : StubServer.log().split("\n")) {
            if (line.contains("\"event\":" + event + ",") && line.contains("\"h\":\"" + tag + "\"")) {
                return true;
            }
        }
        return false;
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void requestedAdPlaysCountsDownReportsAndActsByClickMode() throws Exception {
        wifi();
        // Here itips is the APK URL, which click mode 2 downloads.
        AdItem item = serveAd("va", StubServer.url() + "va/app.apk");
        ControlView controls = new ControlView(activity, false, 1);
        layout.addView(controls);
        tbwy.getInstance(activity).requestVideo(item, events);
        // "ok" follows the fetch, and the page zip must by then be unpacked under item.dataPath.
        Loopers.waitFor(() -> events.seen.contains("ok"));
        assertTrue(new File(item.dataPath, "source/data.js").exists());
        boolean loaded = false;
        // One content row in the controls must end with the completion marker after the request.
        for (int i = 0; i < controls.contentLayout.getChildCount(); i++) {
            View child = controls.contentLayout.getChildAt(i);
            loaded |= child instanceof TextView && ((TextView) child).getText().toString().endsWith("[完成]");
        }
        assertTrue(loaded);

        VideoPlayer player = new VideoPlayer(activity, layout, item, controls);
        // play() must use the downloaded local file, item.path, not the remote URL.
        assertTrue(player.play());
        ShadowVideoView video = shadowOf(player.getVideoView());
        assertEquals(item.path, video.getVideoPath());
        assertEquals("马上体验", controls.getClickTv().getText().toString());
        // prepared late, as a streamed video is: the ticks start only then
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The duration is set before onPrepared, so the countdown has a length to count from.
        video.setDuration(20000);
        video.getOnPreparedListener().onPrepared(null);
        // Each step seeks, lets one second of main-looper time run, waits for that step's event
        // report and checks that the next number was not sent early; 112 is last, so its check is
        // skipped.
        int[][] steps = {{6000, 110}, {11000, 111}, {16000, 112}};
        for (int[] step : steps) {
            player.getVideoView().seekTo(step[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Loopers.waitFor(() -> reported("va", step[1]));
            assertTrue(step[1] == 112 || !reported("va", step[1] + 1));
        }
        // 20000 − 16000 ms leaves the 4 seconds shown.
        assertEquals("剩余 4 秒", controls.remainTimeView.getText().toString());

        // Mode 1: a click opens the bottom panel and pauses the video; clicking the panel hides it
        // again.
        VideoConfig.clickMode = 1;
        controls.performClick();
        assertEquals(View.VISIBLE, controls.bottomPanel.getVisibility());
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controls.bottomPanel.performClick();
        assertEquals(View.GONE, controls.bottomPanel.getVisibility());

        // Mode 0 opens the unpacked page in tbuy with rp=0, and tbuy must load that exact URL into
        // its WebView.
        VideoConfig.clickMode = 0;
        controls.performClick();
        Intent page = nextStarted();
        assertEquals(tbuy.class.getName(), page.getComponent().getClassName());
        assertEquals("file://" + item.dataPath + "/index.html?rp=0", page.getStringExtra("url"));
        // Robolectric does not launch the activity, so it is built from the captured intent to
        // reach its WebView.
        ViewGroup content = Robolectric.buildActivity(tbuy.class, page).setup().get().findViewById(android.R.id.content);
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        // Mode 2 downloads the itips APK, reports events 24 and 1, and starts an intent typed as
        // an Android package archive.
        VideoConfig.clickMode = 2;
        controls.performClick();
        Loopers.waitFor(() -> events.seen.contains("apk"));
        assertTrue(StubServer.log().contains("GET /va/app.apk") && reported("va", 24) && reported("va", 1));
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());

        // Completion is triggered by hand; the recorded order must then be request, load, APK
        // start, APK done and completion, with no failure or interrupt.
        video.getOnCompletionListener().onCompletion(null);
        player.release();
        assertEquals("[ok, loaded, apkStart, apk, complete]", events.seen.toString());
    }

    @Test
    public void endCardFromDataJsAndLandingClicks() throws Exception {
        wifi();
        AdItem item = serveAd("vb", "http://land.example/page");
        tbwy.getInstance(activity).requestVideo(item, events);
        Loopers.waitFor(() -> events.seen.contains("ok"));
        // Both the itips and lurl URLs are made resolvable to a browser activity, so ACTION_VIEW
        // starts an intent the test can read back.
        for (String url : new String[] {"http://land.example/page", "http://land.example/vb"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "Browser";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
        }

        RelativeLayout card = new RelativeLayout(activity);
        TextView title = new TextView(activity);
        TextView text = new TextView(activity);
        ImageView icon = new ImageView(activity);
        ImageView main = new ImageView(activity);
        ImageButton button = new ImageButton(activity);
        // InfoViewBuilder fills the card from the unpacked data.js: name into the title, ad text
        // into the text, and the icon and banner pictures into the two image views.
        new InfoViewBuilder(activity).createView(card).setTitleView(title).setTextView(text)
                .setIconImage(icon).setMainImageView(main).setClickBtn(button).showItem(item);
        assertEquals("Tank War", title.getText().toString());
        assertEquals("Play now", text.getText().toString());
        assertNotNull(icon.getDrawable());
        assertNotNull(main.getDrawable());
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.VISIBLE, card.getVisibility());
        // The end-card button opens lurl, and the log must then hold a request pairing the
        // decrypted key with VideoConfig.trackingKey plus an event 8 report.
        button.performClick();
        assertEquals(Uri.parse("http://land.example/vb"), nextStarted().getData());
        Loopers.waitFor(() -> StubServer.log().contains("\"" + EncryptedStrings.getDecryptedValue03() + "\":\""
                + VideoConfig.trackingKey + "\"") && reported("vb", 8));

        ControlView controls = new ControlView(activity, false, 2);
        layout.addView(controls);
        VideoPlayer player = new VideoPlayer(activity, layout, item, controls);
        player.play();
        // Here the player's click opens the itips URL directly rather than the unpacked page.
        assertEquals("了解详情", controls.getClickTv().getText().toString());
        controls.performClick();
        assertEquals(Uri.parse("http://land.example/page"), nextStarted().getData());
        player.release();
        // Releasing before completion is reported as an interrupt.
        assertTrue(events.seen.contains("interrupt"));
        // An item with only a remote video URL and no controls: play() must hand the URL itself to
        // the video view.
        AdItem streamed = new AdItem();
        streamed.video = StubServer.url() + "vb/clip.mp4";
        VideoPlayer remote = new VideoPlayer(activity, layout, streamed, null);
        assertTrue(remote.play());
        assertEquals(streamed.video, shadowOf(remote.getVideoView()).getVideoPath());
        remote.release();
    }

    @Test
    public void requestOffWifiFailsWithTipMode() throws Exception {
        // No wifi() call, so the request must fail with code 3 without fetching the clip.
        AdItem item = serveAd("vc", StubServer.url() + "vc/app.apk");
        tbwy.getInstance(activity).requestVideo(item, events);
        Loopers.waitFor(() -> !events.seen.isEmpty());
        assertEquals("[fail3]", events.seen.toString());
        assertTrue(!StubServer.log().contains("vc/clip.mp4"));
    }
}
