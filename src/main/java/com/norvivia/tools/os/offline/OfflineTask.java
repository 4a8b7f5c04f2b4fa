/*
 * A Runnable that fills in the app key from AppSettings when BaseConfig has none. If a key is then
 * present, it marks OfflineManager ready. A throw is swallowed and ends the run.
 */
package com.norvivia.tools.os.offline;

import android.content.Context;

import com.norvivia.tools.config.model.BaseConfig;
import com.norvivia.tools.settings.AppSettings;
import com.norvivia.tools.webview.listener.OfflineManager;

/**
 * 离线准备：取得应用key后通知OfflineManager准备完成
 */
public class OfflineTask implements Runnable {
    private final Context context;

    private OfflineTask(Context context) {
        // Only the application context is kept, so the task does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static OfflineTask create(Context context) {
        return new OfflineTask(context);
    }

    @Override
    public void run() {
        try {
            if (BaseConfig.getAppKey() == null) {
                BaseConfig.setAppKey(AppSettings.getAppId(context));
            }
            if (BaseConfig.getAppKey() != null) {
                OfflineManager.getInstance().setReady();
            }
        } catch (Throwable e) {
        }
    }
}
