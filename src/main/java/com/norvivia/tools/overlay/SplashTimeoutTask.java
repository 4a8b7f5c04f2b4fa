/*
 * Timer task that fires once the splash timeout expires. If a splash spot is set and
 * checkSplashShow returns false, it logs the timeout and makes the spot show its failure. Any
 * exception is printed and swallowed, so the shared Timer thread is not killed by a throwing task.
 */
package com.norvivia.tools.overlay;

import java.util.TimerTask;

import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.crypto.EncryptedStrings;

class SplashTimeoutTask extends TimerTask {
    final SpotManager manager;

    SplashTimeoutTask(SpotManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            if (manager.spot != null && !manager.spot.checkSplashShow()) {
                ErrorLogger.debug(EncryptedStrings
                        .getSplashTimeoutMessage());
                manager.spot.showFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
