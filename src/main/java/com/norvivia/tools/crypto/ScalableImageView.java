/*
 * Shows a bitmap read from a class-path resource and, on handleClick, flips its host Activity to
 * the opposite orientation of the current configuration. The bitmap is kept in a field so release
 * can detach it from the view and recycle it. After release the view shows nothing and the field
 * is null.
 */
package com.norvivia.tools.crypto;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norvivia.tools.core.util.system.BitmapLoader;

/**
 * 全屏切换按钮：点击时在横屏和竖屏之间切换所在的Activity
 */
public class ScalableImageView extends ImageView {
    private Bitmap bitmap;

    public ScalableImageView(Context context) {
        super(context);
        bitmap = BitmapLoader.load("/com/norvivia/tools/res/icon.png");
        setImageBitmap(bitmap);
    }

    /**
     * 横屏时切到竖屏，否则切到横屏；不在Activity中时不处理
     */
    public void handleClick() {
        try {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // Any orientation other than landscape, portrait or undefined alike, leads to a
                // landscape request.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 释放图片
     */
    public void release() {
        // The image is detached before recycling, so the view never tries to draw a recycled
        // bitmap.
        setImageBitmap(null);
        // The null and isRecycled checks let release be called more than once without error.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
