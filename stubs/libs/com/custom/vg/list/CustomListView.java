/*
 * Stand-in for CustomListView (com.custom.vg.list), a tag-cloud view that no registry serves: the
 * app only has it in a layout and calls nothing on it, so it is a plain empty view.
 */
package com.custom.vg.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty view in place of the tag cloud. */
public class CustomListView extends View {
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
