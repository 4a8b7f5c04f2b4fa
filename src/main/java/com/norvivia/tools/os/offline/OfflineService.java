/*
 * Starts SdkService to do the offline preparation. prepare starts it only while OfflineManager is
 * not ready, so calls made after it is ready do nothing.
 */
package com.norvivia.tools.os.offline;

import android.content.Context;
import android.content.Intent;

import com.norvivia.tools.SdkService;
import com.norvivia.tools.webview.listener.OfflineManager;

/**
 * 离线准备在SdkService中进行
 */
public class OfflineService {

    public static void start(Context context) {
        context.startService(new Intent(context, SdkService.class));
    }

    /**
     * 显示前：尚未准备完成时开始准备
     */
    public static void prepare(Context context) {
        if (!OfflineManager.getInstance().isReady()) {
            start(context);
        }
    }
}
