/*
 * Toggles SpotManager.canShow from screen broadcasts: screen off clears it and then calls
 * isSpotReadyNow, screen on sets it again.
 */
package com.norvivia.tools.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕开关监听：灭屏时隐藏正在显示的广告并暂停显示，亮屏后恢复。
 */
class ScreenStateReceiver extends BroadcastReceiver {
    final SpotManager manager;

    ScreenStateReceiver(SpotManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any error is printed and swallowed so a broadcast can't crash the app's process.
        try {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                manager.canShow = false;
                manager.isSpotReadyNow();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                manager.canShow = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
