/*
 * Drives login and registration against the test server: DengluActivity opens ZhuceActivity, a
 * registration hands its result back to the login screen, and a login stores the user and finishes
 * with RESULTDL_CODE. Refusals are checked both on the screen and by the userid and username
 * preferences staying empty. Checks made without waitFor show a refusal made before any request.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DengluActivityTest extends ServerCase {

	@Test
	public void registerThenLoginScreenLogsTheNewUserIn() {
		// The controller is kept so the login screen can be paused while registration runs and
		// resumed after receiving its result.
		ActivityController<DengluActivity> login = Robolectric.buildActivity(DengluActivity.class).setup();
		login.get().findViewById(R.id.zhuce).performClick();
		Intent next = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(ZhuceActivity.class.getName(), next.getComponent().getClassName());
		login.pause();

		ZhuceActivity zhuce = Robolectric.buildActivity(ZhuceActivity.class, next).setup().get();
		View root = zhuce.getWindow().getDecorView();
		type(root, R.id.username_edit, "wangwu");
		type(root, R.id.password_edit, "pass1");
		type(root, R.id.password_edit1, "pass1");
		root.findViewById(R.id.zhuce_btn).performClick();
		waitFor(zhuce::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// A successful registration shows 注册成功 but stores no dpassword.
		assertNull(prefs().getString("dpassword", null));

		// The registration result is delivered before resume; on resume the login screen logs the
		// new user in and finishes.
		shadowOf(login.get()).receiveResult(next, shadowOf(zhuce).getResultCode(), shadowOf(zhuce).getResultIntent());
		login.resume();
		waitFor(login.get()::isFinishing);
		assertEquals(DengluActivity.RESULTDL_CODE, shadowOf(login.get()).getResultCode());
		assertEquals("wangwu", prefs().getString("username", null));
		assertFalse(prefs().getString("userid", "").isEmpty());
	}

	@Test
	public void registeringATakenNameIsRefused() {
		ZhuceActivity zhuce = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
		View root = zhuce.getWindow().getDecorView();
		type(root, R.id.username_edit, "zhangsan");
		type(root, R.id.password_edit, "x");
		type(root, R.id.password_edit1, "y");
		root.findViewById(R.id.zhuce_btn).performClick();
		// Mismatched passwords are refused on the screen at once, so the toast is read without
		// waiting.
		assertEquals(zhuce.getString(R.string.mimabuyizhi), ShadowToast.getTextOfLatestToast());
		type(root, R.id.password_edit1, "x");
		root.findViewById(R.id.zhuce_btn).performClick();
		// With matching passwords the request is sent, and the server refuses the existing name.
		waitForToast("用户名已存在");
		assertFalse(zhuce.isFinishing());
		assertNull(prefs().getString("dusername", null));
	}

	@Test
	public void logInStoresTheUserAndReturnsToTheCaller() {
		DengluActivity login = Robolectric.buildActivity(DengluActivity.class).setup().get();
		View root = login.getWindow().getDecorView();
		type(root, R.id.txt_username, "zhangsan");
		type(root, R.id.txt_password, "123456");
		root.findViewById(R.id.denglu).performClick();
		waitFor(login::isFinishing);
		assertEquals(DengluActivity.RESULTDL_CODE, shadowOf(login).getResultCode());
		// The result intent carries cityselec set to dl.
		assertEquals("dl", shadowOf(login).getResultIntent().getStringExtra("cityselec"));
		assertEquals("1", prefs().getString("userid", null));
		assertEquals("张三", prefs().getString("username", null));
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() {
		DengluActivity login = Robolectric.buildActivity(DengluActivity.class).setup().get();
		View root = login.getWindow().getDecorView();
		type(root, R.id.txt_username, "zhangsan");
		root.findViewById(R.id.denglu).performClick();
		// An empty password is refused at once without a request; only the wrong password reaches
		// the server.
		assertEquals("请输入正确账号密码！", ShadowToast.getTextOfLatestToast());
		type(root, R.id.txt_password, "wrong");
		root.findViewById(R.id.denglu).performClick();
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(prefs().getString("userid", null));
		assertTrue(prefs().getString("username", "").isEmpty());
	}
}
