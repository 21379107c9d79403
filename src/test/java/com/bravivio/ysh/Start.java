/*
 * start() does all the work: it starts the server, redirects the app to it, builds and sets up the
 * activity, pumps the main looper for three seconds, prints the visible texts and renders the
 * decor view to a PNG. print() walks the view tree recursively, and the server is stopped at the
 * end.
 */
package com.bravivio.ysh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.YshServer;

/**
 * The start command of the README, not a test (the test run leaves it out): the replacement server
 * on a loopback port, the app's server address pointed at it, and the launcher activity, or the
 * screen -Dscreen names with the string extras of -Dextras="key=value,key=value", as am start would.
 * It prints the texts the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; server.address() reports the one chosen.
		YshServer server = YshServer.start(0);
		// commit() writes synchronously, so the activity built below already reads the new
		// address.
		ServerCase.prefs().edit().putString("http://22.37.17.249:8080", server.address()).commit();
		String screen = System.getProperty("screen", "");
		// With no -Dscreen, the package's launcher intent is used; otherwise the simple class name
		// gets the package prefix, e.g. -Dscreen=MydingyueActivity.
		Intent intent = screen.isEmpty()
				? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bravivio.ysh")
				: new Intent().setClassName("com.bravivio.ysh", "com.bravivio.ysh." + screen);
		// An empty property splits into one empty string, which has no '=' and is skipped. A value
		// is split at its first '=', so "a=b=c" gives key "a" and value "b=c".
		for (String extra : System.getProperty("extras", "").split(",")) {
			if (extra.contains("=")) {
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			}
		}
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Waits three seconds of wall-clock time, idling every 50 ms, so server responses that
		// arrive on other threads and post to the main looper are handled.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + cls.getSimpleName());
		print(root);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// An exact 720×1280 measure and layout give the decor view real bounds before it is drawn
		// into a bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
		server.stop();
	}

	/**
	 * Skips hidden views and their subtrees. A TextView prints its text, or its hint when the text
	 * is empty, and is not descended into. Other leaf views print nothing.
	 */
	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (text != null && text.length() > 0) {
				System.out.println(text);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
