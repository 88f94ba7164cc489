package com.telrovan.witbrowser.camerazb;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer watch for the camera: tells when the device has moved enough to refocus.
 */
public class MotionSensor {
    /** Change of acceleration (m/s², summed over the 3 axes) that counts as a move. */
    private static final float MOVE_THRESHOLD = 1.5f;
    private static boolean enabled;
    private static float[] last;

    public static void register(SensorManager sensorManager, SensorEventListener listener) {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        last = null;
        enabled = sensor != null && sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** True when the acceleration changed by more than the threshold since the last event. */
    public static boolean hasMoved(SensorEvent event) {
        float[] now = event.values.clone();
        float[] before = last;
        last = now;
        if (before == null)
            return false;
        float delta = Math.abs(now[0] - before[0]) + Math.abs(now[1] - before[1]) + Math.abs(now[2] - before[2]);
        return delta > MOVE_THRESHOLD;
    }
}
