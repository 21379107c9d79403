/*
 * Checks the home tab HomepageActivity, the current child of a freshly built MainActivity, against
 * the test server. open stores the city in citynow before building, so the page loads that city.
 * It then waits until the third merchant name and the recommended list are filled. The tests cover
 * switching city through onActivityResult, a city whose sale buttons are emptied, the banner
 * thread ending with the activity, the screens that cells and rows open, and a pull refresh after
 * a follow.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.ysh.ui.GuideGallery;
import com.bravivio.ysh.view.PullDownScrollView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class HomepageActivityTest extends ServerCase {
	private HomepageActivity home;

	private void open(String city) {
		prefs().edit().putString("citynow", city).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = (HomepageActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> text(R.id.textthree_name).length() > 0 && list().getAdapter().getCount() > 0);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private ListView list() {
		return home.findViewById(R.id.tuijianlist);
	}

	private Intent clickCell(int grid, int position) {
		// The cell view is built fresh and its position is passed as the id too. The started
		// intent is taken, so the next call sees only its own.
		GridView cells = home.findViewById(grid);
		cells.performItemClick(cells.getAdapter().getView(position, null, cells), position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void theHomePageOfTheCityAndOfAnotherPickedCity() {
		open("上海");
		assertEquals("老城隍庙酒家", text(R.id.textone_name));
		assertEquals("滨江大酒店", text(R.id.textthree_name));
		// Shanghai gives ten recommended rows, four category cells and two gallery dots.
		assertEquals(10, list().getAdapter().getCount());
		assertEquals(4, ((GridView) home.findViewById(R.id.classify)).getAdapter().getCount());
		assertEquals(2, ((android.view.ViewGroup) home.findViewById(R.id.gallery_point_linear)).getChildCount());

		home.findViewById(R.id.title_btn).performClick();
		assertEquals(NewCityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Feeds in the city picker's answer directly: request code REQUEST_CODE, result code 1,
		// and the picked city in cityselec.
		home.onActivityResult(HomepageActivity.REQUEST_CODE, 1, new Intent().putExtra("cityselec", "北京"));
		waitFor(() -> text(R.id.textone_name).equals("王府井烤鸭店"));
		assertEquals("北京", text(R.id.title_btn));
		// The picked city is also stored in the cityselec preference.
		assertEquals("北京", prefs().getString("cityselec", ""));
		// Beijing has only two recommended rows.
		assertEquals(2, list().getAdapter().getCount());
	}

	@Test
	public void aCityWithTwoMerchantsAndNoSaleButtonsStillShowsItsPage() {
		// The seventh merchant (index 6) moves to 广州 and buttons2 is emptied. 北京's page must still
		// fill, with an empty huodong_xl grid.
		server.db.getAsJsonArray("merchants").get(6).getAsJsonObject().addProperty("city", "广州");
		server.db.add("buttons2", new JsonArray());
		prefs().edit().putString("citynow", "北京").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = (HomepageActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> text(R.id.textone_name).equals("王府井烤鸭店"));
		assertEquals(0, ((GridView) home.findViewById(R.id.huodong_xl)).getAdapter().getCount());
	}

	@Test
	public void closingTheHomePageEndsItsBannerThread() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		home = (HomepageActivity) main.get().getLocalActivityManager().getCurrentActivity();
		// timeThread is read by reflection. It is alive while the page is up and must end after
		// pause, stop and destroy.
		Thread banner = ReflectionHelpers.getField(home, "timeThread");
		assertTrue(banner.isAlive());
		main.pause().stop().destroy();
		waitFor(() -> !banner.isAlive());
	}

	@Test
	public void theBannerButtonsMerchantsAndRowsOpenTheirScreens() {
		open("上海");
		GuideGallery banner = home.findViewById(R.id.image_wall_gallery);
		// Banner position 2 opens activity 1. Position 3 opens the sign-up details of activity 5.
		banner.performItemClick(null, 2, 2);
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("activityid"));
		banner.performItemClick(null, 3, 3);
		Intent signUp = shadowOf(home).getNextStartedActivity();
		assertEquals(BaomingXiangqingActivity.class.getName(), signUp.getComponent().getClassName());
		assertEquals("5", signUp.getStringExtra("activityid"));

		Intent category = clickCell(R.id.classify, 1);
		assertEquals(CuDaYouActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("2", category.getStringExtra("activity_type"));
		// The fourth category cell passes the title 更多.
		assertEquals("更多", clickCell(R.id.classify, 3).getStringExtra("title"));
		Intent sale = clickCell(R.id.huodong_xl, 0);
		assertEquals(Miaosha_huodonglistActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals("3.1", sale.getStringExtra("activity_type"));
		// Tapping the sale cell stores contdown in config.txt as seconds. The range from 591 to
		// 600 allows for time already passed against a ten-minute countdown, since 600 seconds is
		// ten minutes.
		int seconds = Integer.parseInt(home.getSharedPreferences("config.txt", Context.MODE_PRIVATE).getString("contdown", "0"));
		assertEquals(true, seconds > 590 && seconds <= 600);
		assertEquals(ALLhuodongListActivity.class.getName(), clickCell(R.id.huodong_xl, 1).getComponent().getClassName());

		home.findViewById(R.id.linertwo).performClick();
		// The second merchant block opens merchant 2, and the second list row opens activity 2.
		assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("merid"));
		list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);
		assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("activityid"));
		home.findViewById(R.id.moretuijianhd_txt).performClick();
		assertEquals("0", shadowOf(home).getNextStartedActivity().getStringExtra("activity_type"));
		home.findViewById(R.id.moretuijiansj_txt).performClick();
		assertEquals(ALLshangjiaListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followFromTheListThenRefreshShowsTheFlags() {
		logIn("1", "张三");
		open("上海");
		// Before the follow, the first row's flag reads 1.
		assertEquals("1", ((TextView) list().getAdapter().getView(0, null, list()).findViewById(R.id.activity_flag)).getText().toString());
		list().getAdapter().getView(0, null, list()).findViewById(R.id.guangzhu).performClick();
		waitForToast("关注成功");
		assertEquals("关注成功获得一次摇奖机会", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dropping user 1's first follow on the server means the refreshed first row must read 0.
		server.db.getAsJsonObject("follows").getAsJsonArray("1").remove(0);
		home.onRefresh((PullDownScrollView) home.findViewById(R.id.refresh_root));
		// onRefresh is called directly, and two seconds of main looper time let the refresh's
		// delayed work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> ((TextView) list().getAdapter().getView(0, null, list()).findViewById(R.id.activity_flag)).getText().toString().equals("0"));
		// The first seven characters of refresh_time are the last-refresh label.
		assertEquals("上次刷新时间:", text(R.id.refresh_time).substring(0, 7));
	}
}
