package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Searches 上海's activities for names holding 券 as user 1 and gets six rows plus a footer. Tapping
 * the footer or long-pressing it starts nothing. Following row 1 gives the 关注成功 toast with the
 * list still at six rows. Filing row 2 first asks for a category, and naming a new one in the
 * popup stores the activity under that category on the server.
 */
public class SearchActivityTest extends ServerCase {

	@Test
	public void theActivitiesWhoseNameHoldsTheTextCanBeFollowedAndFiled() {
		prefs().edit().putString("citynow", "上海").commit();
		logIn("1", "张三");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("activityname", "券").putExtra("title", "关于券");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = search.findViewById(R.id.huodong_list);
		// The list carries a footer, so its adapter is a HeaderViewListAdapter, and the six
		// results are counted on the adapter it wraps.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() > 0);
		assertEquals(6, rows.getCount());
		assertEquals("本帮菜八折券", ((TextView) rows.getView(0, null, list).findViewById(R.id.huodong_listitem_tv_sub_name)).getText().toString());
		// the footer row takes taps but opens nothing
		View footer = list.getAdapter().getView(6, null, list);
		list.performItemClick(footer, 6, 6);
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, footer, 6, 6));
		assertNull(shadowOf(search).getNextStartedActivity());

		rows.getView(1, null, list).findViewById(R.id.guangzhu).performClick();
		waitForToast("关注成功");
		waitFor(() -> rows.getCount() == 6);
		// Row 2 is activity "4"; with no category chosen the screen shows a toast and opens the
		// popup to name one.
		rows.getView(2, null, list).findViewById(R.id.zidingyi).performClick();
		waitForToast("请选择分类");
		PopupWindow add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		type(add.getContentView(), R.id.popuwindow_edit, "看电影");
		add.getContentView().findViewById(R.id.popuwindow_btn).performClick();
		waitForToast("已加入分类看电影");
		// The third category stored on the server is the new 看电影, and it lists only activity "4".
		assertEquals("[\"4\"]", server.db.getAsJsonArray("categories").get(2).getAsJsonObject().get("activities").toString());
	}
}
