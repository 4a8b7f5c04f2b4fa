/*
 * Receives a new float reading each time a watched value changes.
 */
package com.norvivia.tools.spot;

public interface SensorValueListener {
    void onValueChanged(float value);
}
