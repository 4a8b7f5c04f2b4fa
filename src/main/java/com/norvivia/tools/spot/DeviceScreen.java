/*
 * Reports whether the system configuration is landscape, read from the system resources rather
 * than from any app or activity context.
 */
package com.norvivia.tools.spot;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen orientation of the device.
 */
class DeviceScreen {

    static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
