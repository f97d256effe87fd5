/*
 * Detects a phone shake from accelerometer events and reports it through Listener.hearShake. Each
 * event counts as accelerating when its squared magnitude exceeds the squared static threshold. It
 * is then appended to ShakeWindow, a linked list of timestamped samples whose nodes are reused
 * through SamplePool. A shake is reported when the window spans at least 0.25 s and about three
 * quarters of its samples are accelerating, and the window is then emptied. start registers for
 * events, and stop unregisters.
 */
package com.dalnenex.smartscreenonoff.AppContent.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Used when user shake the phone
 */
public class Shake implements SensorEventListener {
    /**
     * Shared by all instances; compared against raw accelerometer values, so it is in m/s².
     */
    private static int accelerationThreshold = 13;

    private final Listener listener;
    private final ShakeWindow window = new ShakeWindow();
    private Sensor sensor;
    private SensorManager sensorManager;

    public Shake(Listener listener) {
        this.listener = listener;
    }

    /** Returns acceleration threshold */
    public static int getAccelerationThreshold() {
        return accelerationThreshold;
    }

    /** Sets acceleration threshold */
    public static void setAccelerationThreshold(int threshold) {
        accelerationThreshold = threshold;
    }

    /** Start listening the phone shake and callback in Shake.Listener
     *  @param manager sensor manager providing the accelerometer
     *  @return if function is success
     *  */
    public boolean start(SensorManager manager) {
        // A non-null sensor means this instance is already registered, so a second call returns
        // true without registering again.
        if (sensor != null) {
            // Already started.
            return true;
        }
        sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager = manager;
            // The manager is kept so stop can unregister from the same one.
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        return sensor != null;
    }

    /** Stops the shake-detection
     */
    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean accelerating = isAboveThreshold(event);
        window.addSample(event.timestamp, accelerating);
        if (window.isShaking()) {
            // Clearing before the callback means the next shake must build a fresh window of at
            // least 0.25 s.
            window.clear();
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Check if acceleration threshold reach
     * @return true if above threshold
     */
    private boolean isAboveThreshold(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Squares both sides to avoid a square root: with threshold 13 the bar is 169, so a phone
        // at rest reading about (0, 0, 9.81) gives 96.2 and is not accelerating.
        return (x * x + y * y + z * z) > accelerationThreshold * accelerationThreshold;
    }

    /**
     * An interface that handles shake events
     */
    public interface Listener {

        /**
         * Method invoked when shake is detected
         */
        void hearShake();
    }

    /**
     * A stream of timestamped acceleration threshold values.
     */
    static class ShakeWindow {
        /**
         * Timestamps are SensorEvent nanoseconds: 250,000,000 ns is 0.25 s, the shortest span that
         * counts as a shake, and 500,000,000 ns is 0.5 s, the age at which samples expire.
         */
        private static final long MIN_WINDOW_SIZE = 250000000;
        private static final long MIN_DATA_LENGTH = 4;
        private static final long MAX_WINDOW_SIZE = 500000000;

        private final SamplePool pool = new SamplePool();
        private Sample head;
        private Sample tail;
        private int size;
        private int shakeCount;

        void addSample(long timestamp, boolean shake) {
            removeExpired(timestamp - MAX_WINDOW_SIZE);

            Sample sample = pool.obtain();
            sample.timestamp = timestamp;
            sample.isShake = shake;
            // next is reset because a pooled node still points into the free list.
            sample.next = null;
            if (tail != null) {
                tail.next = sample;
            }
            tail = sample;
            if (head == null) {
                head = sample;
            }
            ++size;
            if (shake) {
                ++shakeCount;
            }
        }

        void clear() {
            while (head != null) {
                Sample oldHead = head;
                head = oldHead.next;
                pool.recycle(oldHead);
            }
            head = tail = null;
            size = 0;
            shakeCount = 0;
        }

        void removeExpired(long mostRecentAllowed) {
            // Samples older than the cutoff are dropped from the head only while at least four
            // remain, so expiry never leaves fewer than three; shakeCount is kept in step with
            // each removal.
            while (size >= MIN_DATA_LENGTH && head != null && mostRecentAllowed - head.timestamp > 0) {
                Sample oldHead = head;
                if (oldHead.isShake) {
                    --shakeCount;
                }

                --size;
                head = oldHead.next;
                if (head == null) {
                    tail = null;
                }
                pool.recycle(oldHead);
            }
        }

        boolean isShaking() {
            // (size >> 1) + (size >> 2) is about three quarters of size, rounded down per term: 10
            // samples need 5 + 2 = 7 accelerating ones.
            return tail != null && head != null && (tail.timestamp - head.timestamp) >= MIN_WINDOW_SIZE && shakeCount >= (size >> 1) + (size >> 2);
        }
    }

    /**
     * A pool of acceleration samples, to reduce GC overhead.
     */
    static class SamplePool {
        private Sample freeHead;

        /**
         * Takes the head of the free list, or allocates a new Sample when the list is empty.
         */
        Sample obtain() {
            Sample result = freeHead;
            if (result == null) {
                result = new Sample();
            } else {
                freeHead = result.next;
            }
            return result;
        }

        void recycle(Sample sample) {
            // The free list is linked through the same next field the window uses.
            sample.next = freeHead;
            freeHead = sample;
        }
    }

    /**
     * A timestamped threshold-crossing sample.
     */
    static class Sample {
        boolean isShake;
        long timestamp;
        Sample next;
    }
}
