/*
 * Robolectric tests for the page bridge: events broadcast under a name must load only into the
 * attached BrowserWebView of that name, a FetchTask must report server answers, repeat answers and
 * failures to the page as javascript callback URLs, and PageLoader must load the base path joined
 * to a server's text answer. Views come from attachedView, which shares one lazily made activity
 * per test instance, and StubServer supplies answers and a request log; fetch runs each task on
 * its own thread, then idles the main looper so the posted event is delivered.
 */
package com.norvivia.tools.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvivia.tools.StubServer;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.dialog.progress.BrowserWebView;
import com.norvivia.tools.dialog.web.DialogConfig;
import com.norvivia.tools.webview.events.EventBroadcaster;
import com.norvivia.tools.webview.events.FetchTask;
import com.norvivia.tools.webview.loader.PageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {

    private Activity activity;

    private BrowserWebView attachedView(String name) {
        // JUnit builds a new test instance per test method, so each test gets its own activity
        // here.
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        DialogConfig config = new DialogConfig();
        config.setUrl(name);
        BrowserWebView view = new BrowserWebView(activity, config, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        return view;
    }

    @Test
    public void eventsReachOnlyTheWebViewOfTheirName() {
        BrowserWebView a = attachedView("wall-a");
        BrowserWebView b = attachedView("wall-b");
        EventBroadcaster.getInstance().onEntryChanged("wall-a", "javascript:onPoints(5);");
        assertEquals("javascript:onPoints(5);", shadowOf(a).getLastLoadedUrl());
        // Nothing was ever loaded into b, so its last URL stays null.
        assertNull(shadowOf(b).getLastLoadedUrl());

        // Detached views hear nothing more.
        ((ViewGroup) a.getParent()).removeView(a);
        EventBroadcaster.getInstance().onEntryChanged("wall-a", "javascript:onPoints(6);");
        assertEquals("javascript:onPoints(5);", shadowOf(a).getLastLoadedUrl());
    }

    @Test
    public void fetchAnswersFromServerThenCacheThenReportsNetworkError() throws Exception {
        String url = StubServer.url() + "fetch-j8.json";
        StubServer.put("fetch-j8.json", "{\"n\":1}");
        BrowserWebView view = attachedView("wall-fetch");

        // The callback's arguments are the id "7", a status code, the escaped URL and the escaped
        // body; this first fetch expects status 0.
        fetch(new FetchTask(activity, "wall-fetch", "cb", url, "7", 60000L, false, "", 0));
        assertEquals("javascript:cb(7,0,'" + js(url) + "','" + js("{\"n\":1}") + "')",
                shadowOf(view).getLastLoadedUrl());

        // Built without the 60000L argument, this fetch expects status 1 with the same body.
        fetch(new FetchTask(activity, "wall-fetch", "cb", url, "8", false, "", 0));
        assertEquals("javascript:cb(8,1,'" + js(url) + "','" + js("{\"n\":1}") + "')",
                shadowOf(view).getLastLoadedUrl());

        // A GET fetch sends its parameters in the query; a POST fetch sends them as the body.
        fetch(new FetchTask(activity, "wall-fetch", "cb", url, "10", true, "page=2&sort=new", 0));
        fetch(new FetchTask(activity, "wall-fetch", "cb", url + "?v=1", "11", true, "page=3", 0));
        fetch(new FetchTask(activity, "wall-fetch", "cb", url, "12", true, "page=4", 1));
        String log = StubServer.log();
        // A GET has an empty body, so each expected GET line ends in a space before its newline;
        // the URL that already has "?v=1" takes the parameters after "&", and the last argument 1
        // yields a POST.
        assertTrue(log.contains("GET /fetch-j8.json?page=2&sort=new \n") && log.contains("GET /fetch-j8.json?v=1&page=3 \n")
                && log.contains("POST /fetch-j8.json page=4\n"));

        String dead = "http://127.0.0.1:1/fetch-j8.json";
        // Port 1 is not expected to be listening, so this fetch expects status 2 and an empty
        // body.
        fetch(new FetchTask(activity, "wall-fetch", "cb", dead, "9", true, "", 0));
        assertEquals("javascript:cb(9,2,'" + js(dead) + "','')", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void pageLoaderLoadsTheBasePathPlusTheServerAnswer() throws Exception {
        StubServer.put("page-j8.txt", "offers.html");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        activity.setContentView(view);
        PageLoader.load(view.getContext(), view, StubServer.url() + "page-j8.txt");
        // Polls at most 100 times at 50 ms, about five seconds, idling the main looper so a load
        // posted from another thread can run.
        for (int i = 0; i < 100 && shadowOf(view).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(StringUtils.getBasePath() + "offers.html", shadowOf(view).getLastLoadedUrl());
    }

    /** Runs the task off the main thread, as a page's fetch runs, then delivers its event. */
    private static void fetch(FetchTask task) throws InterruptedException {
        Thread thread = new Thread(task);
        thread.start();
        // The 10-second timeout bounds a hung request; idling afterwards runs whatever the task
        // posted to the main thread.
        thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** FetchTask's escaping: letters, digits and " .,_-:/" stay, the rest become \\uXXXX. */
    private static String js(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (Character.isLetterOrDigit(c) || " .,_-:/".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
