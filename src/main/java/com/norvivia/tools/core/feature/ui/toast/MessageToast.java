/*
 * Shows a Toast with the given text and duration, using the Context passed to the constructor.
 */
package com.norvivia.tools.core.feature.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 浮动的提示消息
 */
public class MessageToast {
    private final Context context;

    public MessageToast(Context context) {
        this.context = context;
    }

    public void show(String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
