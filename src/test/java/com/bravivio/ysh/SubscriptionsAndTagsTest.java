/*
 * Exercises the subscription screen and the interest tag screens against the seeded server
 * database, checking both the views and what the server stores. The subscription tests subscribe
 * to types through the popup, filter and page the activity list by type, and unsubscribe by the
 * trash button or a long press. The tag tests choose and clear tags on the multi-choice and
 * single-choice child screens. Cells and rows come straight from the adapters' getView, so the
 * helpers work before any layout has happened.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** 我的订阅 (MydingyueActivity) and the interest tags (BQoneActivity, BQtwoActivity, BQtwoDXActivity). */
public class SubscriptionsAndTagsTest extends ServerCase {
	private MydingyueActivity screen;
	private GridView types;
	private ListView list;

	private void openSubscriptions() {
		screen = Robolectric.buildActivity(MydingyueActivity.class).setup().get();
		types = screen.findViewById(R.id.dingyue_grid);
		list = screen.findViewById(R.id.mydingyue_list);
	}

	/**
	 * Builds a new view with no convertView, so its click listeners are whatever the adapter binds
	 * to position i.
	 */
	private static View cell(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter, so counts taken from the wrapped adapter
	 * leave out header and footer views.
	 */
	private ListAdapter rows() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String rowName(int i) {
		return ((TextView) rows().getView(i, null, list).findViewById(R.id.huodong_listitem_tv_sub_name)).getText().toString();
	}

	private static int textColor(GridView grid, int i, int id) {
		return ((TextView) cell(grid, i).findViewById(id)).getCurrentTextColor();
	}

	/**
	 * The JSON text of a user's stored tag ids, e.g. ["11","13"].
	 */
	private String tagChoices(String user) {
		return server.db.getAsJsonObject("tag_choices").get(user).toString();
	}

	@Test
	public void subscribeToTwoTypesAndSeeTheirActivities() {
		logIn("2", "李四");
		openSubscriptions();
		waitFor(() -> types.getAdapter() != null);
		// User "2" starts with no subscribed types.
		assertEquals(0, types.getAdapter().getCount());
		screen.findViewById(R.id.titile_middle_btn).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView choices = popup.findViewById(R.id.dy_setlay_grid);
		waitFor(() -> choices.getAdapter() != null);
		assertEquals(5, choices.getAdapter().getCount());
		// Checks the first type, 酒店, and the fourth, 电影, so the grid must then show two types with
		// four rows between them.
		cell(choices, 0).findViewById(R.id.box).performClick();
		CheckBox film = cell(choices, 3).findViewById(R.id.box);
		assertEquals("电影", film.getText().toString());
		film.performClick();
		popup.findViewById(R.id.dy_setlay_brn).performClick();
		waitForToast("订阅成功");
		waitFor(() -> types.getAdapter().getCount() == 2 && rows().getCount() == 4);
		assertEquals("酒店", ((TextView) cell(types, 0).findViewById(R.id.text)).getText().toString());
		assertEquals("周末观影优惠", rowName(0));
		assertEquals("星级酒店立减券", rowName(1));
	}

	@Test
	public void thePopupSubmitsOnlyTheTypesLeftChecked() {
		// A sixth parent type, id 13, makes the popup list six entries.
		JsonObject kids = new JsonObject();
		kids.addProperty("parent_id", "13");
		kids.addProperty("parent_name", "亲子");
		kids.add("sub_list", JsonParser.parseString("[{\"sub_id\":\"131\",\"sub_name\":\"烘焙\"}]"));
		server.db.getAsJsonArray("itemtypes").add(kids);
		logIn("2", "李四");
		openSubscriptions();
		waitFor(() -> types.getAdapter() != null);
		// 勾了酒店, 点外面关掉; 再打开时框都空着, 选中的也空着
		screen.findViewById(R.id.titile_middle_btn).performClick();
		PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView hotel = first.getContentView().findViewById(R.id.dy_setlay_grid);
		waitFor(() -> hotel.getAdapter() != null);
		cell(hotel, 0).findViewById(R.id.box).performClick();
		first.dismiss();
		screen.findViewById(R.id.titile_middle_btn).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView choices = popup.findViewById(R.id.dy_setlay_grid);
		waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 6);
		// 勾美食 (3) 和亲子 (13), 再去掉美食: 13 留着
		CheckBox food = cell(choices, 1).findViewById(R.id.box);
		// Food is tapped twice, which leaves it unchecked, so only 13 is submitted.
		food.performClick();
		cell(choices, 5).findViewById(R.id.box).performClick();
		food.performClick();
		popup.findViewById(R.id.dy_setlay_brn).performClick();
		waitForToast("订阅成功");
		assertEquals("[\"13\"]", server.db.getAsJsonObject("subscriptions").get("2").toString());
	}

	@Test
	public void aTypeKeepsToItselfOnTheNextPage() {
		// 美食再加 4 个活动: 美食 11 个, 全部 13 个
		for (int i = 17; i <= 20; i++) {
			// deepCopy leaves the seeded activity unchanged; the copies differ from it only in
			// their ids, 17 to 20.
			JsonObject a = server.db.getAsJsonArray("activities").get(0).getAsJsonObject().deepCopy();
			a.addProperty("activity_id", String.valueOf(i));
			server.db.getAsJsonArray("activities").add(a);
		}
		logIn("1", "张三");
		openSubscriptions();
		// the list lays out and asks for the next page by itself
		waitFor(() -> types.getAdapter() != null && rows().getCount() == 13);
		// After filtering to the first type, exactly 11 rows must show even once the next page has
		// loaded; 13 would mean other types' rows slipped into the filtered list.
		types.performItemClick(cell(types, 0), 0, 0);
		waitFor(() -> rows().getCount() > 10);
		assertEquals(11, rows().getCount());
		assertEquals("本帮菜八折券", rowName(10));
	}

	@Test
	public void aTypeShowsOnlyItsActivitiesAndARowOpensTheDetail() {
		logIn("1", "张三");
		openSubscriptions();
		waitFor(() -> types.getAdapter() != null && rows().getCount() == 9);
		// The second type has two activities, and its row 1 must open the detail screen with
		// activityid "6".
		types.performItemClick(cell(types, 1), 1, 1);
		waitFor(() -> rows().getCount() == 2);
		assertEquals("影城会员日报名", rowName(1));
		list.performItemClick(rows().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Huodong_xiangqingActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("activityid"));
	}

	@Test
	public void unsubscribeByTheTrashButtonOrALongPress() {
		logIn("1", "张三");
		openSubscriptions();
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		// a delete that fails leaves the activity list emptied, and the list still lays out when it
		// moves (as when the grid above it changes)
		prefs().edit().putString("http://22.37.17.249:8080", "http://127.0.0.1:1").commit();
		cell(types, 0).findViewById(R.id.trash).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("加载失败");
		// Lays the list out again at the same bounds; this must work while the list is empty.
		list.layout(0, 0, list.getWidth(), list.getHeight());
		assertEquals(0, rows().getCount());
		// Restores the real server, so the second delete succeeds and leaves one type with two
		// rows.
		prefs().edit().putString("http://22.37.17.249:8080", server.address()).commit();
		cell(types, 0).findViewById(R.id.trash).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("取消订阅成功");
		waitFor(() -> types.getAdapter().getCount() == 1 && rows().getCount() == 2);
		// the long press goes on to the grid (a context menu), so the cell is the grid's own
		types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		types.layout(0, 0, 480, 200);
		types.getChildAt(0).findViewById(R.id.swipe).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> types.getAdapter().getCount() == 0 && rows().getCount() == 0);
		// After both deletions, user "1" has an empty subscription list on the server.
		assertEquals("[]", server.db.getAsJsonObject("subscriptions").get("1").toString());
	}

	@Test
	public void chosenTagsAreMarkedAndCancelClearsThem() {
		logIn("2", "李四");
		ActivityController<BQoneActivity> one = Robolectric.buildActivity(BQoneActivity.class).setup();
		GridView parents = one.get().findViewById(R.id.bqone_grid);
		waitFor(() -> parents.getAdapter() != null && parents.getAdapter().getCount() == 3);
		// A parent whose text is white has chosen tags under it; this parent starts with none.
		assertTrue(textColor(parents, 0, R.id.bqonetxt) != Color.WHITE);
		parents.performItemClick(cell(parents, 0), 0, 0);
		Intent next = shadowOf(one.get()).getNextStartedActivity();
		assertEquals(BQtwoActivity.class.getName(), next.getComponent().getClassName());
		BQtwoActivity two = Robolectric.buildActivity(BQtwoActivity.class, next).setup().get();
		GridView children = two.findViewById(R.id.bqone_grid);
		waitFor(() -> children.getAdapter() != null);
		// Checks children 0 and 2, which are stored as ids 11 and 13.
		cell(children, 0).findViewById(R.id.bqtwo_checkbox).performClick();
		cell(children, 2).findViewById(R.id.bqtwo_checkbox).performClick();
		two.findViewById(R.id.bqqr).performClick();
		waitFor(two::isFinishing);
		assertEquals("[\"11\",\"13\"]", tagChoices("2"));
		// Pausing and resuming makes the parent screen reload, so it shows the new mark.
		one.pause().resume();
		waitFor(() -> textColor(parents, 0, R.id.bqonetxt) == Color.WHITE);

		// Reopening with the same intent must show child 2 checked from the stored choices; the
		// cancel button then clears them all.
		BQtwoActivity again = Robolectric.buildActivity(BQtwoActivity.class, next).setup().get();
		GridView checked = again.findViewById(R.id.bqone_grid);
		waitFor(() -> checked.getAdapter() != null);
		assertTrue(((CheckBox) cell(checked, 2).findViewById(R.id.bqtwo_checkbox)).isChecked());
		again.findViewById(R.id.bqquxuan).performClick();
		waitFor(again::isFinishing);
		assertEquals("[]", tagChoices("2"));
	}

	@Test
	public void uncheckingATagLeavesALongerIdAndARecycledCellShowsItsOwnTag() {
		// Adds tag 113 as a sixth child of the first parent; its id contains "13", so unchecking
		// 13 must leave 113 stored.
		JsonObject longer = new JsonObject();
		longer.addProperty("tag_id", "113");
		longer.addProperty("tag_name", "亲子");
		server.db.getAsJsonArray("tags").get(0).getAsJsonObject().getAsJsonArray("sub_list").add(longer);
		logIn("2", "李四");
		BQtwoActivity two = open(BQtwoActivity.class, "tagid", "1", "txt", "兴趣爱好");
		GridView children = two.findViewById(R.id.bqone_grid);
		waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() == 6);
		cell(children, 5).findViewById(R.id.bqtwo_checkbox).performClick();
		View sport = cell(children, 2);
		CheckBox box = sport.findViewById(R.id.bqtwo_checkbox);
		// Checking and then unchecking 13 must leave only 113 chosen.
		box.performClick();
		box.performClick();
		// 运动 (13) 的格子滚出去后给了 113 (勾着) 和电影 (12, 没勾)
		children.getAdapter().getView(5, sport, children);
		// The rebound cell's checkbox now shows 113, which is checked and white; rebinding it to
		// position 1 must show 12 unchecked.
		assertTrue(box.isChecked());
		assertEquals(Color.WHITE, box.getCurrentTextColor());
		children.getAdapter().getView(1, sport, children);
		assertTrue(!box.isChecked() && box.getCurrentTextColor() != Color.WHITE);
		two.findViewById(R.id.bqqr).performClick();
		waitFor(two::isFinishing);
		assertEquals("[\"113\"]", tagChoices("2"));
	}

	@Test
	public void aSingleChoiceTagKeepsTheOneTapped() {
		logIn("1", "张三");
		BQoneActivity one = Robolectric.buildActivity(BQoneActivity.class).setup().get();
		GridView parents = one.findViewById(R.id.bqone_grid);
		waitFor(() -> parents.getAdapter() != null && parents.getAdapter().getCount() == 3);
		// User "1" already has a choice under parent 1, so it starts marked.
		assertEquals(Color.WHITE, textColor(parents, 1, R.id.bqonetxt));
		parents.performItemClick(cell(parents, 1), 1, 1);
		Intent next = shadowOf(one).getNextStartedActivity();
		assertEquals(BQtwoDXActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("消费水平", next.getStringExtra("txt"));
		BQtwoDXActivity dx = Robolectric.buildActivity(BQtwoDXActivity.class, next).setup().get();
		GridView children = dx.findViewById(R.id.bqone_grid);
		waitFor(() -> children.getAdapter() != null);
		assertEquals(Color.WHITE, textColor(children, 0, R.id.bqtwo_dx));
		// Tapping child 2 moves the mark off child 0; only the last tap is kept, and it is stored
		// as ["23"].
		children.performItemClick(cell(children, 2), 2, 2);
		assertTrue(textColor(children, 0, R.id.bqtwo_dx) != Color.WHITE);
		dx.findViewById(R.id.bqqr).performClick();
		waitFor(dx::isFinishing);
		assertEquals("[\"23\"]", tagChoices("1"));
	}
}
