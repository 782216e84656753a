package com.elvomex.cyclingclub.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 计步器: counts steps from the accelerometer and calls {@link onShakeListener#onShake()} once per
 * step. A step is a peak of the smoothed acceleration that rises at least STEP_SWING above the
 * lowest point since the previous peak, at least MIN_STEP_MS after the previous step.
 */
public class Pedometer implements SensorEventListener {
	private static final float STEP_SWING = 2.0f; // m/s²
	private static final long MIN_STEP_MS = 250;
	private static Pedometer instance;

	private final SensorManager sensorManager;
	private onShakeListener listener;
	private boolean started, rising;
	private float smoothed, valley;
	private long lastStep = -MIN_STEP_MS;

	public interface onShakeListener {
		void onShake();
	}

	public Pedometer(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		instance = this;
	}

	/** The pedometer made last. */
	public static Pedometer getInstance() {
		return instance;
	}

	public void setOnShakeListener(onShakeListener listener) {
		this.listener = listener;
	}

	public void registerListener() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unRegisterListener() {
		sensorManager.unregisterListener(this);
		closeWalke();
	}

	/** Ends the walk being followed: the next step is found from a fresh start. */
	public void closeWalke() {
		started = false;
		rising = false;
		lastStep = -MIN_STEP_MS;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		float magnitude = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		if (isStep(magnitude) && listener != null) {
			listener.onShake();
		}
	}

	private boolean isStep(float magnitude) {
		if (!started) {
			started = true;
			smoothed = magnitude;
			valley = magnitude;
			return false;
		}
		float previous = smoothed;
		smoothed = previous * 0.8f + magnitude * 0.2f;
		boolean step = false;
		if (smoothed > previous) {
			rising = true;
		} else if (smoothed < previous) {
			if (rising) {
				// previous was a peak
				rising = false;
				long now = SystemClock.elapsedRealtime();
				if (previous - valley >= STEP_SWING && now - lastStep >= MIN_STEP_MS) {
					lastStep = now;
					step = true;
				}
				valley = smoothed;
			}
			valley = Math.min(valley, smoothed);
		}
		return step;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
