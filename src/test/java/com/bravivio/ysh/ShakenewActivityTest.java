package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

public class ShakenewActivityTest extends ServerCase {

	private ShakenewActivity shake;

	private void shakeThePhone() {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (float x : new float[] {0, 30}) {
			shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 9.8f}).build());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private String text(int id) {
		return ((TextView) shake.findViewById(id)).getText().toString();
	}

	@Test
	public void shakesDrawFromTheChancesLeftUntilNoneIsLeft() {
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		logIn("1", "张三");
		shake = Robolectric.buildActivity(ShakenewActivity.class).setup().get();
		waitFor(() -> text(R.id.shake_ci).equals("2"));

		shakeThePhone();
		waitFor(() -> text(R.id.shake_ci).equals("1"));
		assertEquals(View.VISIBLE, shake.findViewById(R.id.shake_mid_lay).getVisibility());
		assertEquals("火锅双人套餐券", text(R.id.shake_text_zhongjian));
		assertEquals("50元优惠券", text(R.id.shake_text_much));
		shake.findViewById(R.id.handle1).performClick();
		waitFor(() -> shadowOf(shake).peekNextStartedActivity() != null);
		assertEquals("2", shadowOf(shake).getNextStartedActivity().getStringExtra("activityid"));

		shakeThePhone();
		waitFor(() -> text(R.id.shake_ci).equals("0"));
		shake.findViewById(R.id.shake_midzjzl_lay).setVisibility(View.GONE);
		shakeThePhone();
		waitFor(() -> shake.findViewById(R.id.shake_midzjzl_lay).getVisibility() == View.VISIBLE);
		assertEquals("0", text(R.id.shake_ci));
	}
}
