package com.bravivio.ysh.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host adaptation: the real TabHost, so that its tabs start their activities. */
@Implements(TabHost.class)
public class ShadowPlainTabHost extends ShadowViewGroup {
}
