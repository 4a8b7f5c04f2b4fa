/*
 * An image view for one ad that counts as shown once attached to a window: it records the show
 * time on AdOverlay and reports success to the listener, and it forwards clicks to AdOverlay,
 * which applies the click type.
 */
package com.norvivia.tools.overlay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * 可嵌入应用布局的广告视图：放到窗口上即算展示，点击按广告的点击类型处理。
 */
public class CustomerSpotView extends ImageView implements View.OnClickListener {
    final AdOverlay overlay;
    final SpotListener listener;

    public CustomerSpotView(Context context, AdOverlay overlay, SpotListener listener) {
        super(context);
        this.overlay = overlay;
        this.listener = listener;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public boolean isAttachedOnWindow() {
        return isAttachedToWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs on every attach, so re-adding the view reports another show.
        super.onAttachedToWindow();
        // 记录展示时间，使显示间隔生效
        overlay.markShown();
        if (listener != null) {
            listener.onShowSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        overlay.onImageClicked();
    }
}
