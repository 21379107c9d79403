/*
 * Tests the 我的 tab MoreActivity inside MainActivity, both logged out and logged in, along with the
 * quit dialog and the followed-merchants list. open selects the tab by its tag and takes the child
 * activity. opens clicks a row and returns the started screen's short class name without dots, or
 * null when the click started nothing. The followed-merchants tests set up server data first,
 * either by following through the detail screen or by adding merchants, activities and follows to
 * the db. They then load ShangjiaListActivity and page through it.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

public class MoreActivityTest extends ServerCase {
	private MainActivity main;
	private MoreActivity more;

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("我的");
		more = (MoreActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private String opens(int row) {
		more.findViewById(row).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		// getShortClassName is relative to the package, for example .DengluActivity, and removing
		// the dots leaves DengluActivity.
		return next == null ? null : next.getComponent().getShortClassName().replace(".", "");
	}

	@Test
	public void loggedOutTheTabOffersTheLoginAndRefusesTheAccountRows() {
		open();
		assertEquals("登录/注册", ((TextView) more.findViewById(R.id.username)).getText().toString());
		assertEquals(View.GONE, more.findViewById(R.id.user_ws).getVisibility());
		assertEquals("DengluActivity", opens(R.id.my_titile_login));
		// Logged out, an account row starts nothing and shows the login toast.
		assertNull(opens(R.id.my_titile_wodeyouhuiquan));
		assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedInTheRowsOpenTheirScreens() {
		logIn("1", "张三");
		open();
		assertEquals("张三", ((TextView) more.findViewById(R.id.username)).getText().toString());
		assertEquals("CXgerenxinxiAcivity", opens(R.id.user_ws));
		assertEquals("SettingActivity", opens(R.id.title_btn_setting));
		assertEquals("MyownActivity", opens(R.id.my_titile_dd));
		assertEquals("BQoneActivity", opens(R.id.my_titile_bq));
		assertEquals("MyBaoMingActivity", opens(R.id.my_titile_wodebaoming));
		assertEquals("MessageActivity", opens(R.id.my_titile_xiaoxizhongxin));
		assertEquals("MydingyueActivity", opens(R.id.my_titile_wodedingyue));
		assertEquals("MyyouhuiquanActivity", opens(R.id.my_titile_wodeyouhuiquan));
		more.findViewById(R.id.my_titile_guanzhudianpu).performClick();
		Intent merchants = shadowOf(more).getNextStartedActivity();
		assertEquals(ShangjiaListActivity.class.getName(), merchants.getComponent().getClassName());
		assertEquals("关注商户", merchants.getStringExtra("title"));
	}

	@Test
	public void quittingFinishesEveryActivity() {
		open();
		// A separately built DengluActivity must also be finishing after the quit, not just main.
		DengluActivity login = Robolectric.buildActivity(DengluActivity.class).setup().get();
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted by the confirm button run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void theMerchantsOfTheFollowedActivities() {
		logIn("1", "张三");
		for (String id : new String[] {"1", "4"}) {
			// Following from the details of activities 1 and 4 leaves user 1's list with three
			// merchants.
			Huodong_xiangqingActivity detail = Robolectric.buildActivity(Huodong_xiangqingActivity.class,
					new Intent().putExtra("activityid", id)).setup().get();
			// the layout already reads 关注商户: wait for the detail itself, then for the button to turn
			waitFor(() -> text(detail, R.id.xiangxi_mer_name).length() > 0);
			detail.findViewById(R.id.xiangxi_guanzhu).performClick();
			waitFor(() -> text(detail, R.id.xiangxi_guanzhu).equals("取消关注"));
		}
		ShangjiaListActivity followed = Robolectric.buildActivity(ShangjiaListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShangjiaListActivity.class).putExtra("title", "关注商户")).setup().get();
		ListView list = followed.findViewById(R.id.huodong_list);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 3);
		assertEquals("徐汇影城", ((TextView) rows.getView(0, null, list).findViewById(R.id.mer_listitem_tv_sub_name)).getText().toString());
		// The third row passes merchant 3 and its name as the title.
		list.performItemClick(rows.getView(2, null, list), 2, 2);
		Intent intent = shadowOf(followed).getNextStartedActivity();
		assertEquals("3", intent.getStringExtra("merid"));
		assertEquals("滨江大酒店", intent.getStringExtra("title"));

		// MyLotteryActivity shows the same three followed merchants.
		ActivityController<MyLotteryActivity> older = Robolectric.buildActivity(MyLotteryActivity.class).setup();
		ListView olderList = older.get().findViewById(R.id.guangzhu_list);
		waitFor(() -> olderList.getAdapter() != null && olderList.getAdapter().getCount() == 3);
		// back from another screen, after an unfollow there, the list is loaded again
		server.db.getAsJsonObject("follows").getAsJsonArray("1").remove(0);
		// pause and resume stand for coming back from another screen, and the list reloads without
		// the removed follow.
		older.pause().resume();
		waitFor(() -> olderList.getAdapter().getCount() == 2);
	}

	@Test
	public void aFollowedMerchantsPageThatFailedToLoadIsAskedAgain() {
		logIn("1", "张三");
		// Eleven copies of merchant 0 and activity 0, with ids 100 to 109 and then 1010, each
		// followed by user 1, push the list past one page of ten.
		for (int i = 0; i < 11; i++) {
			JsonObject merchant = server.db.getAsJsonArray("merchants").get(0).getAsJsonObject().deepCopy();
			merchant.addProperty("merchant_id", "10" + i);
			server.db.getAsJsonArray("merchants").add(merchant);
			JsonObject activity = server.db.getAsJsonArray("activities").get(0).getAsJsonObject().deepCopy();
			activity.addProperty("activity_id", "10" + i);
			activity.addProperty("merchant_id", "10" + i);
			server.db.getAsJsonArray("activities").add(activity);
			server.db.getAsJsonObject("follows").getAsJsonArray("1").add("10" + i);
		}
		// the requests run one after another: page 2 waits behind pageTwo
		CountDownLatch pageOne = holdRequests();
		ShangjiaListActivity followed = Robolectric.buildActivity(ShangjiaListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShangjiaListActivity.class).putExtra("title", "关注商户")).setup().get();
		ListView list = followed.findViewById(R.id.huodong_list);
		// The second hold is taken after the page-1 request is queued, so it holds page 2.
		CountDownLatch pageTwo = holdRequests();
		pageOne.countDown();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 10);
		// a tap on the invisible loading footer is no row
		list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
		// The click at position 10 lands on the footer and starts nothing.
		assertNull(shadowOf(followed).getNextStartedActivity());
		list.setSelection(9);
		// Selecting row 9 and laying the list out brings it to its bottom, which asks for page 2.
		list.layout(0, 0, 480, 800);
		// page 2 fails, and is asked again
		failHeldPage(pageTwo, list, 9);
		// Twelve rows means page 2 added its two rows after the retry.
		waitFor(() -> rows.getCount() == 12);
	}
}
