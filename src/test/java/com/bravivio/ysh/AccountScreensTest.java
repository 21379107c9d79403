/*
 * Robolectric tests for the profile, profile form, settings, feedback and message screens. Each
 * test drives an activity through helpers inherited from ServerCase, then checks its views, the
 * shared preferences and the stub server's JSON store in server.db. Server replies arrive
 * asynchronously, so tests poll with waitFor or waitForToast before asserting, and idle the main
 * looper when a dialog or timer must run. Expected names, phones and emails are the ones held in
 * that store.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.ysh.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class AccountScreensTest extends ServerCase {

	/**
	 * Waiting for the phone field to fill makes the callers' checks run after the profile has
	 * loaded.
	 */
	private WanshanxinxiActivity openForm() {
		logIn("1", "张三");
		WanshanxinxiActivity form = open(WanshanxinxiActivity.class);
		waitFor(() -> text(form, R.id.phone_ws_edit).length() > 0);
		return form;
	}

	@Test
	public void theProfileShowsTheUserAndEditOpensTheForm() {
		logIn("1", "张三");
		// Set on the first stored user before the screen opens, so the profile load returns it.
		server.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("domain", "浙江省宁波市江北区");
		CXgerenxinxiAcivity profile = open(CXgerenxinxiAcivity.class);
		waitFor(() -> text(profile, R.id.nicheng_cx_txt).length() > 0);
		assertEquals("张三", text(profile, R.id.nicheng_cx_txt));
		assertEquals("1990年01月02日", text(profile, R.id.cxbirthday_txt));
		assertEquals("浙江省宁波市江北区", text(profile, R.id.cxdomicile_txt));
		assertEquals("13800000001", text(profile, R.id.phone_cx_txt));
		profile.findViewById(R.id.titile_middle_btn).performClick();
		// The edit button must start the form and also close the profile screen.
		assertEquals(WanshanxinxiActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void theFormIsFilledWithTheUsersProfile() {
		WanshanxinxiActivity form = openForm();
		assertEquals("张三", text(form, R.id.nicheng_ws_edit));
		assertEquals("13800000001", text(form, R.id.phone_ws_edit));
		assertEquals("zhangsan@example.com", text(form, R.id.email_ws_edit));
	}

	@Test
	public void savingTheFormKeepsTheUsersSex() {
		logIn("2", "李四");
		WanshanxinxiActivity form = open(WanshanxinxiActivity.class);
		waitFor(() -> text(form, R.id.phone_ws_edit).length() > 0);
		// With the phone field emptied, the save goes through without any verification code.
		type(form.getWindow().getDecorView(), R.id.phone_ws_edit, "");
		form.findViewById(R.id.titile_middle_btn).performClick();
		waitFor(form::isFinishing);
		// User "2" sits at index 1; the form never touches sex, so the stored value must survive
		// the save.
		assertEquals("女", server.db.getAsJsonArray("users").get(1).getAsJsonObject().get("sex").getAsString());
	}

	@Test
	public void theBirthdayComesFromTheDateDialog() {
		WanshanxinxiActivity form = openForm();
		form.findViewById(R.id.birthday_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's posted callbacks; accepting it unchanged is expected to give
		// today's date in the screen's format.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(form, R.id.birthday_txt));
	}

	@Test
	public void theHometownComesFromTheCityPicker() {
		WanshanxinxiActivity form = openForm();
		form.findViewById(R.id.domicile_btn).performClick();
		ShadowActivity.IntentForResult chose = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(City_choseActivity.class.getName(), chose.intent.getComponent().getClassName());
		// The picker is started with request code 2, and the result is returned under that same
		// code.
		assertEquals(2, chose.requestCode);
		shadowOf(form).receiveResult(chose.intent, 2, new Intent().putExtra("mCurrentProviceName", "浙江省")
				.putExtra("mCurrentCityName", "宁波市").putExtra("mCurrentDistrictName", "江北区").putExtra("mCurrentZipCode", "315020"));
		// Province, city and district are joined with no separator; the zip code is not shown.
		assertEquals("浙江省宁波市江北区", text(form, R.id.domicile_txt));
	}

	@Test
	public void theHometownAndIdCardAreSavedAndFillTheFormAgain() {
		WanshanxinxiActivity form = openForm();
		type(form.getWindow().getDecorView(), R.id.phone_ws_edit, "");
		// Typed straight into the field rather than picked, to test saving and reloading alone.
		type(form.getWindow().getDecorView(), R.id.domicile_txt, "浙江省宁波市江北区");
		type(form.getWindow().getDecorView(), R.id.shenfenzheng_ws_edit, "330205199001020011");
		form.findViewById(R.id.titile_middle_btn).performClick();
		waitFor(form::isFinishing);
		WanshanxinxiActivity again = open(WanshanxinxiActivity.class);
		// Waits until the reopened form has loaded the saved hometown before checking the ID card
		// field.
		waitFor(() -> text(again, R.id.domicile_txt).equals("浙江省宁波市江北区"));
		assertEquals("330205199001020011", text(again, R.id.shenfenzheng_ws_edit));
	}

	@Test
	public void theCodeGoesOnlyToAnElevenDigitPhoneAndTheButtonCountsDown() {
		WanshanxinxiActivity form = openForm();
		// Seven digits are refused with a toast before any request.
		type(form.getWindow().getDecorView(), R.id.phone_ws_edit, "1380000");
		form.findViewById(R.id.yanzhenmabtn1).performClick();
		waitForToast("先输入正确手机号码");
		type(form.getWindow().getDecorView(), R.id.phone_ws_edit, "13900000009");
		form.findViewById(R.id.yanzhenmabtn1).performClick();
		waitForToast("验证码已发送");
		// The stub store keeps the sent code under the phone number; it must be six characters.
		assertEquals(6, server.db.getAsJsonObject("codes").get("13900000009").getAsString().length());
		assertFalse(form.findViewById(R.id.yanzhenmabtn1).isClickable());
		// Sixty-one seconds is more than the countdown, after which the button label and
		// clickability come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(form, R.id.yanzhenmabtn1));
		assertTrue(form.findViewById(R.id.yanzhenmabtn1).isClickable());
	}

	@Test
	public void aWrongCodeIsRefusedAndTheRightOneSavesTheProfile() {
		WanshanxinxiActivity form = openForm();
		form.findViewById(R.id.yanzhenmabtn1).performClick();
		waitForToast("验证码已发送");
		type(form.getWindow().getDecorView(), R.id.nicheng_ws_edit, "小张");
		// Seven characters, so it can never equal the six-character code.
		type(form.getWindow().getDecorView(), R.id.yanzhengma_ws_edit, "000000x");
		form.findViewById(R.id.titile_middle_btn).performClick();
		waitForToast("验证码错误");
		// The real code is read back from the store for the user's own phone.
		type(form.getWindow().getDecorView(), R.id.yanzhengma_ws_edit, server.db.getAsJsonObject("codes").get("13800000001").getAsString());
		form.findViewById(R.id.titile_middle_btn).performClick();
		waitFor(form::isFinishing);
		assertEquals("小张", prefs().getString("username", ""));
		// The new name must reach both the local preferences and the server copy.
		assertEquals("小张", server.db.getAsJsonArray("users").get(0).getAsJsonObject().get("username").getAsString());
	}

	@Test
	public void thePushSwitchIsKeptWhenTheScreenOpensAgain() {
		// Starts off so the first tap is known to turn push on.
		prefs().edit().putString("startwork", "N").commit();
		open(SettingActivity.class).findViewById(R.id.switch1).performClick();
		assertEquals("Y", prefs().getString("startwork", ""));
		// opened again, the switch is on: a tap turns push off
		open(SettingActivity.class).findViewById(R.id.switch1).performClick();
		assertEquals("N", prefs().getString("startwork", ""));
	}

	@Test
	public void theSameVersionSaysSo() {
		// Matching the installed version makes the check report it is up to date.
		server.db.getAsJsonObject("version").addProperty("version_number", "1");
		SettingActivity setting = open(SettingActivity.class);
		setting.findViewById(R.id.banben_layout).performClick();
		waitForToast("已是最新版本");
	}

	@Test
	public void aNewerVersionIsDownloadedForTheInstaller() throws Exception {
		SettingActivity setting = open(SettingActivity.class);
		setting.findViewById(R.id.banben_layout).performClick();
		// With the store's default version the check finds a newer one and asks with a dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setting.isFinishing());
		// The download address is saved for the update service to read.
		assertEquals(server.address() + "/apk/ysh.apk", prefs().getString("sp_Updata", ""));
		Intent start = shadowOf(setting).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// Robolectric records started services without running them, so the service is built and
		// started here by hand.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must match the stub server's package byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/apk/ysh.apk").toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aNewerVersionFoundAfterTheScreenIsLeftAsksNothing() {
		SettingActivity setting = open(SettingActivity.class);
		setting.findViewById(R.id.banben_layout).performClick();
		// Finished before the reply comes back; the preference still being written shows the check
		// completed.
		setting.finish();
		waitFor(() -> !prefs().getString("sp_Updata", "").isEmpty());
		// No dialog may be shown for a screen that has already closed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logOutForgetsTheUser() {
		SettingActivity setting = open(SettingActivity.class);
		setting.findViewById(R.id.tuichu_layout).performClick();
		// Before logging in, logout only asks the user to log in.
		waitForToast("请先登录...");
		logIn("1", "张三");
		setting.findViewById(R.id.tuichu_layout).performClick();
		waitForToast("退出成功");
		// Both user keys must be gone, not just blanked.
		assertNull(prefs().getString("userid", null));
		assertNull(prefs().getString("username", null));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void feedbackNeedsLogin() {
		SettingActivity setting = open(SettingActivity.class);
		setting.findViewById(R.id.jianyi_layout).performClick();
		waitForToast("请先登录...");
		logIn("1", "张三");
		setting.findViewById(R.id.jianyi_layout).performClick();
		assertEquals(YijianfankuiActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentButNotEmpty() {
		logIn("1", "张三");
		YijianfankuiActivity feedback = open(YijianfankuiActivity.class);
		feedback.findViewById(R.id.titile_middle_btn).performClick();
		// An empty message is refused with a prompt.
		waitForToast("请输入您的宝贵意见");
		type(feedback.getWindow().getDecorView(), R.id.fanhui_edit, " 希望多一些电影优惠 ");
		feedback.findViewById(R.id.titile_middle_btn).performClick();
		waitForToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
		// Surrounding spaces are trimmed before sending.
		assertEquals("希望多一些电影优惠", server.db.getAsJsonArray("feedback").get(0).getAsJsonObject().get("send_content").getAsString());
	}

	@Test
	public void anOpenedUnreadMessageIsReadAfterwards() {
		logIn("1", "张三");
		MessageActivity messages = open(MessageActivity.class);
		ListView unread = messages.findViewById(R.id.message_list_weidu);
		ListView read = messages.findViewById(R.id.message_list);
		messages.findViewById(R.id.weidu).performClick();
		// The unread tab loads the first user's two unread messages.
		waitFor(() -> unread.getAdapter() != null && unread.getAdapter().getCount() == 2);
		assertEquals("本帮菜八折券", ((TextView) unread.getAdapter().getView(0, null, unread).findViewById(R.id.message_titletxt)).getText().toString());
		unread.performItemClick(unread.getAdapter().getView(0, null, unread), 0, 0);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals("1", detail.getStringExtra("activityid"));
		// read "0" tells the detail screen this message is still unread.
		assertEquals("0", detail.getStringExtra("read"));
		assertEquals("1", detail.getStringExtra("pushrecordId"));

		// Opening the detail screen with that intent is what marks the message read on the server.
		Robolectric.buildActivity(Huodong_xiangqingActivity.class, detail).setup();
		waitFor(() -> server.db.getAsJsonArray("messages").get(0).getAsJsonObject().get("read").getAsString().equals("1"));
		messages.findViewById(R.id.weidu).performClick();
		// Reloading the unread tab shows one fewer message.
		waitFor(() -> unread.getAdapter().getCount() == 1);
		messages.findViewById(R.id.yidu).performClick();
		// The read list now holds the message just opened.
		assertEquals(1, read.getAdapter().getCount());
		assertEquals("本帮菜八折券", ((TextView) read.getAdapter().getView(0, null, read).findViewById(R.id.message_titletxt)).getText().toString());
	}
}
