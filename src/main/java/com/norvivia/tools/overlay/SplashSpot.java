/*
 * Shows one ad inside its own RelativeLayout, either as a timed splash that moves on to
 * nextActivity or, when nextActivity is null, as a native ad. run builds the ad view on the
 * calling thread and posts the display to the main thread; showFail posts a failure the same way.
 * The shown and finished flags decide which outcome wins: once the ad is shown a later failure is
 * ignored, and once finished a late view is never added.
 */
package com.norvivia.tools.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * 闪屏(原生)广告：在自己的视图里显示一条广告。闪屏时展示结束、失败或超时后进入下一个页面。
 */
public class SplashSpot implements Runnable {
    final Context context;
    private final Class nextActivity;
    private SpotListener listener;
    private JSONObject adData;
    private RelativeLayout splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 广告展示时长(毫秒)，之后进入下一个页面 */
    private final int showTimeMs = 3000;
    /**
     * Volatile since checkSplashShow may be read off the main thread; finished is only touched
     * inside runnables posted to the main handler.
     */
    private volatile boolean shown = false;
    private boolean finished = false;

    /**
     * @param activity     显示广告的activity
     * @param nextActivity 广告结束后进入的页面，原生广告为null
     */
    public SplashSpot(Context activity, Class nextActivity) {
        this.context = activity;
        this.nextActivity = nextActivity;
    }

    public void setSpotListener(SpotListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new RelativeLayout(context);
        }
        return splashView;
    }

    public void setAdData(JSONObject adData) {
        this.adData = adData;
    }

    /**
     * 后台加载广告图片，在主线程显示
     */
    @Override
    public void run() {
        AdOverlay overlay = new AdOverlay(context, adData, SpotManager.NORMAL_SPOT, listener);
        final CustomerSpotView view = overlay.getSpotView();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null view means the ad could not be built; showFail posts again, so the
                // failure is handled on a later pass through the main queue.
                if (view == null) {
                    showFail();
                    return;
                }
                // Example: showFail ran at 2 s, finished the splash and started the next page;
                // when the view arrives afterwards it is dropped here.
                if (finished) {
                    return;
                }
                shown = true;
                ((RelativeLayout) getSplashView()).addView(view, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                // Only the splash waits showTimeMs (3000 ms) before moving on and reporting a
                // close; a native ad has no timer.
                if (nextActivity != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            if (listener != null) {
                                listener.onSpotClosed();
                            }
                        }
                    }, showTimeMs);
                }
            }
        });
    }

    /**
     * 显示失败或超时：广告未显示时通知监听，闪屏进入下一个页面
     */
    public void showFail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shown || finished) {
                    return;
                }
                finish();
                if (listener != null) {
                    listener.onShowFailed();
                }
            }
        });
    }

    public boolean checkSplashShow() {
        return shown;
    }

    private void finish() {
        finished = true;
        // With no next page, finish only sets the flag.
        if (nextActivity != null) {
            context.startActivity(new Intent(context, nextActivity));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
