/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: makes
 * BitmapDescriptors. fromResource needs no Context (the app calls it in field initialisers), as
 * it only keeps the id.
 */
package com.baidu.mapapi.map;

import android.view.View;

/** Makes BitmapDescriptors from a drawable id or a view. */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
