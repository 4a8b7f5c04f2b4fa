/*
 * Serializable record of one points award, filled through package-private setters, that exposes
 * its order id and message through SpotMessage. getOrderID and getOid return the same oid field.
 * Only points, oid and message can be read back.
 */
package com.norvivia.tools.spot;

import java.io.Serializable;

/**
 * One points award sent by the server. Travels to the app inside a {@link PointsList}.
 */
public class PointEntry implements Serializable, SpotMessage {
    private int channel;
    private String message;
    private String name;
    private String oid;
    private float points;
    private int status;
    private long time;
    private String user;
    private int waDid;

    public PointEntry() {
    }

    /**
     * The setters are package-private, so only code in this package can fill an entry.
     */
    void setChannel(int channel) {
        this.channel = channel;
    }

    void setMessage(String message) {
        this.message = message;
    }

    void setName(String name) {
        this.name = name;
    }

    void setOid(String oid) {
        this.oid = oid;
    }

    void setPoints(float points) {
        this.points = points;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param time the award time in milliseconds.
     */
    void setTime(long time) {
        this.time = time;
    }

    void setUser(String user) {
        this.user = user;
    }

    void setWaDid(int waDid) {
        this.waDid = waDid;
    }

    public float getPoints() {
        return points;
    }

    public String getOid() {
        return oid;
    }

    @Override
    public String getOrderID() {
        return oid;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
