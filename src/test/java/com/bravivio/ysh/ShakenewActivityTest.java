/*
 * Tests the shake screen by sending simulated accelerometer readings through Robolectric's sensor
 * manager shadow, with a user logged in and the server database seeded. The first test pauses the
 * activity right after a shake, then checks that no draw dialog is left showing and that the shake
 * listener comes off on pause and back on at resume. The second test shakes until the
 * shake_mid_lay panel shows, counting the chances down by one each time, and then follows that
 * panel's button to the started activity. It ends by checking that, with no chances left, a shake
 * shows the shake_midzjzl_lay panel.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

public class ShakenewActivityTest extends ServerCase {

	private ShakenewActivity shake;

	/**
	 * Looked up afresh on each call; Robolectric returns the same manager, so sensors added
	 * through its shadow are seen by the activity.
	 */
	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Sends two readings in a row, x = 0 and then x = 30, with 9.8 on z, so consecutive events
	 * differ by 30 on the x axis.
	 */
	private void shakeThePhone() {
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (float x : new float[] {0, 30}) {
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 9.8f}).build());
		}
	}

	/**
	 * Idles two seconds of virtual main-looper time, so work the shake posts with a delay of up to
	 * two seconds runs before the caller checks the screen.
	 */
	private void shakeAndWait() {
		shakeThePhone();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	private String text(int id) {
		return ((TextView) shake.findViewById(id)).getText().toString();
	}

	@Test
	public void leavingRightAfterAShakeDrawsNothingAndListensAgainOnReturn() {
		// Robolectric's sensor manager has no accelerometer until one is added, so without this
		// the activity would find no sensor to listen on.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		logIn("1", "张三");
		ActivityController<ShakenewActivity> c = Robolectric.buildActivity(ShakenewActivity.class).setup();
		shake = c.get();
		// A non-empty count means the first load from the server has finished; shaking earlier
		// could race with it.
		waitFor(() -> text(R.id.shake_ci).length() > 0);
		shakeThePhone();
		// Pausing before the looper idles means the delayed draw would land after onPause; the
		// asserts require that it leaves no dialog and that the listener is unregistered.
		c.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(shake.progressDialog.isShowing());
		assertFalse(shadowOf(sensors()).hasListener(shake.mShakeListener));
		c.resume();
		assertTrue(shadowOf(sensors()).hasListener(shake.mShakeListener));
	}

	@Test
	public void shakesDrawFromTheChancesLeftUntilNoneIsLeft() {
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		logIn("1", "张三");
		// Chances are stored as a string, and the screen must show "6" before the first shake.
		server.db.getAsJsonObject("shake_chances").addProperty("1", "6");
		shake = Robolectric.buildActivity(ShakenewActivity.class).setup().get();
		waitFor(() -> text(R.id.shake_ci).equals("6"));

		// Each pass expects the shown count to drop by one, e.g. 6 becomes "5" after the first
		// shake.
		int left = 6;
		while (shake.findViewById(R.id.shake_mid_lay).getVisibility() != View.VISIBLE) {
			// Hidden before each shake so that its visibility afterwards reflects only this shake.
			shake.findViewById(R.id.shake_midzjzl_lay).setVisibility(View.GONE);
			shakeAndWait();
			String expected = String.valueOf(--left);
			waitFor(() -> text(R.id.shake_ci).equals(expected));
			// After every shake exactly one of the two panels shows.
			assertEquals(shake.findViewById(R.id.shake_mid_lay).getVisibility() != View.VISIBLE,
					shake.findViewById(R.id.shake_midzjzl_lay).getVisibility() == View.VISIBLE);
		}
		String won = text(R.id.shake_text_zhongjian);
		shake.findViewById(R.id.handle1).performClick();
		waitFor(() -> shadowOf(shake).peekNextStartedActivity() != null);
		// The activityid extra is a 1-based index into the seeded activities, e.g. "3" picks
		// element 2, whose activity_name must match the prize text.
		String activityId = shadowOf(shake).getNextStartedActivity().getStringExtra("activityid");
		assertEquals(won, server.db.getAsJsonArray("activities").get(Integer.parseInt(activityId) - 1).getAsJsonObject().get("activity_name").getAsString());
		// The claim just made must be the last one recorded and must name the same activity.
		assertEquals(activityId, server.db.getAsJsonArray("claims").get(server.db.getAsJsonArray("claims").size() - 1).getAsJsonObject().get("activity_id").getAsString());

		// Zero chances are set directly in the database, so the next shake must show the
		// shake_midzjzl_lay panel.
		server.db.getAsJsonObject("shake_chances").addProperty("1", "0");
		shake.findViewById(R.id.shake_midzjzl_lay).setVisibility(View.GONE);
		shakeAndWait();
		waitFor(() -> shake.findViewById(R.id.shake_midzjzl_lay).getVisibility() == View.VISIBLE);
	}
}
