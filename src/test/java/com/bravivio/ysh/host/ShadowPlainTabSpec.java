package com.bravivio.ysh.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host adaptation: the real TabSpec, so that setContent(Intent) starts the tab's activity. */
@Implements(TabHost.TabSpec.class)
public class ShadowPlainTabSpec {
}
