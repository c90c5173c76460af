package cn.norrador.app.view.cameracapture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.norrador.app.MainApp;

/**
 * Autofocus throttle of the capture screen: busy from the start of a focus until reset(). Each
 * reset() arms a watch on the accelerometer: once the phone has been moved and is held still
 * again, the refocus listener is called (once; the next reset() arms it again).
 */
public class FocusController implements SensorEventListener {
    private static FocusController instance;

    /** Acceleration change (m/s²) on any axis that counts as a move. */
    private static final float MOVE_THRESHOLD = 1.5f;
    /** Time (ms) the phone must be held still after a move before refocusing. */
    private static final long STILL_TIME = 500;

    private boolean busy;
    private RefocusListener refocusListener;
    private SensorManager sensorManager;
    private boolean watching;
    private float[] last;
    private boolean moved;
    private long stillSince;

    public interface RefocusListener {
        void onRefocus();
    }

    public static FocusController getInstance() {
        if (instance == null) {
            instance = new FocusController();
        }
        return instance;
    }

    public void setRefocusListener(RefocusListener listener) {
        this.refocusListener = listener;
        if (listener == null) {
            stopWatching();
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void markBusy() {
        busy = true;
    }

    /** Ends the busy state and watches for the next move. */
    public void reset() {
        busy = false;
        startWatching();
    }

    private void startWatching() {
        if (watching || refocusListener == null) {
            return;
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) MainApp.getInstance().getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return;
        }
        last = null;
        moved = false;
        watching = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void stopWatching() {
        if (watching) {
            sensorManager.unregisterListener(this);
            watching = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values.clone();
        long now = System.currentTimeMillis();
        if (last != null) {
            boolean moving = false;
            for (int i = 0; i < 3 && i < values.length; i++) {
                if (Math.abs(values[i] - last[i]) > MOVE_THRESHOLD) {
                    moving = true;
                }
            }
            if (moving) {
                moved = true;
                stillSince = now;
            } else if (moved && now - stillSince >= STILL_TIME) {
                stopWatching();
                if (!busy && refocusListener != null) {
                    refocusListener.onRefocus();
                }
            }
        }
        last = values;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
