package com.norvivia.tools.os.alarm;

import com.norvivia.tools.spot.SensorValueListener;

/**
 * 通知观察者回调任务
 */
 class NotifyTask implements Runnable {
    final float value;
    final SensorValueListener listener;
    final ListenerNotifier owner;

    /**
     * Constructor.
     *
     * @param parent The parent ListenerNotifier instance
     * @param to     The ValueListener to send the message
     * @param value  The float value to send to the listener
     */
    NotifyTask(ListenerNotifier parent, SensorValueListener to, float value) {
        this.owner = parent;
        this.listener = to;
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
