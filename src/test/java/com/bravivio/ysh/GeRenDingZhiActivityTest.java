/*
 * Exercises the custom-category screen GeRenDingZhiActivity in the 关注 tab of MainActivity, against
 * the test server. open builds the main activity, switches to the tab, and keeps the category menu
 * and the list of activity rows (view id 200) for the helpers. adapter unwraps the
 * HeaderViewListAdapter, so its count leaves out the footer, and the footer's position equals
 * adapter().getCount(). The tests cover paging, reloading, deleting a category, filing an activity
 * in a category, and taps while logged out.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

public class GeRenDingZhiActivityTest extends ServerCase {
	private ActivityController<MainActivity> main;
	private GeRenDingZhiActivity tab;
	private ListView rows, menu;

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		((TabHost) main.get().findViewById(R.id.tabhost)).setCurrentTabByTag("关注");
		// The TabHost hosts the tab as a child activity, so it is read from the
		// LocalActivityManager and not from the view tree.
		tab = (GeRenDingZhiActivity) main.get().getLocalActivityManager().getCurrentActivity();
		rows = tab.findViewById(200);
		menu = tab.findViewById(R.id.list);
		// the first category's first page is laid out, and the page that a short list loads at once is in
		waitFor(() -> menu.getAdapter() != null && adapter().getCount() >= 10 && !rows.isLayoutRequested()
				&& rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).getVisibility() != View.VISIBLE);
	}

	private ListAdapter adapter() {
		// The footer belongs to the outer adapter only, so the wrapped adapter counts real rows
		// alone.
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	private String rowName(int i) {
		// Each call inflates a new row view for position i and reads the name on it.
		return ((TextView) adapter().getView(i, null, rows).findViewById(R.id.huodong_listitem_tv_sub_name)).getText().toString();
	}

	private View menuRow(int i) {
		return menu.getAdapter().getView(i, null, menu);
	}

	private String title() {
		return ((TextView) tab.findViewById(R.id.title_middle_text)).getText().toString();
	}

	@Test
	public void categoriesInTheMenuAndTheChosenOnesActivities() {
		logIn("1", "张三");
		open();
		// User 1 has two categories, and the first one, 周末去处, is shown first.
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("周末去处", title());
		// the title bar keeps its 48dp and the rows show below it
		waitFor(() -> rows.getHeight() > 0);
		// 48dp converted with the display density and rounded. At density 1.0 that is 48 px, and
		// the list's top must sit exactly there.
		assertEquals(Math.round(48 * tab.getResources().getDisplayMetrics().density), rows.getTop());
		assertEquals("本帮菜八折券", rowName(0));
		// the footer row takes taps but opens nothing
		View footer = rows.getAdapter().getView(adapter().getCount(), null, rows);
		rows.performItemClick(footer, adapter().getCount(), 0);
		// The long-click listener returns false for the footer position, and neither the tap nor
		// the long click started a screen.
		assertFalse(rows.getOnItemLongClickListener().onItemLongClick(rows, footer, adapter().getCount(), 0));
		assertNull(shadowOf(tab).getNextStartedActivity());
		// laid out before the reply, the emptied list knows it is empty
		menu.performItemClick(menuRow(1), 1, 1);
		// Layout is forced at 480x800 before waitFor, so the reply reaches a list that is already
		// laid out.
		rows.layout(0, 0, 480, 800);
		waitFor(() -> adapter().getCount() == 1);
		assertEquals("约会", title());
		assertEquals("火锅双人套餐券", rowName(0));
		// coming back to the tab reloads it
		main.pause().resume();
		rows.layout(0, 0, 480, 800);
		waitFor(() -> adapter().getCount() >= 10);
	}

	@Test
	public void aReloadAfterPagingStartsAgainAtPageOne() {
		logIn("1", "张三");
		open();
		// moved to its end (the footer), the list loads page 2
		rows.setSelection(10);
		// Eleven rows means page 2 added one row to the ten of page 1.
		waitFor(() -> adapter().getCount() == 11);
		// Following an activity reloads the list, and the reload starts again at page 1: at least
		// ten rows, with the first row of page 1 on top.
		adapter().getView(0, null, rows).findViewById(R.id.guangzhu).performClick();
		waitForToast("关注成功");
		waitFor(() -> adapter().getCount() >= 10);
		assertEquals("本帮菜八折券", rowName(0));
	}

	@Test
	public void deleteACategoryAndRemoveAnActivityFromOne() {
		logIn("1", "张三");
		open();
		// A long click on the first category, confirmed with the positive button, deletes it. One
		// category is left, holding one activity.
		menu.getOnItemLongClickListener().onItemLongClick(menu, menuRow(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> menu.getAdapter().getCount() == 1 && adapter().getCount() == 1);
		assertEquals("约会", title());
		// The delete button on a row removes that activity from the shown category, which leaves
		// the list empty.
		adapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
		waitForToast("已从分类中移除");
		waitFor(() -> adapter().getCount() == 0);
	}

	@Test
	public void fileAnActivityInANewCategoryButNotTwice() {
		logIn("1", "张三");
		open();
		// The zidingyi button shows a toast and a popup. Typing a new name and pressing the popup
		// button files the activity there and adds a third menu entry.
		adapter().getView(0, null, rows).findViewById(R.id.zidingyi).performClick();
		waitForToast("请选择分类");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		type(popup.getContentView(), R.id.popuwindow_edit, "想去");
		popup.getContentView().findViewById(R.id.popuwindow_btn).performClick();
		waitForToast("已加入分类想去");
		waitFor(() -> menu.getAdapter().getCount() == 3);

		adapter().getView(0, null, rows).findViewById(R.id.zidingyi).performClick();
		waitForToast("请选择分类");
		ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuwindow_list);
		// Picking the first category, 周末去处, which already holds this activity, gets the refusal
		// toast and does not file it twice.
		categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
		waitForToast("该活动已在分类周末去处中");
	}

	@Test
	public void loggedOutTheActionsOpenTheLoginScreen() {
		logIn("1", "张三");
		open();
		// Removing userid alone is enough for both row buttons to open DengluActivity.
		prefs().edit().remove("userid").commit();
		adapter().getView(0, null, rows).findViewById(R.id.guangzhu).performClick();
		assertEquals(DengluActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		adapter().getView(0, null, rows).findViewById(R.id.zidingyi).performClick();
		assertTrue(shadowOf(tab).getNextStartedActivity().getComponent().getClassName().endsWith("DengluActivity"));
	}
}
