/*
 * Runnable that writes its stored channel string into AppSettings with the manager's context when
 * run. Any failure is passed to ErrorLogger and not rethrown.
 */
package com.norvivia.tools.spot;

import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.settings.AppSettings;

/**
 * Stores the channel key. For internal use only.
 */
class ReportTask implements Runnable {
    final String channel;
    final SpotManager manager;

    ReportTask(SpotManager manager, String channel) {
        this.manager = manager;
        this.channel = channel;
    }

    @Override
    public void run() {
        try {
            AppSettings.setChannel(manager.context, channel);
        } catch (Throwable e) {
            ErrorLogger.error(e);
        }

    }
}
