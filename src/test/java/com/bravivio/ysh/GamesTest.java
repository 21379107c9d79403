/*
 * Drives the privilege screen MyownActivity and the game screens it leads to, under Robolectric
 * and against the server that ServerCase provides. Each test builds its activity through launch,
 * which keeps the controller in screen so that closeScreen can destroy it after the test. blow
 * reads that same controller, so it works only after a RecordnewActivity was the last screen
 * launched. Taps that should start another screen go through tap, which waits for a started intent
 * and then takes it, so each intent is read only once.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravivio.ysh.util.Params;
import com.bravivio.ysh.view.Circleview;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** 我的特权 and its games: the lucky wheel, blowing the balloon; the older game screens. */
public class GamesTest extends ServerCase {

	/**
	 * Controller of the most recently launched activity. launch sets it and closeScreen destroys
	 * it.
	 */
	private ActivityController<? extends Activity> screen;

	@After
	public void closeScreen() {
		// Only the last launch is destroyed here, so a test that launches twice destroys the
		// earlier screen itself, as theOlderScreensOpen does.
		screen.destroy();
	}

	private <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views exist when
		// launch returns.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screen = c;
		return c.get();
	}

	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// The peek inside the wait leaves the intent in place, and getNextStartedActivity below
		// removes it, so a later tap sees only its own intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void rowsOpenShakeAndTheBalloon() {
		MyownActivity my = launch(MyownActivity.class, null);
		assertEquals("我的特权", text(my, R.id.title_middle_text));
		assertEquals(ShakenewActivity.class.getName(), tap(my, R.id.shake_).getComponent().getClassName());
		assertEquals(RecordnewActivity.class.getName(), tap(my, R.id.record_).getComponent().getClassName());
	}

	@Test
	public void theWheelGetsTheRewardsOnceAndASpinPays() {
		logIn("1", "张三");
		MyownActivity my = launch(MyownActivity.class, null);
		tap(my, R.id.lucky_);
		// a second tap must not add the rewards again
		Intent intent = tap(my, R.id.lucky_);
		// Six entries in the extra and six names in Params after two taps show that the rewards
		// were not appended a second time.
		assertArrayEquals(new String[] {"5", "10", "20", "50", "100", "0"}, intent.getStringArrayExtra("mtrs"));
		assertEquals(6, Params.getMstr().length);

		LuckyPanActivity pan = launch(LuckyPanActivity.class, intent);
		// The label must first read 100, so the 200 checked after the spin is measured from a
		// known start.
		waitFor(() -> text(pan, R.id.lucy_jifen).equals("100"));
		pan.findViewById(R.id.id_start_btn).performClick();
		waitFor(() -> {
			// The wheel animates on the main looper, so each check moves it on by 500 ms until the
			// latest dialog is the result dialog holding lucky_hjifen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return ShadowDialog.getLatestDialog().findViewById(R.id.lucky_hjifen) != null;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得100积分", ((TextView) dialog.findViewById(R.id.lucky_hjifen)).getText().toString());
		// The 100 points held before the spin plus the 100 won give 200.
		assertEquals("200", text(pan, R.id.lucy_jifen));
		dialog.findViewById(R.id.dialog_layout_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	private RecordnewActivity blow(int taps) {
		// The cast holds only while the last launched screen is a RecordnewActivity.
		RecordnewActivity balloon = (RecordnewActivity) screen.get();
		for (int i = 0; i < taps; i++) {
			balloon.findViewById(R.id.dialog_img).performClick();
		}
		return balloon;
	}

	private static int balloonArt(Activity a) {
		// Resource id that the balloon's background was created from, used to tell which balloon
		// picture is showing.
		return shadowOf(a.findViewById(R.id.dialog_img).getBackground()).getCreatedFromResId();
	}

	@Test
	public void aBurstUsesUpAChanceAndAgainStartsOver() {
		logIn("1", "张三");
		RecordnewActivity balloon = launch(RecordnewActivity.class, null);
		// User 1 starts with two chances on record_ci.
		waitFor(() -> text(balloon, R.id.record_ci).equals("2"));
		// Nine taps burst the balloon. The count drops to 1 on screen and in the server's
		// blow_chances for user 1, the blow view hides and the middle layout shows.
		blow(9);
		waitFor(() -> text(balloon, R.id.record_ci).equals("1"));
		assertEquals(View.INVISIBLE, balloon.findViewById(R.id.chui).getVisibility());
		assertEquals(View.VISIBLE, balloon.findViewById(R.id.chui_mid_lay).getVisibility());
		assertEquals("1", server.db.getAsJsonObject("blow_chances").get("1").getAsString());

		// The again button brings back the blow view and hides the middle layout.
		balloon.findViewById(R.id.chuiqiqiu_btn).performClick();
		assertEquals(View.VISIBLE, balloon.findViewById(R.id.chui).getVisibility());
		assertEquals(View.GONE, balloon.findViewById(R.id.chui_mid_lay).getVisibility());
	}

	@Test
	public void theBalloonShrinksBackWhileNobodyBlows() {
		logIn("1", "张三");
		RecordnewActivity balloon = launch(RecordnewActivity.class, null);
		blow(5);
		// Five taps show qq3. Once the taps stop, the balloon goes back to qq1.
		assertEquals(R.drawable.qq3, balloonArt(balloon));
		waitFor(() -> balloonArt(balloon) == R.drawable.qq1);
	}

	@Test
	public void noChanceLeftIsRefused() {
		logIn("2", "李四");
		RecordnewActivity balloon = launch(RecordnewActivity.class, null);
		// User 2 has no chances left, so nine taps get the refusal toast and the blow view stays
		// up.
		waitFor(() -> text(balloon, R.id.record_ci).equals("0"));
		blow(9);
		waitForToast("您的吹气球机会已用完");
		assertEquals(View.VISIBLE, balloon.findViewById(R.id.chui).getVisibility());
	}

	@Test
	public void theOlderScreensOpen() {
		RecordActivity record = launch(RecordActivity.class, null);
		assertEquals("打气球", text(record, R.id.title_middle_text));
		waitFor(() -> text(record, R.id.textView).equals("0"));
		// Twenty-one taps on the older record screen bring up its dialog text.
		for (int tap = 0; tap < 21; tap++) {
			record.findViewById(R.id.record_image1).performClick();
		}
		waitFor(() -> text(record, R.id.dialog_text).equals("中奖了"));
		// The first screen is destroyed here because the next launch replaces screen, and
		// closeScreen only reaches the latest one.
		screen.destroy();

		CircleActivity circle = launch(CircleActivity.class, null);
		FrameLayout lottery = circle.findViewById(R.id.Lottery);
		// The Lottery frame holds exactly one child, a Circleview.
		assertEquals(1, lottery.getChildCount());
		assertTrue(lottery.getChildAt(0) instanceof Circleview);
	}
}
