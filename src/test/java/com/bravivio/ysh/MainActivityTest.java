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
		assertEquals(1, tabs.getTabCount());
		assertEquals("关注", ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof GeRenDingZhiActivity);
		assertSame(main, tab.getParent());
		main.onBackPressed();
		assertEquals(main.getString(R.string.quedingtuichuchengxu), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
