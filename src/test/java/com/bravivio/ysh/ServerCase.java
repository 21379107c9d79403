package com.bravivio.ysh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.YshServer;

/** The replacement server on a loopback port, with the app's server address pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
	protected YshServer server;

	@Before
	public void startServer() throws Exception {
		server = YshServer.start(0);
		prefs().edit().putString("http://22.37.17.249:8080", server.address()).commit();
	}

	/** Lets the requests still queued finish against this test's server before it stops. */
	@After
	public void stopServer() throws InterruptedException {
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		drained.await(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected static void logIn(String userId, String name) {
		prefs().edit().putString("userid", userId).putString("username", name).commit();
	}

	/** Idles the main looper until the condition holds: requests run on real background threads. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles the main looper for a while, so that requests in flight are answered. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}
}
