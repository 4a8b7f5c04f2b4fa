/*
 * Registers pairs of a WebView name and a JavaScript function, and turns each received PointsList
 * into javascript: URLs that are handed to EventBroadcaster under the tracker's name. A single
 * lazily created instance is used, and its methods are synchronized, so adding trackers and
 * dispatching points never run at the same time.
 */
package com.norvivia.tools.spot;

import android.content.Context;

import com.norvivia.tools.webview.events.EventBroadcaster;
import com.norvivia.tools.config.model.CacheKey;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Pixel Tracking
 * Calls the registered javascript functions with the received points.
 */
public class PixelTracker implements SpotDataListener {
    /**
     * Holds CacheKey entries built in addTracker; onDataReceived reads getName as the broadcast
     * target and getSuffix as the function placed after javascript:.
     */
    private HashSet trackers = new HashSet();

    private static PixelTracker instance;

    /**
     * Singleton PixelTracker
     *
     * @return PixelTracker instance.
     */
    public synchronized static PixelTracker getInstance() {
        // The method is static synchronized, so concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new PixelTracker();
        }

        return instance;
    }

    /**
     * Add WebView and js function to this tracker.
     *
     * @param name       The WebView name.
     * @param jsFunction The javascript function to call.
     */
    public synchronized void addTracker(String name, String jsFunction) {
        try {
            if (jsFunction == null || name == null) {
                return;
            }
            CacheKey tracker = new CacheKey(name, jsFunction);
            // Pairs that CacheKey rejects are never stored, although onDataReceived still checks
            // each entry again.
            if (!tracker.isComplete()) {
                return;
            }

            trackers.add(tracker);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public synchronized void onDataReceived(Context context, PointsList list) {
        try {
            if (trackers == null || trackers.size() <= 0) {
                return;
            }
            Iterator iter = trackers.iterator();
            if (iter == null) {
                return;
            }

            final StringBuilder cache = new StringBuilder();
            // The outer loop runs over points and the inner loop over trackers, so 2 points and 3
            // trackers give 6 broadcasts.
            for (int i = 0; i < list.size(); i++) {
                // Walk all trackers again for every point.
                iter = trackers.iterator();
                while (iter.hasNext()) {
                    // Each tracker has its own catch, so one bad entry or failed broadcast skips
                    // only that entry.
                    try {
                        // Reuse it.
                        if (cache.length() > 0) {
                            cache.delete(0, cache.length());
                        }

                        CacheKey tracker = (CacheKey) iter.next();
                        if (!tracker.isComplete()) {
                            continue;
                        }

                        // Build the appropriate url to execute.
                        cache.append("javascript:");
                        cache.append(tracker.getSuffix());
                        cache.append('(');
                        // JSONObject.quote turns the oid into a quoted, escaped JS string literal,
                        // so an oid a1 with function f gives javascript:f("a1", followed by the
                        // points value and );. A null oid is passed as the literal null.
                        final String oid = list.get(i).getOid();
                        cache.append(oid == null ? "null" : JSONObject.quote(oid));
                        cache.append(",");
                        cache.append(list.get(i).getPoints());
                        cache.append(");");
                        EventBroadcaster.getInstance().onEntryChanged(tracker.getName(), cache.toString());

                    } catch (Throwable ignored) {
                    }
                }

            }
        } catch (Throwable ignored) {
        }
    }
}
