/*
 * Opens the web dialog through DialogShowTask over a Robolectric activity and drives it from
 * outside. It covers the title bar's balance and colours, the web view client's page callbacks,
 * the error panel's retry, points notices, a location prompt, back and long tap, pull-to-refresh
 * on double tap, and double taps on the title bar. The main looper is idled by hand, so posted
 * work runs only when a test calls idle or idleFor. Views are found by walking the decor view's
 * tree for a class or a text.
 */
package com.norvivia.tools.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvivia.tools.StubServer;
import com.norvivia.tools.config.model.ScreenConfig;
import com.norvivia.tools.dialog.progress.BrowserWebView;
import com.norvivia.tools.dialog.progress.PullToRefreshWebView;
import com.norvivia.tools.dialog.web.BaseWebDialog;
import com.norvivia.tools.dialog.web.DialogShowTask;
import com.norvivia.tools.listener.DialogManager;
import com.norvivia.tools.os.alarm.PointsManager;
import com.norvivia.tools.refresh.RefreshState;
import com.norvivia.tools.sdk.core.res.Strings;
import com.norvivia.tools.spot.PointsSettings;
import com.norvivia.tools.ui.TitleBar;
import com.norvivia.tools.web.WebViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferWallDialogTest {

    /**
     * Serves a small page, builds a set-up activity, runs the show task with the given flags and
     * the page as fallback URL, idles so the dialog appears, and returns the latest dialog.
     */
    private BaseWebDialog open(int flags, String page) {
        StubServer.put(page, "<html><body>wall</body></html>");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenConfig config = new ScreenConfig(0, 0);
        config.setFlags(flags);
        config.setTitle("Offer wall");
        config.setFallbackUrl(StubServer.url() + page);
        new DialogShowTask(activity, config).run();
        idle();
        return (BaseWebDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void offerWallShowsLoadsReportsErrorsAndPoints() throws Exception {
        PointsManager wallet = PointsManager.getInstance(RuntimeEnvironment.getApplication());
        // Puts a balance in the wallet so the title bar has points to show.
        assertTrue(wallet.addAmount("10"));
        PointsSettings.setCurrencyUnit("gems");
        PointsSettings.setPointsColor(0xff00aa00);
        BaseWebDialog dialog = open(0x10, "wall-j7.html");
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        BrowserWebView web = find(root, BrowserWebView.class).get(0);
        TitleBar bar = find(root, TitleBar.class).get(0);
        // The web view loaded the fallback URL given in open.
        assertEquals(StubServer.url() + "wall-j7.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(bar).contains("Offer wall"));

        // The bar shows the balance in the points colour and the unit at once; a later colour
        // reaches the points text, and a currency name leaves the title as it is.
        TextView points = withText(bar, wallet.getBalance());
        assertEquals(0xff00aa00, points.getCurrentTextColor());
        assertTrue(texts(bar).contains("gems"));
        PointsSettings.setPointsColor(0xff0000ff);
        PointsSettings.setCurrencyName("coins");
        // The new colour reaches the existing points view only after the looper runs.
        idle();
        assertEquals(0xff0000ff, points.getCurrentTextColor());
        assertTrue(texts(bar).contains("Offer wall") && !texts(bar).contains("coins"));

        // Page callbacks, as the web view would send them: the percentage moves, then stops.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A client made with a null listener does not override URL loading, so the web view loads
        // the URL itself.
        assertFalse(WebViewHelper.createWebViewClient(null).shouldOverrideUrlLoading(web, web.getUrl()));
        client.onPageStarted(web, web.getUrl(), null);
        TextView progress = withText(root, Strings.getLoadingText() + " 0%");
        // The percentage sits in a container that is shown while loading and hidden when the page
        // finishes.
        assertEquals(View.VISIBLE, ((View) progress.getParent()).getVisibility());
        // Waits up to 40 rounds of 100 ms (about 4 s), sleeping and idling, for the text to move
        // off 0%.
        for (int i = 0; i < 40 && progress.getText().toString().endsWith(" 0%"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotEquals(Strings.getLoadingText() + " 0%", progress.getText().toString());
        client.onPageFinished(web, web.getUrl());
        assertEquals(View.GONE, ((View) progress.getParent()).getVisibility());

        // An error hides the page behind the panel; Retry reloads and shows the page again.
        client.onReceivedError(web, -2, "unreachable", web.getUrl());
        assertEquals(View.GONE, web.getVisibility());
        TextView retry = withText(root, Strings.getRetryText());
        assertTrue(retry.isShown());
        retry.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());

        // A points notice through the dialog hub reaches the title bar.
        DialogManager.getInstance().notifyPoints("120");
        idle();
        // The notified amount shows in the bar once the looper has run.
        assertTrue(texts(bar).contains("120"));

        // A page's location request asks the user over the host activity: "allow once".
        final boolean[] answer = new boolean[2];
        // The callback records allow and retain; the prompt's positive button answers allow true
        // and retain false.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(web.getUrl(),
                (origin, allow, retain) -> { answer[0] = allow; answer[1] = retain; });
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answer[0] && !answer[1]);

        // Long tap goes back in the page history; back with no history closes the dialog.
        shadowOf(web).setCanGoBack(true);
        dialog.onLongTap();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(dialog.isShowing());
        shadowOf(web).setCanGoBack(false);
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void doubleTapPullsToRefreshAndTheSpinnerStopsWhenThePageEnds() {
        // With 0x20 added to 0x10 the tree holds the pull-to-refresh wrapper, whose refreshable
        // view is the BrowserWebView.
        BaseWebDialog dialog = open(0x10 | 0x20, "wall-j7-pull.html");
        View root = dialog.getWindow().getDecorView();
        PullToRefreshWebView pull = find(root, PullToRefreshWebView.class).get(0);
        BrowserWebView web = (BrowserWebView) pull.getRefreshableView();

        // The header's spinner turns without end: frames only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // The end of a double tap starts the refresh: the header goes to REFRESHING and the page
        // reloads once.
        dialog.onDoubleTapEnd();
        idle();
        // Moves the paused clock 400 ms so the header's animation frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(RefreshState.REFRESHING, pull.getHeaderLoadingLayout().getState());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // A finished page stops the spinner; after another 400 ms the header is back in RESET.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(RefreshState.RESET, pull.getHeaderLoadingLayout().getState());
        // Dismissed so the dialog does not outlive the test.
        dialog.dismiss();
    }

    @Test
    public void eachDoubleTapOnTheTitleBarReloadsOnce() {
        BaseWebDialog dialog = open(0x10, "wall-j7-tap.html");
        View root = dialog.getWindow().getDecorView();
        BrowserWebView web = find(root, BrowserWebView.class).get(0);
        TitleBar bar = find(root, TitleBar.class).get(0);
        // Each round taps and releases, taps again 150 ms after the first, moves 20 ms later at
        // the same point, and releases at 200 ms. The 1 s idle between rounds keeps them apart, so
        // each counts as one double tap and the web view reloads twice in all.
        for (int tap = 0; tap < 2; tap++) {
            long t = SystemClock.uptimeMillis();
            touch(bar, t, MotionEvent.ACTION_DOWN, t);
            touch(bar, t, MotionEvent.ACTION_UP, t + 50);
            touch(bar, t + 150, MotionEvent.ACTION_DOWN, t + 150);
            touch(bar, t + 150, MotionEvent.ACTION_MOVE, t + 170);
            touch(bar, t + 150, MotionEvent.ACTION_UP, t + 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    private static void touch(View view, long down, int action, long time) {
        // x is 100 and y is 10 in the bar's coordinates, meta state 0; the event is dispatched
        // straight to the bar.
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 100, 10, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first from the given view, the view itself included, so get(0) is the first
     * match in tree order.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * The texts of every TextView under the view, in tree order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView t : find(view, TextView.class)) {
            texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first text view whose text equals the given string exactly.
     */
    private static TextView withText(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        // The assertion always fails here, reporting the text that no view shows.
        assertNotNull("no view shows " + text, null);
        return null;
    }
}
