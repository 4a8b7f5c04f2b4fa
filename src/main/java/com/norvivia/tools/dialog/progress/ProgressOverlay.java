/*
 * Builds a small rounded, translucent black panel that holds an indeterminate spinner followed by
 * a line of white text. The constructor builds all the views. setMessage then switches the text
 * line on or off. An IndicatorConfig is filled in from the spinner's own drawable and white color.
 */
package com.norvivia.tools.dialog.progress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvivia.tools.sdk.common.util.ScreenInfo;

class ProgressOverlay extends LinearLayout {
    private ProgressBar progressBar;
    private TextView messageView;
    private IndicatorConfig indicator;

    ProgressOverlay(Context ctx) {
        super(ctx);
        ScreenInfo si = ScreenInfo.getInstance(ctx);

        int pad = si.toPx(8);
        this.setPadding(pad, pad, pad, pad);

        float r = si.toPx(5);
        // RoundRectShape reads two radii per corner (x then y), so eight equal values round all
        // four corners the same.
        float[] radii = new float[]{ r, r, r, r, r, r, r, r };
        // A null inset and null inner radii give a solid filled shape with no hole.
        RoundRectShape rr = new RoundRectShape(radii, null,
                null);
        ShapeDrawable bgDrawable = new ShapeDrawable(rr);
        bgDrawable.getPaint().setColor(Color.argb(150, 0, 0, 0));

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundDrawable(bgDrawable);

        // This one params object is shared by the spinner and the text, so both get 3dp margins
        // and are centered.
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        pad = si.toPx(3);
        lp.setMargins(pad, pad, pad, pad);
        progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        this.addView(progressBar, lp);

        messageView = new TextView(ctx);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(12);
        this.addView(messageView, lp);

        indicator = new IndicatorConfig(this);
        indicator.setStyle(0);
        indicator.setDrawable(progressBar.getIndeterminateDrawable());
        indicator.setColor(Color.WHITE);
        indicator.setSize(12);
    }

    /**
     * A null message hides the text with GONE, which frees its space and leaves the spinner alone
     * in the panel. Any non-null message, even an empty one, shows it. The spinner is made visible
     * in either case, and any exception is swallowed.
     */
    void setMessage(String message) {
        try {
            if (message == null) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
            }

            messageView.setText(message);
            progressBar.setVisibility(View.VISIBLE);
        } catch (Throwable e) {

        }
    }
}
