package com.norvivia.tools.spot;

/**
 * The text of one points award, as the notice shows it.
 */
public interface SpotMessage {

    /**
     * @return the order id of the award.
     */
    String getOrderID();

    /**
     * @return the message to show.
     */
    String getMessage();
}
