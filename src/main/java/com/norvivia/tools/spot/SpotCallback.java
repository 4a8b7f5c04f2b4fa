package com.norvivia.tools.spot;

import com.norvivia.tools.listener.BaseCallback;

/**
 * The callback in spot and dialog ads.
 *
 */
public interface SpotCallback extends BaseCallback {

}
