/*
 * Builds property animations on a view: scale in with overshoot, slide in from above, scale out,
 * slide out downward, and a half-second alpha fade. Each one goes to start, which posts
 * animator.start() to the main looper instead of starting it at once. Called on the main thread,
 * scaleOut, slideOut and buildAnimator therefore return their animator before it runs, so a
 * listener added right away is in place at start.
 */
package com.norvivia.tools.crypto;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * 视图动画：缩放、滑入滑出、淡出。返回的动画已经开始(在主线程开始，调用方可先加监听)。
 */
public class ViewAnimator {

    /** 放大进入(带回弹) */
    public static void scaleIn(Context context, View view, int durationMs) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f));
        // OvershootInterpolator runs past the end value before settling, so the view briefly grows
        // beyond full size.
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(durationMs);
        start(set);
    }

    /** 从屏幕上方滑入 */
    public static void slideIn(Context context, View view, int durationMs) {
        // The start offset is minus the display height in pixels. For example, a 1920-pixel-tall
        // display gives -1920, so the view begins one screen above its laid-out place.
        float from = -context.getResources().getDisplayMetrics().heightPixels;
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "translationY", from, 0f));
        set.setDuration(durationMs);
        start(set);
    }

    /** 缩小退出 */
    public static AnimatorSet scaleOut(Context context, View view, int durationMs) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f));
        set.setDuration(durationMs);
        start(set);
        return set;
    }

    /** 向屏幕下方滑出 */
    public static AnimatorSet slideOut(Context context, View view, int durationMs) {
        // The view ends one display height below its laid-out position, and translationY stays
        // there once the animation ends.
        float to = context.getResources().getDisplayMetrics().heightPixels;
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "translationY", 0f, to));
        set.setDuration(durationMs);
        start(set);
        return set;
    }

    /** 淡出 */
    public static Animator buildAnimator(Context context, View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(500);
        start(animator);
        return animator;
    }

    /** 播放淡出 */
    public static void playAnimation(Context context, View view) {
        buildAnimator(context, view);
    }

    private static void start(final Animator animator) {
        // A new Handler on the main looper is made for each call, so Animator.start always runs on
        // the main thread whatever thread asked for it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }
}
