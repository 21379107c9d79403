package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Checks the 找优惠 tab, which runs inside MainActivity's TabHost. open sets the current city to 上海,
 * switches to that tab and takes the hosted activity from the LocalActivityManager. It then waits
 * until the fourth circle label has text, which marks the circles as loaded from the server. One
 * test follows a circle and a category to the screens they start. The other shows that a blank
 * search starts nothing, while a real one passes its text to SearchActivity.
 */
public class NewFindSaleActivityTest extends ServerCase {

	private NewFindSaleActivity open() {
		prefs().edit().putString("citynow", "上海").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("找优惠");
		NewFindSaleActivity tab = (NewFindSaleActivity) main.getLocalActivityManager().getCurrentActivity();
		// The wait ends once the fourth label has text; before that, clicks on circles could run
		// with nothing loaded.
		waitFor(() -> ((TextView) tab.findViewById(R.id.sq_txtfour)).length() > 0);
		return tab;
	}

	@Test
	public void theCirclesOfTheCityOpenTheirActivities() {
		NewFindSaleActivity tab = open();
		assertEquals("南京路", ((TextView) tab.findViewById(R.id.sq_txtone)).getText().toString());
		assertEquals("五角场", ((TextView) tab.findViewById(R.id.sq_txtfour)).getText().toString());
		tab.findViewById(R.id.home_index_shangquan2).performClick();
		Intent circle = shadowOf(tab).getNextStartedActivity();
		assertEquals("徐家汇", circle.getStringExtra("title"));
		// The second circle button passes index 1 in SQpost along with its name as the title.
		assertEquals(1, circle.getIntExtra("SQpost", -1));
		tab.findViewById(R.id.home_index_meishi).performClick();
		Intent category = shadowOf(tab).getNextStartedActivity();
		assertEquals(BillboardActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("美食", category.getStringExtra("title"));
	}

	@Test
	public void searchOpensTheResultsButNotForAnEmptyText() {
		NewFindSaleActivity tab = open();
		// Two spaces count as an empty search: a toast is shown and no activity is started.
		type(tab.findViewById(android.R.id.content), R.id.test_edit, "  ");
		tab.findViewById(R.id.sou_icon).performClick();
		assertEquals(tab.getString(R.string.shurusousuoneirong), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
		type(tab.findViewById(android.R.id.content), R.id.test_edit, "券");
		tab.findViewById(R.id.sou_icon).performClick();
		Intent search = shadowOf(tab).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("券", search.getStringExtra("activityname"));
	}
}
