/*
 * Singleton facade over PointsManager, ListenerNotifier and PointsDispatcher for a points balance
 * and its listeners. Balance changes cross the boundary as strings: amounts are turned into
 * strings before being added or subtracted, and the read value is converted to float. Each
 * instance method catches and logs any Throwable and then returns 0f or false where a value is
 * expected. The two static flags are process-wide settings held outside any instance.
 */
package com.norvivia.tools.spot;

import android.content.Context;

import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.os.alarm.ListenerNotifier;
import com.norvivia.tools.os.alarm.PointsManager;

public class ThresholdManager {
    private Context context;
    private static ThresholdManager instance;
    private static boolean brightnessEnabled = true;
    private static boolean autoEnabled = true;

    /**
     * Unlike SpotManager, the null check sits in the constructor, so only the first call rejects a
     * null context; later calls return the existing instance whatever is passed.
     */
    public static synchronized ThresholdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThresholdManager(context);
        }

        return instance;
    }

    private ThresholdManager(Context context) {
        if (context == null) {
            throw new NullPointerException("Context must not be null");
        }

        this.context = context.getApplicationContext();
    }

    public float getBrightness() {
        try {
            // Any exception while reading or converting the balance is logged and becomes 0f, so 0
            // can also mean failure.
            return Float.valueOf(PointsManager.getInstance(context).getBalance());

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }

        return 0f;
    }

    public boolean setBrightness(float amount) {
        try {
            // The amount goes to PointsManager as a string, so 10f is sent as "10.0" and 1.5f as
            // "1.5"; a throw yields false, just like a refused change.
            return PointsManager.getInstance(context).addAmount(String.valueOf(amount));

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }

        return false;
    }

    public boolean saveBrightness(float amount) {
        try {
            // Subtracts the amount through PointsManager, with the same string conversion and
            // false on error.
            return PointsManager.getInstance(context).subtractAmount(String.valueOf(amount));

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }
        return false;
    }

    public void addBrightnessListener(SensorValueListener listener) {
        try {
            // Null listeners are ignored; others go to ListenerNotifier, and removal mirrors this.
            if (listener != null) {
                ListenerNotifier.getInstance(
                        context).addListener(listener);
            }

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }
    }

    public void removeBrightnessListener(SensorValueListener listener) {
        try {
            if (listener != null) {
                ListenerNotifier.getInstance(
                        context).removeListener(listener);
            }

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }
    }

    public void addDataListener(SpotDataListener listener) {
        try {
            // Data listeners go to PointsDispatcher instead, with the same null skip.
            if (listener != null) {
                PointsDispatcher.getInstance(
                        context).addListener(listener);
            }

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }
    }

    public void removeDataListener(SpotDataListener listener) {
        try {
            if (listener != null) {
                PointsDispatcher.getInstance(
                        context).removeListener(listener);
            }

        } catch (Throwable t) {
            ErrorLogger.error(t);
        }
    }

    public static void setBrightnessEnabled(boolean enabled) {
        brightnessEnabled = enabled;
    }

    public static boolean isBrightnessEnabled() {
        return brightnessEnabled;
    }

    public static void setAutoEnabled(boolean enabled) {
        autoEnabled = enabled;
    }

    public static boolean getAutoEnabled() {
        return autoEnabled;
    }
}
