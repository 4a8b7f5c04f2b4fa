package com.norvivia.tools.spot;

import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.settings.AppSettings;

/**
 * Stores the channel key. For internal use only.
 */
class ReportTask implements Runnable {
    final String key;
    final SpotManager outer;

    ReportTask(SpotManager manager, String key) {
        this.outer = manager;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            // Read through the manager's context field when the task runs, not when it is created.
            AppSettings.setChannel(outer.context, key);
        } catch (Throwable e) {
            ErrorLogger.error(e);
        }

    }
}
