/*
 * Exercises ThresholdManager as a points balance: setBrightness adds, saveBrightness subtracts and
 * getBrightness reads. Each accepted change is reported to a brightness listener registered in
 * setUp. Tests reset the singletons between steps to imitate a new process, then check that the
 * balance is restored from storage. This includes a file copy when the preferences are wiped.
 * Further tests cover a flag path that cannot be written, concurrent adds and refused changes.
 */
package com.norvivia.tools.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvivia.tools.core.util.prefs.Prefs;
import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.sensor.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J3: the points wallet through ThresholdManager. */
@RunWith(RobolectricTestRunner.class)
public class PointsWalletTest {
    private Application app;
    /**
     * Every value the listener receives, in order; each is the balance after the change, not the
     * amount added or taken.
     */
    private final List<Float> told = new ArrayList<Float>();

    @Before
    public void setUp() throws Exception {
        // Fresh singletons, so the listener below is attached to the very instance each test uses.
        SpotTests.resetAll();
        app = RuntimeEnvironment.getApplication();
        ThresholdManager.getInstance(app).addBrightnessListener(new SensorValueListener() {
            public void onValueChanged(float value) {
                told.add(value);
            }
        });
    }

    @Test
    public void addAndSubtractTellTheListenerAndSurviveANewProcess() throws Exception {
        ThresholdManager wallet = ThresholdManager.getInstance(app);
        assertEquals(0f, wallet.getBrightness(), 0f);
        // Adding 10 to 0 gives 10; subtracting 3.5 then gives 6.5.
        assertTrue(wallet.setBrightness(10f));
        assertTrue(wallet.saveBrightness(3.5f));
        assertEquals(6.5f, wallet.getBrightness(), 0f);
        // One report per accepted change, each carrying the new balance.
        assertEquals(2, told.size());
        assertEquals(10f, told.get(0), 0f);
        assertEquals(6.5f, told.get(1), 0f);

        SpotTests.resetAll(); // a new process reads the stores
        assertEquals(6.5f, ThresholdManager.getInstance(app).getBrightness(), 0f);
    }

    @Test
    public void theFileCopyKeepsTheLatestBalanceWhenThePrefsAreLost() throws Exception {
        ThresholdManager wallet = ThresholdManager.getInstance(app);
        assertTrue(wallet.setBrightness(10f));
        assertTrue(wallet.saveBrightness(3.5f));
        // Wipes the preferences both through the API and on disk, so the balance after the reset
        // can only come from the separate file copy.
        app.getSharedPreferences("norvivia_prefs", 0).edit().clear().commit();
        new File(Prefs.getPrefsPath(app)).delete();

        SpotTests.resetAll();
        assertEquals(6.5f, ThresholdManager.getInstance(app).getBrightness(), 0f);
    }

    @Test
    public void aFlagFileThatCannotBeWrittenLeavesTheBalanceAlone() throws Exception {
        // The flag name is the Md5Hasher digest of package name, channel and "points"; a directory
        // at that path makes writing a file there fail.
        String flag = Md5Hasher.toMd5(app.getPackageName() + AppUtils.getChannel(app) + "points");
        assertTrue(app.getFileStreamPath(flag).mkdirs());
        ThresholdManager wallet = ThresholdManager.getInstance(app);
        // The add must still succeed and the balance be right despite the failed flag write.
        assertTrue(wallet.setBrightness(10f));
        assertEquals(10f, wallet.getBrightness(), 0f);
    }

    @Test
    public void addsFromTwoThreadsAreAllKept() throws Exception {
        final ThresholdManager wallet = ThresholdManager.getInstance(app);
        Thread[] threads = new Thread[2];
        // Two threads each add 1 twenty times; 2 × 20 = 40 is reached only if no add is lost to a
        // race.
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 20; i++) {
                    wallet.setBrightness(1f);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            // A bounded join turns a deadlock into a live thread and a failed assertion rather
            // than a hung test.
            thread.join(20000);
            assertFalse(thread.isAlive());
        }
        assertEquals(40f, wallet.getBrightness(), 0f);
    }

    @Test
    public void subtractingMoreThanTheBalanceIsRefused() throws Exception {
        ThresholdManager wallet = ThresholdManager.getInstance(app);
        // The balance becomes 2; this is the single listener call counted at the end.
        wallet.setBrightness(2f);
        // Subtracting 3 from 2 would go negative and is refused; adding -1 is refused too, and
        // neither changes the balance or reaches the listener.
        assertFalse(wallet.saveBrightness(3f));
        assertFalse(wallet.setBrightness(-1f));
        assertEquals(2f, wallet.getBrightness(), 0f);
        assertEquals(1, told.size());
    }
}
