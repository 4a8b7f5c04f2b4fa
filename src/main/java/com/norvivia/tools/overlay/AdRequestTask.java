/*
 * Fetches the ad list for one ad type from the server's "ads" endpoint on a background thread, has
 * SpotManager cache it, then decides on the main thread what to show. execute marks the manager as
 * loading and queues run; run calls runNow and posts onResult to the main looper, so onResult sees
 * the success flag runNow left. runNow can also be called directly on a worker thread when only a
 * filled cache is wanted.
 */
package com.norvivia.tools.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.norvivia.tools.app.AsyncTasks;
import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.report.MessageSender;
import com.norvivia.tools.settings.AppSettings;

/**
 * 广告请求：向服务器请求广告列表，缓存数据和图片，需要显示时再按类型显示。
 */
class AdRequestTask implements Runnable {
    final SpotManager manager;
    final Context context;
    final boolean show;
    final SpotListener listener;
    final int type;
    boolean success = false;

    AdRequestTask(SpotManager manager, Context context, boolean show, SpotListener listener,
            int type) {
        this.manager = manager;
        this.context = context;
        this.show = show;
        this.listener = listener;
        this.type = type;
    }

    /**
     * 后台请求，结果在主线程处理
     */
    void execute() {
        manager.setLoading(true);
        AsyncTasks.runAsync(this);
    }

    @Override
    public void run() {
        runNow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResult();
            }
        });
    }

    /**
     * 在当前线程请求并缓存广告
     *
     * @return 是否得到并缓存了广告
     */
    boolean runNow() {
        // Set again here because runNow may be called without execute; the finally block clears it
        // whatever happens.
        manager.setLoading(true);
        try {
            String url = AppSettings.getServerUrl() + "ads?appid=" + AppSettings.getAppId(context)
                    + "&type=" + type;
            String json = MessageSender.request(context, url);
            success = manager.cacheAdData(context, json);
            if (success) {
                manager.parseConfig(JsonUtils.parse(json));
                // Stored only after a successful cache; commit writes synchronously on this worker
                // thread.
                SharedPreferences.Editor ed = manager.prefs.edit();
                ed.putLong("lastRequestTime", System.currentTimeMillis());
                ed.commit();
                manager.loadCache(SpotManager.NORMAL_SPOT);
            }
        } catch (Throwable tr) {
            ErrorLogger.error(tr);
            success = false;
        } finally {
            manager.setLoading(false);
        }
        return success;
    }

    /**
     * 请求结束后：需要显示时，闪屏和原生广告交给spot，普通广告显示弹窗；失败则通知监听
     */
    void onResult() {
        if (!show) {
            return;
        }
        // Splash requests hand over to the waiting spot: failure ends it, splash mode shows the
        // splash view, otherwise the spot loads the cached ad; with no spot there is nothing to
        // notify.
        if (type == SpotManager.SPLASH_SPOT) {
            if (manager.spot == null) {
                return;
            }
            if (!success) {
                manager.spot.showFail();
            } else if (manager.splash) {
                manager.showSplashView(manager.spot.context);
            } else {
                manager.loadSpot(manager.spot, listener);
            }
        } else if (success) {
            manager.showCachedAd(context, listener);
        } else if (listener != null) {
            listener.onShowFailed();
        }
    }
}
