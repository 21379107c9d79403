/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: an image for a
 * marker or an info window. It keeps the drawable's resource id or the view it is made from and
 * decodes nothing (markers are drawn as dots).
 */
package com.baidu.mapapi.map;

import android.view.View;

/** The resource id or the view an image is made from. */
public class BitmapDescriptor {
	final int resId;
	View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}

	/** Lets go of the view. */
	public void recycle() {
		view = null;
	}
}
