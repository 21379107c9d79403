/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: an image for a
 * marker or an info window. It keeps the view it is made from and decodes nothing (markers are
 * drawn as dots).
 */
package com.baidu.mapapi.map;

import android.view.View;

/** The view an image is made from, if any. */
public class BitmapDescriptor {
	View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}

	/** Lets go of the view. */
	public void recycle() {
		view = null;
	}
}
