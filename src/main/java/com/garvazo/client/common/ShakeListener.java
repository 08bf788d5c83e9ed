package com.garvazo.client.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detection: registers for the accelerometer when created and calls OnShakeListener.onShake()
 * when the acceleration changes between two readings by more than SHAKE_THRESHOLD; pause()
 * unregisters.
 */
public class ShakeListener implements SensorEventListener {
	/** change of acceleration (m/s^2) between two readings that counts as a shake */
	private static final float SHAKE_THRESHOLD = 15f;
	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private boolean hasLast = false;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	/** 开始监听 */
	private void start() {
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止监听 */
	public void pause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		hasLast = false;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (hasLast) {
			float dx = x - lastX;
			float dy = y - lastY;
			float dz = z - lastZ;
			double change = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (change > SHAKE_THRESHOLD && onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
