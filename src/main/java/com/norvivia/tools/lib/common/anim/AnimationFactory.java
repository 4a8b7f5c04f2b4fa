package com.norvivia.tools.lib.common.anim;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.norvivia.tools.sdk.base.util.DisplayUtils;

/**
 * 动画
 */
public class AnimationFactory {

    /**
     * Fade in while moving in from the side the gravity names.
     * @param durationMs 时长
     * @param gravity    the side the view comes from (Gravity); CENTER only fades
     * @param distanceDp distance moved, in dp
     */
    public static Animation create(Context context, int durationMs, int gravity, int distanceDp) {
        float distance = DisplayUtils.dp(context, distanceDp);
        float fromX = 0;
        float fromY = 0;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                fromX = -distance;
                break;
            case Gravity.RIGHT:
                fromX = distance;
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                fromY = -distance;
                break;
            case Gravity.BOTTOM:
                fromY = distance;
                break;
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(fromX, 0, fromY, 0));
        set.setDuration(durationMs);
        return set;
    }
}
