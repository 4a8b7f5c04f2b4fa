package com.norvivia.tools.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J3: the points wallet through ThresholdManager. */
@RunWith(RobolectricTestRunner.class)
public class PointsWalletTest {
    private Application app;
    private final List<Float> told = new ArrayList<Float>();

    @Before
    public void setUp() throws Exception {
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
        assertTrue(wallet.setBrightness(10f));
        assertTrue(wallet.saveBrightness(3.5f));
        assertEquals(6.5f, wallet.getBrightness(), 0f);
        assertEquals(2, told.size());
        assertEquals(10f, told.get(0), 0f);
        assertEquals(6.5f, told.get(1), 0f);

        SpotTests.resetAll(); // a new process reads the stores
        assertEquals(6.5f, ThresholdManager.getInstance(app).getBrightness(), 0f);
    }

    @Test
    public void subtractingMoreThanTheBalanceIsRefused() throws Exception {
        ThresholdManager wallet = ThresholdManager.getInstance(app);
        wallet.setBrightness(2f);
        assertFalse(wallet.saveBrightness(3f));
        assertFalse(wallet.setBrightness(-1f));
        assertEquals(2f, wallet.getBrightness(), 0f);
        assertEquals(1, told.size());
    }
}
