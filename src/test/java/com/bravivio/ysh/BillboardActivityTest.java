/*
 * Exercises BillboardActivity, which lists activities for a category title or, when SQpost is
 * passed, for a business circle, under an expand-tab filter bar. open stores the city, builds the
 * screen from the intent and keeps it and its XListView in fields, then returns once the first
 * reply has rows. The tests filter, sort and page that list, check which taps and long presses
 * open anything, and check how back and the map button behave.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravivio.ysh.ui.XListView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

public class BillboardActivityTest extends ServerCase {
	private BillboardActivity board;
	private XListView list;

	private void open(Intent intent) {
		prefs().edit().putString("citynow", "上海").commit();
		board = Robolectric.buildActivity(BillboardActivity.class, intent).setup().get();
		list = board.findViewById(R.id.board_list);
		waitFor(() -> rows(list).getCount() > 0);
	}

	private static Intent category(String title) {
		return new Intent(RuntimeEnvironment.getApplication(), BillboardActivity.class).putExtra("title", title);
	}

	/**
	 * Inflates row i fresh from the adapter and reads its name, without needing the list laid out.
	 */
	private String rowName(int i) {
		return ((TextView) rows(list).getView(i, null, list).findViewById(R.id.huodong_listitem_tv_sub_name)).getText().toString();
	}

	@Test
	public void aCategoryListsItsActivitiesThenFiltersSortsAndPages() {
		open(category("美食"));
		// Category 美食 starts with 5 activities.
		assertEquals(5, rows(list).getCount());
		// A pick on tab 0 narrows the list to one row and puts the pick's name, 火锅, in the title.
		pick(board, 0, 3, 1);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("火锅双人套餐券", rowName(0));
		assertEquals("火锅", ((TextView) board.findViewById(R.id.title_text)).getText().toString());

		// Row 0 of tab 0 clears that filter and brings back a full first page of 10.
		pick(board, 0, 0, -1);
		waitFor(() -> rows(list).getCount() == 10);
		// the requests run one after another: the next page waits behind nextPage, then fails
		pick(board, 2, 2, -1);
		CountDownLatch nextPage = holdRequests();
		// The sort's reply still has 10 rows but is led by 早茶优惠券, which tells it apart from the
		// unsorted page.
		waitFor(() -> rows(list).getCount() == 10 && rowName(0).equals("早茶优惠券"));
		// Selecting position 10 and laying out brings the end of the list on screen, which asks
		// for the next page.
		list.setSelection(10);
		list.layout(0, 0, 480, 800);
		// the failed page is asked again
		failHeldPage(nextPage, list, 10);
		waitFor(() -> rows(list).getCount() == 12);
		// onRefresh reloads from the first page; after the main looper is idled two seconds, the
		// list is back to 10 rows.
		board.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(list).getCount() == 10);
	}

	@Test
	public void aBusinessCircleListsItsActivitiesAndAreaFilters() {
		open(new Intent(RuntimeEnvironment.getApplication(), BillboardActivity.class).putExtra("title", "徐家汇").putExtra("SQpost", 1));
		// The circle 徐家汇 has 2 activities; a pick on tab 1 gives 3, led by 星级酒店立减券.
		assertEquals(2, rows(list).getCount());
		pick(board, 1, 1, 2);
		waitFor(() -> rows(list).getCount() > 0 && rowName(0).equals("星级酒店立减券"));
		assertEquals(3, rows(list).getCount());
	}

	@Test
	public void aRowOpensItsDetailAndItsLongPressFilesTheSameActivity() {
		logIn("1", "张三");
		open(category("美食"));
		list.performItemClick(null, 1, 1);
		// Position 1 opens activity 1.
		assertEquals("1", shadowOf(board).getNextStartedActivity().getStringExtra("activityid"));
		// a tap on the footer 查看更多 is no row
		int last = list.getCount() - 1;
		list.setSelection(last - 1);
		waitFor(() -> list.getLastVisiblePosition() == last);
		View footer = list.getChildAt(last - list.getFirstVisiblePosition());
		float y = footer.getTop() + footer.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Real down and up events are dispatched at the footer's centre so the tap goes through
		// the list's own touch handling, not just performItemClick.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(board).getNextStartedActivity());
		// nor is the invisible loading footer above it
		list.performItemClick(null, last - 1, 0);
		assertNull(shadowOf(board).getNextStartedActivity());
		list.getOnItemLongClickListener().onItemLongClick(list, null, last - 1, 0);
		// The long press on position 1 opens the popup whose gexinghua button first asks for a
		// category name.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gexinghua).performClick();
		waitForToast("请选择分类");
		PopupWindow add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		type(add.getContentView(), R.id.popuwindow_edit, "美食");
		add.getContentView().findViewById(R.id.popuwindow_btn).performClick();
		waitForToast("已加入分类美食");
		// The third entry of categories now holds exactly activity 1.
		JsonElement filed = server.db.getAsJsonArray("categories").get(2).getAsJsonObject().get("activities");
		assertEquals("[\"1\"]", filed.toString());
	}

	@Test
	public void backClosesAnOpenFilterPanelFirstAndTheMapShowsTheMerchants() {
		open(category("全部"));
		pick(board, 2, 0, -1);
		((ViewGroup) board.findViewById(R.id.expandtab_view)).getChildAt(1).performClick();
		// With a panel opened by tapping tab 1, the first back only closes the panel and the
		// second finishes the screen.
		board.onBackPressed();
		assertFalse(board.isFinishing());
		board.onBackPressed();
		assertTrue(board.isFinishing());
		board.findViewById(R.id.map_rela).performClick();
		assertEquals(MapOverlayActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}
}
