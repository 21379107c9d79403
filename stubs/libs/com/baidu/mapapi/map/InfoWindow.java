/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: a window shown
 * above a point of the map. MapView draws the view its image was made from.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** An image shown at a point, yOffset pixels below it (negative: above). */
public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final BitmapDescriptor image;
	private final LatLng position;
	final int yOffset;

	/** The stand-in does not deliver taps on the window, so the listener is not kept. */
	public InfoWindow(BitmapDescriptor image, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.image = image;
		this.position = position;
		this.yOffset = yOffset;
	}

	public LatLng getPosition() {
		return position;
	}

	/** The view the image was made from (BitmapDescriptorFactory.fromView), or null. */
	public View getView() {
		return image.view;
	}
}
