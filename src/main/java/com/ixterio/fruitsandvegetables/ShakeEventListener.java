/*
 * Turns accelerometer readings into shake callbacks. onSensorChanged compares each reading's
 * magnitude, less standard gravity, with the threshold and calls the listener set through
 * setOnShakeListener for every reading above it.
 */
package com.ixterio.fruitsandvegetables;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// A shake: acceleration beyond gravity above SHAKE_THRESHOLD (m/s^2).
public class ShakeEventListener implements SensorEventListener {
    private static final float SHAKE_THRESHOLD = 8f;
    private OnShakeListener mShakeListener;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // A device at rest reads about 9.81 and gives near 0. A reading of (30, 0, 0) gives about
        // 20.2, which counts as a shake.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (acceleration > SHAKE_THRESHOLD && mShakeListener != null) {
            mShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
