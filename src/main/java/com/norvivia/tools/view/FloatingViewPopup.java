package com.norvivia.tools.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * A view floating over the activity at a gravity; a tap outside or back closes it.
 */
public class FloatingViewPopup extends PopupWindow {
    private Context context;
    private int gravity;

    public FloatingViewPopup(Context context, View view, int gravity) {
        super(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.gravity = gravity;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Shows the popup over the activity window and plays the animation on its view.
     */
    public void playAnimation(Animation animation) {
        View parent = ((Activity) context).getWindow().getDecorView();
        showAtLocation(parent, gravity, 0, 0);
        getContentView().startAnimation(animation);
    }
}
