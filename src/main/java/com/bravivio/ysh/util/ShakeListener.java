/*
 * start registers with the default accelerometer and stop unregisters; both are guarded by
 * mStarted, so repeated calls do nothing. onSensorChanged compares each reading with a stored
 * reference vector. A distance above the threshold counts as a shake: it fires onShake and clears
 * the reference, so the next reading becomes the new one. Otherwise the reference is replaced only
 * once 100 ms have passed since it was taken.
 */
package com.bravivio.ysh.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测: 加速度在短时间内变化超过阈值即为一次摇动, 在主线程回调 onShake().
 */
public class ShakeListener implements SensorEventListener {
	// 与参考值相比的加速度变化阈值 (m/s²)
	private static final float SHAKE_THRESHOLD = 15f;
	// 参考值最多每隔这么久 (毫秒) 更新一次, 所以比较的是最近一小段时间内的变化
	private static final long SAMPLE_INTERVAL = 100;

	private final SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;
	private boolean mStarted;
	private boolean mHasLast;
	private float mLastX, mLastY, mLastZ;
	private long mLastTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	/** 开始监听加速度传感器 (回调在主线程); 重复调用无影响 */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHasLast = false;
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/** 停止监听; 重复调用无影响, 可以在 onShake 里调用 */
	public void stop() {
		if (!mStarted) {
			return;
		}
		mStarted = false;
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Ignores readings delivered after stop().
		if (!mStarted) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		long now = SystemClock.elapsedRealtime();
		if (mHasLast) {
			float dx = x - mLastX;
			float dy = y - mLastY;
			float dz = z - mLastZ;
			// Euclidean distance between the readings; for example, a change of (12, 9, 0) gives
			// 15, which is not above 15 and so is not a shake.
			if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD) {
				// 重新取参考值, 同一次摇动不重复触发
				mHasLast = false;
				if (mOnShakeListener != null) {
					mOnShakeListener.onShake();
				}
				return;
			}
		}
		if (!mHasLast || now - mLastTime >= SAMPLE_INTERVAL) {
			mHasLast = true;
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mLastTime = now;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
