/*
 * Holds a context and a message so they can be shown later. When run, it returns early if either
 * is null. Otherwise it shows the message through a new MessageToast with Toast.LENGTH_SHORT and
 * swallows any failure.
 */
package com.norvivia.tools.os.alarm;

import android.content.Context;
import android.widget.Toast;

import com.norvivia.tools.core.feature.ui.toast.MessageToast;

/**
 * 显示消息的任务
 */
public class ToastTask implements Runnable {

    /**
     * Stored exactly as passed in, without converting to the application context.
     */
    private Context appContext;
    private String message;
    private int durationMs;
    private int maxWidth;


    /**
     * Constructor.
     *
     * @param context 应用程序的上下文本
     * @param message 显示文本
     * @param durationMs    显示总时长
     * @param maxWidth      测量MaxWidth
     */
    public ToastTask(Context context, String message, int durationMs, int maxWidth) {
        // Remember the details
        this.appContext = context;
        this.message = message;
        this.durationMs = durationMs;
        this.maxWidth = maxWidth;
    }

    @Override
    public void run() {
        try {
            if (null == appContext || null == message) {
                return;
            }
            MessageToast toast = new MessageToast(appContext);
            toast.show(message, Toast.LENGTH_SHORT);
        } catch (Throwable e) {
        }
    }
}
