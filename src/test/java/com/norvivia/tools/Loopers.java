package com.norvivia.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waiting in tests for work that the library does on its own threads and on the main looper. */
public final class Loopers {
    /** Runs the main looper until the condition holds (background threads are polled, 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
