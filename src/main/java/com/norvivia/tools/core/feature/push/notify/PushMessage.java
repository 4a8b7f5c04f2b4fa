/*
 * Plain holder for a push. PushNotifier shows its text and hashes its order id into the
 * notification id, so pushes with the same order id replace each other.
 */
package com.norvivia.tools.core.feature.push.notify;

/**
 * 推送消息
 */
public class PushMessage {
    private String orderId;
    private String message;

    public PushMessage() {
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
