/*
 * Shared fixtures for the overlay tests. Recorder counts SpotListener callbacks, and serveTwoAds
 * publishes a stub-server ad feed of two pictures that differ in size. reset clears SpotManager's
 * static state and mounts the shadowed external storage, and each test calls it before building
 * its activity.
 */
package com.norvivia.tools.overlay;


import android.os.Environment;

import com.norvivia.tools.StubServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/** Shared set-up of the overlay tests: a fresh SpotManager, mounted storage, ads on the stand-in. */
final class OverlayTests {
    static class Recorder implements SpotListener {
        /**
         * Volatile so counts bumped by callbacks are visible to the test thread that polls them in
         * Loopers.waitFor.
         */
        volatile int failed, shown, closed, clicked;
        public void onShowFailed() { failed++; }
        public void onShowSuccess() { shown++; }
        public void onSpotClosed() { closed++; }
        public void onSpotClicked() { clicked++; }
    }

    /** Serves two ads (portrait pictures 30x50 and 40x60) under "ads", with the given interval. */
    static void serveTwoAds(String tag, int sg) throws Exception {
        // The returned address is not kept; the feed refers to the pictures through "${server}"
        // paths.
        StubServer.url();
        StubServer.put(tag + "1.png", png(30, 50));
        StubServer.put(tag + "2.png", png(40, 60));
        // Ad 1 has click type 0 and ad 2 has click type 1. sg carries the show interval, which the
        // tests treat as seconds.
        StubServer.put("ads", "{\"c\":0,\"list\":["
                + "{\"id\":\"" + tag + "1\",\"ct\":0,\"rtg\":{\"pic\":\"${server}/" + tag + "1.png\"}},"
                + "{\"id\":\"" + tag + "2\",\"ct\":1,\"rtg\":{\"pic\":\"${server}/" + tag + "2.png\"}}],"
                + "\"exp\":3600,\"sg\":" + sg + ",\"preld\":0,\"wurl\":\"${server}/backstage.html\"}");
    }

    /** A fresh manager state, storage mounted with enough free space. */
    static void reset() throws Exception {
        for (String name : new String[] {"instance", "currentIndex"}) {
            Field f = SpotManager.class.getDeclaredField(name);
            f.setAccessible(true);
            // Clearing the singleton makes getInstance build a new manager, and the ad rotation
            // rewinds to the first entry. The (Object) cast gives the conditional a single
            // reference type for Field.set.
            f.set(null, name.equals("instance") ? null : (Object) 0);
        }
        SpotManager.busy = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block count, free blocks and available blocks for the storage directory, so a
        // free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /**
     * Encodes a blank RGB picture with the JVM's ImageIO; only its size matters, since the widths
     * tell the two ads apart.
     */
    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

}
