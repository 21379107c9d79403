/*
 * Covers signing up for an activity: BaomingXiangqingActivity shows it and the user's sign-up
 * state, its button opens the BaomingxxnewActivity form, and a valid submit finishes the form and
 * starts BaomingChenggongActivity with the issued code. Every screen is built by Robolectric from
 * an intent carrying activityid, and the tests wait for server-filled fields before asserting. The
 * server's users and signups arrays are read afterwards to check what a submit stored or refused.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bravivio.ysh.util.RequestUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaomingTest extends ServerCase {

	/**
	 * Returns only once xiangxi_mer_name is non-empty, that is once the detail reply has been
	 * shown.
	 */
	private BaomingXiangqingActivity detail(String activityId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaomingXiangqingActivity.class).putExtra("activityid", activityId);
		BaomingXiangqingActivity detail = Robolectric.buildActivity(BaomingXiangqingActivity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.xiangxi_mer_name).length() > 0);
		return detail;
	}

	/**
	 * Returns as soon as setup ends, so fields the server would prefill may still be empty; used
	 * where nothing is prefilled.
	 */
	private BaomingxxnewActivity form(Intent intent) {
		return Robolectric.buildActivity(BaomingxxnewActivity.class, intent).setup().get();
	}

	/** The form of a logged-in user, once prefilled. */
	private BaomingxxnewActivity prefilled(Intent intent) {
		BaomingxxnewActivity form = form(intent);
		waitFor(() -> text(form, R.id.bmname_txt).length() > 0);
		return form;
	}

	private static Intent formFor(String activityId) {
		return new Intent(RuntimeEnvironment.getApplication(), BaomingxxnewActivity.class).putExtra("activityid", activityId);
	}

	private BaomingxxnewActivity form(String activityId) {
		return form(formFor(activityId));
	}

	/** Submits the form and opens the success screen it starts. */
	private BaomingChenggongActivity submit(BaomingxxnewActivity form) {
		form.findViewById(R.id.buttonmxx).performClick();
		// Waiting for the form to finish ensures the server replied before the started intent is
		// read.
		waitFor(form::isFinishing);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(BaomingChenggongActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(BaomingChenggongActivity.class, next).setup().get();
	}

	@Test
	public void theDetailShowsTheActivityAndOnceSignedUpItsCode() {
		logIn("1", "张三");
		BaomingXiangqingActivity detail = detail("5");
		assertEquals("健身月卡体验报名", text(detail, R.id.xiangxi_mer_name));
		// Start and end dates are shown joined by a hyphen.
		assertEquals("2026-01-01-2030-12-31", text(detail, R.id.xiangxi_shijian_text));
		assertEquals("021-65110004", text(detail, R.id.xiangxi_phone_text));
		assertEquals("在线填写姓名、手机号和生日报名，凭验证码到店领取体验月卡", text(detail, R.id.canyufangshi_txt));
		assertEquals("立即报名", text(detail, R.id.bm_xxbtn));
		// bm_xxerma, the code area, stays GONE while the user has no sign-up.
		assertEquals(View.GONE, detail.findViewById(R.id.bm_xxerma).getVisibility());

		detail.findViewById(R.id.bm_xxbtn).performClick();
		BaomingxxnewActivity form = prefilled(shadowOf(detail).getNextStartedActivity());
		assertEquals("13800000001", text(form, R.id.bmphone_txt));
		// The stored birthday is shown in the form's yyyy年MM月dd日 layout.
		assertEquals("1990年01月02日", text(form, R.id.birth_txt));
		BaomingChenggongActivity done = submit(form);
		String code = text(done, R.id.bmcg_yzm);
		assertTrue(text(done, R.id.bmcg_ts).contains("请拿好您的验证码"));

		BaomingXiangqingActivity again = detail("5");
		// 已报名 only appears once the sign-up lookup has replied, so the test waits for it; the
		// button is then not clickable.
		waitFor(() -> text(again, R.id.bm_xxbtn).equals("已报名"));
		assertFalse(again.findViewById(R.id.bm_xxbtn).isClickable());
		assertEquals("验证码 " + code, text(again, R.id.bm_ermtxt));
		// The code is also drawn as a bitmap in bm_ermimg.
		assertNotNull(((BitmapDrawable) ((ImageView) again.findViewById(R.id.bm_ermimg)).getDrawable()).getBitmap());

		// activity 16 has ended: no sign-up, but the code of one made before it ended
		BaomingXiangqingActivity ended = detail("16");
		assertEquals("活动已结束", text(ended, R.id.bm_xxbtn));
		assertFalse(ended.findViewById(R.id.bm_xxbtn).isClickable());
		assertEquals(View.GONE, ended.findViewById(R.id.bm_xxerma).getVisibility());
		// Once signedUp has recorded a sign-up by user 1 with code 660000016, the ended activity
		// shows that code and still keeps its 活动已结束 button.
		signedUp("1", "16", "660000016");
		BaomingXiangqingActivity endedWithCode = detail("16");
		assertEquals("活动已结束", text(endedWithCode, R.id.bm_xxbtn));
		assertEquals("验证码 660000016", text(endedWithCode, R.id.bm_ermtxt));
	}

	@Test
	public void aPictureThatNeverLoadsIsNoLongerFetchedOnceTheScreenCloses() {
		downloadLoopEndsWithTheScreen(BaomingXiangqingActivity.class, "5");
	}

	@Test
	public void aWrongPhoneOrAnEmptyFieldIsRefusedOnTheScreen() {
		BaomingxxnewActivity form = form("6");
		View root = form.getWindow().getDecorView();
		type(root, R.id.bmname_txt, "王五");
		// 1390000 has only 7 digits, so the phone check refuses it before any request.
		type(root, R.id.bmphone_txt, "1390000");
		type(root, R.id.birth_txt, "1995年05月06日");
		form.findViewById(R.id.buttonmxx).performClick();
		waitForToast("输入正确手机号！");
		type(root, R.id.bmphone_txt, "13900000009");
		// A name of a single space is refused as empty.
		type(root, R.id.bmname_txt, " ");
		form.findViewById(R.id.buttonmxx).performClick();
		waitForToast("不能有空！");
		assertNull(shadowOf(form).getNextStartedActivity());
		// Neither refusal started a screen or stored a sign-up.
		assertEquals(0, server.db.getAsJsonArray("signups").size());
	}

	@Test
	public void signingUpWithoutLoginMakesAnAccountAndLogsItIn() {
		BaomingxxnewActivity form = form("6");
		View root = form.getWindow().getDecorView();
		type(root, R.id.bmname_txt, "王五");
		type(root, R.id.bmphone_txt, "13900000009");
		form.findViewById(R.id.birthday_btn).performClick();
		// Confirming the date dialog unchanged fills in today's date, formatted like the assert
		// below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(form, R.id.birth_txt).length() > 0);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(form, R.id.birth_txt));

		BaomingChenggongActivity done = submit(form);
		// Without a login, the submit creates an account, the third user after two existing ones,
		// and stores its id and name as the logged-in user.
		String userId = prefs().getString("userid", "");
		assertEquals("王五", prefs().getString("username", null));
		JsonObject account = server.db.getAsJsonArray("users").get(2).getAsJsonObject();
		assertEquals(userId, account.get("user_id").getAsString());
		String userName = account.get("user_name").getAsString();
		String password = account.get("password").getAsString();
		assertTrue(text(done, R.id.bmcg_ts).contains("(" + userName + ")及密码(" + password + ")"));
		// The generated password appears on the success screen but in no RequestUtil log line.
		assertTrue(ShadowLog.getLogsForTag("RequestUtil").stream().noneMatch(log -> log.msg.contains(password)));
		// The code shown is the favorable_number of the first and only stored sign-up.
		assertEquals(server.db.getAsJsonArray("signups").get(0).getAsJsonObject().get("favorable_number").getAsString(), text(done, R.id.bmcg_yzm));
	}

	@Test
	public void signingUpTwiceOrForAnEndedActivityIsRefused() {
		logIn("2", "李四");
		submit(prefilled(formFor("5")));
		BaomingxxnewActivity again = prefilled(formFor("5"));
		again.findViewById(R.id.buttonmxx).performClick();
		waitForToast(again.getString(R.string.jiazaishibai));
		// the form shows only its generic failure; the server's refusal is in the reply's head
		assertEquals("您已报名过该活动", RequestUtil.obj.getRet_mesg());
		// A refused submit leaves the form open and stores nothing more.
		assertFalse(again.isFinishing());
		assertEquals(1, server.db.getAsJsonArray("signups").size());

		BaomingxxnewActivity ended = prefilled(formFor("16"));
		// Clears earlier toasts so that waitForToast cannot match the earlier failure toast with
		// the same text.
		ShadowToast.reset();
		ended.findViewById(R.id.buttonmxx).performClick();
		waitForToast(ended.getString(R.string.jiazaishibai));
		assertEquals("活动已结束", RequestUtil.obj.getRet_mesg());
		assertEquals(1, server.db.getAsJsonArray("signups").size());
	}
}
