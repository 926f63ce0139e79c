/*
 * Decides whether the device can count steps with the hardware step counter. It checks the
 * platform level, the declared feature and an actual sensor, in that order.
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * 计步方式：系统是否有计步传感器（4.4 起的 TYPE_STEP_COUNTER）；没有时跑步页提示"不支持计步"。
 */
public class StepCountModeDispatcher {

	/** 设备声明了计步器功能并且能取到计步传感器。 */
	public static boolean isSupportStepCountSensor(Context context) {
		// The feature constant and the sensor type exist only from KITKAT, so older systems answer
		// false before either is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		}
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
			return false;
		}
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
	}
}
