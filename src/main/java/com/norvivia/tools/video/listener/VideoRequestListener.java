/*
 * Callbacks telling whether a request succeeded or failed, with a numeric code.
 */
package com.norvivia.tools.video.listener;

public interface VideoRequestListener {
   
    public void onRequestSucceed();
    
    public void onRequestFail(int code);
}
