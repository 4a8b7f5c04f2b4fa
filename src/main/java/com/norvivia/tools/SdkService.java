/*
 * Each start command runs OfflineTask once on the calling thread, then stops itself for that
 * startId; START_NOT_STICKY keeps the system from restarting it, and onBind returns null.
 */
package com.norvivia.tools;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvivia.tools.os.offline.OfflineTask;

/**
 * The library's service: prepares the offline mode (see {@link com.norvivia.tools.os.offline.OfflineService}).
 */
public class SdkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OfflineTask.create(this).run();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
