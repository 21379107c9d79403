package com.bravivio.ysh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.Uninterruptibles;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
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

	/** Holds the app's requests, which run one after another, until the latch is counted down. */
	protected static CountDownLatch holdRequests() {
		CountDownLatch held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> Uninterruptibles.awaitUninterruptibly(held));
		return held;
	}

	/** Lets the held page request fail (nothing listens at the address), then scrolls to row last again. */
	protected void failHeldPage(CountDownLatch held, ListView list, int last) {
		prefs().edit().putString("http://22.37.17.249:8080", "http://127.0.0.1:1").commit();
		held.countDown();
		waitForToast("加载失败");
		prefs().edit().putString("http://22.37.17.249:8080", server.address()).commit();
		list.setSelection(last);
		list.layout(0, 0, 480, 800);
	}

	/** The detail screen of activity id, whose picture never loads, ends its download loop when destroyed. */
	protected void downloadLoopEndsWithTheScreen(Class<? extends Activity> screen, String id) {
		// the seed lists activity n at index n - 1
		server.db.getAsJsonArray("activities").get(Integer.parseInt(id) - 1).getAsJsonObject().addProperty("activity_picture", "/pics/none.png");
		String loop = screen.getName() + "$myThread";
		Set<Thread> before = threadsIn(loop);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen,
				new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("activityid", id)).setup();
		waitFor(() -> !before.containsAll(threadsIn(loop)));
		c.pause().stop().destroy();
		waitFor(() -> before.containsAll(threadsIn(loop)));
	}

	/** The live threads running a method of this class, e.g. a screen's download loop. */
	private static Set<Thread> threadsIn(String className) {
		Set<Thread> found = new HashSet<Thread>();
		Thread.getAllStackTraces().forEach((t, stack) -> {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals(className)) {
					found.add(t);
				}
			}
		});
		return found;
	}

	/** A sign-up already in the server's state, with its code. */
	protected void signedUp(String user, String activityId, String code) {
		JsonObject s = new JsonObject();
		s.addProperty("user_id", user);
		s.addProperty("activity_id", activityId);
		s.addProperty("favorable_number", code);
		server.db.getAsJsonArray("signups").add(s);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Starts a screen as its caller does, with these string extras (name, value, ...). */
	protected static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The rows of a list, without its header and footers. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Opens filter tab i of the screen's tab bar and picks group, then child (-1: the group itself). */
	protected static void pick(Activity screen, int tab, int group, int child) {
		((ViewGroup) screen.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) panel.findViewById(R.id.listView)).performItemClick(null, group, group);
		if (child >= 0) {
			((ListView) panel.findViewById(R.id.listView2)).performItemClick(null, child, child);
		}
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}
}
