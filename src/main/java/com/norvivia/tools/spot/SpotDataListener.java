/*
 * Callback taking a context and a PointsList; ThresholdManager registers these with
 * PointsDispatcher.
 */
package com.norvivia.tools.spot;

import android.content.Context;

public interface SpotDataListener {

    void onDataReceived(Context context, PointsList points);
}
