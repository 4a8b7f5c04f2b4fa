package com.norvivia.tools.os.alarm;

import com.norvivia.tools.spot.SensorValueListener;

/**
 * 通知观察者回调任务
 */
 class NotifyTask implements Runnable {
    final float value;
    final SensorValueListener listener;
    final ListenerNotifier notifier;

    /**
     * Constructor.
     *
     * @param notifier The parent ListenerNotifier instance
     * @param listener The ValueListener to send the message
     * @param value    The float value to send to the listener
     */
    NotifyTask(ListenerNotifier notifier, SensorValueListener listener, float value) {
        this.notifier = notifier;
        this.listener = listener;
        this.value = value;

    }

    /**
     * Sends the ValueListener its update.
     */
    @Override
    public void run() {
        this.listener.onValueChanged(this.value);
    }
}
