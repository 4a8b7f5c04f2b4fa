/*
 * Builds the full-size white panel that BrowserView shows after a load error. It holds a centered
 * vertical column with a black message line and, below it, a row with the open button followed by
 * the retry button. BrowserView sets the text through setMessage and attaches its own click
 * listener to both buttons via the getters.
 */
package com.norvivia.tools.dialog.progress;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivia.tools.sdk.common.util.ScreenInfo;
import com.norvivia.tools.sdk.core.res.Strings;

class ErrorPanel extends RelativeLayout {

    private TextView messageView;

    private Button retryButton;

    private Button openButton;

    public ErrorPanel(Context context) {
        super(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        messageView = new TextView(context);

        messageView.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A single margin from ScreenInfo.toPx(4) is used on all four sides of the message, the
        // button row and each button.
        int margin = ScreenInfo.getInstance(context).toPx(4);

        textParams.setMargins(margin, margin, margin, margin);

        textParams.gravity = Gravity.CENTER;

        layout.addView(messageView, textParams);

        setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(margin, margin, margin, margin);
        retryButton = new Button(context);
        retryButton.setText(Strings.getRetryText());
        openButton = new Button(context);
        openButton.setText(Strings.getOpenText());
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.addView(openButton, buttonParams);
        buttonLayout.addView(retryButton, buttonParams);
        // The button row reuses textParams, so it gets the same margins and center gravity as the
        // message.
        layout.addView(buttonLayout, textParams);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // The column is centered inside the panel, which BrowserView stretches to fill its
        // container.
        layoutParams.addRule(CENTER_IN_PARENT);

        addView(layout, layoutParams);

    }

    void setMessage(String text) {
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    Button getOpenButton() {
        return this.openButton;
    }

    Button getRetryButton() {
        return this.retryButton;
    }

}
