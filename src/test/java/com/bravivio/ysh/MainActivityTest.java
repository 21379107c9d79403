/*
 * Builds MainActivity and checks three things. Its tab bar holds four tabs with these labels in
 * this order. The first tab's content is a HomepageActivity whose parent is this same
 * MainActivity. Pressing back raises the quit confirmation, whose message is the
 * quedingtuichuchengxu string.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends ServerCase {

	@Test
	public void theLauncherHoldsTheTabsAndBackAsksTheTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		String[] labels = {"首页", "找优惠", "关注", "我的"};
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof HomepageActivity);
		// assertSame checks identity: the child must be hosted by this very MainActivity instance.
		assertSame(main, tab.getParent());
		// Back does not finish at once. It raises a dialog, and the dialog's message is read next.
		main.onBackPressed();
		assertEquals(main.getString(R.string.quedingtuichuchengxu), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
