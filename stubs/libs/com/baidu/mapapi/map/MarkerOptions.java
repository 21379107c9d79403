/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: the options of
 * a marker, set in a chain. The icon and the z-index are taken and not used: the stand-in draws
 * every marker as a dot, in the order added.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker's position, title and whether it may be dragged. */
public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private String title;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	Marker toMarker() {
		return new Marker(position, title, draggable);
	}
}
