/*
 * Drives the activity and merchant list screens against the ServerCase test server and checks what
 * each reply puts on screen. Replies arrive asynchronously, so every step waits for the adapter
 * count to reach a known size: 10 rows is a first page, and 12 means a second page of two rows was
 * appended once the list was scrolled to its end and laid out. Filters are chosen with pick on the
 * expand-tab bar, and tab reads its labels back. Follows made through the long-press popup trigger
 * a reload that the tests wait for before going on.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.ysh.service.RegisterCodeTimerService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import server.YshServer;

/** The activity and merchant lists that the home page opens, started with the extras it passes. */
public class ActivityListsTest extends ServerCase {

	/**
	 * Stores 上海 as the current city before each test, so every list request asks for the same
	 * city's data.
	 */
	@Before
	public void inShanghai() {
		prefs().edit().putString("citynow", "上海").commit();
	}

	/**
	 * Builds row i with a null convertView, so the adapter always inflates a fresh view and the
	 * row can be read without the list being laid out.
	 */
	private static String text(Adapter rows, ListView list, int i, int id) {
		return ((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Reads the label of the i-th child of the expand-tab bar; a pick replaces the label with the
	 * chosen entry, as the 学生 and 大众 checks show.
	 */
	private static String tab(Activity screen, int i) {
		return ((TextView) ((ViewGroup) screen.findViewById(R.id.expandtab_view)).getChildAt(i)).getText().toString();
	}

	@Test
	public void activitiesOfATypeAreFilteredPagedAndFollowed() {
		logIn("1", "张三");
		ALLhuodongListActivity all = open(ALLhuodongListActivity.class, "activity_type", "0", "title", "全部活动");
		ListView list = all.findViewById(R.id.huodong_list);
		// The first reply fills a first page of 10 rows.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("全城", tab(all, 0));
		// Selecting the last row and laying out puts the end of the list on screen, which is what
		// asks for page 2 and brings the count to 12.
		list.setSelection(9);
		list.layout(0, 0, 480, 800);
		waitFor(() -> rows(list).getCount() == 12);
		// A pick on tab 1 is answered by a filtered reply with 2 rows.
		pick(all, 1, 3, -1);
		// laid out before the filtered reply comes, the emptied list knows it is empty
		list.layout(0, 0, 480, 800);
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("周末观影优惠", text(rows(list), list, 0, R.id.huodong_listitem_tv_sub_name));
		// A pick on the tab that showed 全城 then leaves a single row.
		pick(all, 0, 1, 3);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("KTV欢唱券", text(rows(list), list, 0, R.id.huodong_listitem_tv_sub_name));

		// Tapping row 0 starts the detail screen with that row's activityid.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(all).getNextStartedActivity();
		assertEquals("9", detail.getStringExtra("activityid"));
		// The long press opens a popup; its guanzhu button follows the activity, and success shows
		// a toast and then an alert dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, rows(list).getView(0, null, list), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.guanzhu).performClick();
		waitForToast("关注成功");
		assertEquals("关注成功获得一次摇奖机会", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the follow the list is reloaded without filters, back to 10 rows.
		waitFor(() -> rows(list).getCount() == 10);
		// the reload rebuilt the filter panels: a filter now starts from 全城 and 智能排序 again
		pick(all, 1, 3, -1);
		assertEquals("学生", tab(all, 1));
		waitFor(() -> rows(list).getCount() == 2);
	}

	@Test
	public void aPageLoadedInTheGridShowsInTheListToo() {
		ALLhuodongListActivity all = open(ALLhuodongListActivity.class, "activity_type", "0", "title", "全部活动");
		ListView list = all.findViewById(R.id.huodong_list);
		GridView grid = all.findViewById(R.id.huodong_gridview);
		waitFor(() -> rows(list).getCount() == 10);
		all.findViewById(R.id.titile_middle_btn).performClick();
		// The grid is measured at an exact 480x800 before setSelection and layout, so the layout
		// has a size in which to place its last row and ask for page 2.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.setSelection(9);
		grid.layout(0, 0, 480, 800);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		// Switching back to the list must show rows: the list's child count is only above zero if
		// it received the rows loaded in grid mode.
		all.findViewById(R.id.titile_middle_btn).performClick();
		list.layout(0, 0, 480, 800);
		assertTrue(list.getChildCount() > 0);
	}

	@Test
	public void aHomeCategoryListsItsTypeAndFollowsFromTheSwipe() {
		logIn("1", "张三");
		CuDaYouActivity cuDaYou = open(CuDaYouActivity.class, "activity_type", "2", "title", "报名");
		ListView list = cuDaYou.findViewById(R.id.huodong_list);
		// activity_type 2 yields the 2 activities of that type.
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("健身月卡体验报名", text(rows(list), list, 0, R.id.huodong_listitem_tv_sub_name));
		pick(cuDaYou, 0, 1, 3);
		list.layout(0, 0, 480, 800);
		waitFor(() -> rows(list).getCount() == 1);
		// The long press is given a null view, so the follow must work from the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.guanzhu).performClick();
		waitForToast("关注成功");
		assertEquals("关注成功获得一次摇奖机会", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// the reload rebuilds the filter panels
		waitFor(() -> tab(cuDaYou, 0).equals("全城"));
		// The reload shows both rows again, since it drops the filter.
		assertEquals(2, rows(list).getCount());
		pick(cuDaYou, 1, 1, -1);
		assertEquals("大众", tab(cuDaYou, 1));
		waitFor(() -> rows(list).getCount() == 2);
	}

	@Test
	public void aNextPageThatFailsIsAskedForAgain() throws Exception {
		CuDaYouActivity cuDaYou = open(CuDaYouActivity.class, "activity_type", "0", "title", "全部");
		ListView list = cuDaYou.findViewById(R.id.huodong_list);
		waitFor(() -> rows(list).getCount() == 10);
		// With the server stopped, the request for page 2 fails and the screen shows 加载失败.
		server.stop();
		list.setSelection(9);
		list.layout(0, 0, 480, 800);
		waitForToast("加载失败");
		// A new server is started on a free port (0) and the app's base-URL preference is pointed
		// at it.
		server = YshServer.start(0);
		prefs().edit().putString("http://22.37.17.249:8080", server.address()).commit();
		// A second layout with the last row still selected asks for page 2 again; the count
		// reaching 12 shows the failed page was not skipped.
		list.layout(0, 0, 480, 800);
		waitFor(() -> rows(list).getCount() == 12);
	}

	@Test
	public void aFlashSaleShowsItsActivitiesAndCountsDownToTheSale() {
		// A countdown of 3 is stored in config.txt before the screen opens; one second in, the
		// clock reads 00:00:0 and a digit, and after five seconds in all, past the 3, miaosha_text
		// shows zhengzaiqianggou.
		RuntimeEnvironment.getApplication().getSharedPreferences("config.txt", Context.MODE_PRIVATE).edit().putString("contdown", "3").commit();
		Miaosha_huodonglistActivity sale = open(Miaosha_huodonglistActivity.class, "activity_type", "3.1", "title", "秒杀");
		ListView list = sale.findViewById(R.id.miaoshalist);
		// getCount includes the footer, so 3 means two activities plus the footer at position 2.
		waitFor(() -> list.getCount() == 3);
		list.layout(0, 0, 480, 800);
		assertEquals("经济房限时秒杀", text(rows(list), list, 0, R.id.huodong_listitem_tv_sub_name));
		// the footer row takes a tap but opens nothing
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertNull(shadowOf(sale).getNextStartedActivity());
		// The screen starts RegisterCodeTimerService; the test builds it from that same intent and
		// runs one start command, then idles the main looper so its ticks reach the screen.
		Robolectric.buildService(RegisterCodeTimerService.class, shadowOf(sale).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((TextView) sale.findViewById(R.id.miaosha_time)).getText().toString().startsWith("00:00:0"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(sale.getString(R.string.zhengzaiqianggou), ((TextView) sale.findViewById(R.id.miaosha_text)).getText().toString());
	}

	@Test
	public void allMerchantsOpenTheirActivities() {
		ALLshangjiaListActivity merchants = open(ALLshangjiaListActivity.class, "title", "全部商家");
		ListView list = merchants.findViewById(R.id.huodong_list);
		// The server's data holds 4 merchants.
		waitFor(() -> rows(list).getCount() == 4);
		// A tap passes the merchant's merid and title on to the next screen.
		list.performItemClick(rows(list).getView(0, null, list), 0, 0);
		Intent intent = shadowOf(merchants).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("merid"));
		assertEquals("老城隍庙酒家", intent.getStringExtra("title"));
		// a tap on the invisible loading footer is no row
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		assertNull(shadowOf(merchants).getNextStartedActivity());
	}

	@Test
	public void aMerchantPageThatFailedToLoadIsAskedAgain() {
		// Eight copies of the first merchant with ids 100 to 107 make 12 merchants: a full first
		// page of 10 and a second page of 2.
		JsonArray all = server.db.getAsJsonArray("merchants");
		for (int i = 0; i < 8; i++) {
			JsonObject more = all.get(0).getAsJsonObject().deepCopy();
			more.addProperty("merchant_id", "10" + i);
			all.add(more);
		}
		// the requests run one after another: page 2 waits behind pageTwo
		CountDownLatch pageOne = holdRequests();
		ALLshangjiaListActivity merchants = open(ALLshangjiaListActivity.class, "title", "全部商家");
		ListView list = merchants.findViewById(R.id.huodong_list);
		// pageTwo is taken while the first request is still held, so it catches the request that
		// follows it, page 2.
		CountDownLatch pageTwo = holdRequests();
		pageOne.countDown();
		waitFor(() -> rows(list).getCount() == 10);
		list.setSelection(9);
		list.layout(0, 0, 480, 800);
		// page 2 fails, and is asked again
		failHeldPage(pageTwo, list, 9);
		waitFor(() -> rows(list).getCount() == 12);
	}

	@Test
	public void aMerchantsActivitiesAndItsOnlyOneOpensAtOnce() {
		logIn("1", "张三");
		HuodongListActivity one = open(HuodongListActivity.class, "merid", "1", "title", "老城隍庙酒家");
		ListView list = one.findViewById(R.id.huodong_list);
		// Merchant 1 has 4 activities.
		waitFor(() -> rows(list).getCount() == 4);
		list.getOnItemLongClickListener().onItemLongClick(list, rows(list).getView(1, null, list), 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.guanzhu).performClick();
		waitForToast("关注成功");
		assertEquals("关注成功获得一次摇奖机会", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		waitFor(() -> rows(list).getCount() == 4);
		// the loading dialog that the follow opened is closed with the reload's
		assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof AlertDialog || !d.isShowing()));
		// The title still comes from the title extra after the reload.
		assertEquals("老城隍庙酒家", ((TextView) one.findViewById(R.id.title_middle_text)).getText().toString());

		// A merchant with exactly one activity skips the list: the screen finishes itself and
		// starts the detail of activity 14.
		HuodongListActivity only = open(HuodongListActivity.class, "merid", "5", "title", "王府井烤鸭店");
		waitFor(only::isFinishing);
		assertEquals("14", shadowOf(only).getNextStartedActivity().getStringExtra("activityid"));

		// A merchant with no activities only shows 该商户暂时没有活动.
		open(HuodongListActivity.class, "merid", "7", "title", "王府井影城");
		waitForToast("该商户暂时没有活动");
	}
}
