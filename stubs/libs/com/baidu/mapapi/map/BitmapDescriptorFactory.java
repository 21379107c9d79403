/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: makes
 * BitmapDescriptors. fromResource needs no Context (the app calls it in field initialisers), as
 * markers are drawn as dots.
 */
package com.baidu.mapapi.map;

import android.view.View;

/** Makes BitmapDescriptors for a drawable id or from a view. */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}
}
