/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: a marker on the
 * map, as BaiduMap.addOverlay returns it for MarkerOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker: a titled point, which the user may drag when it is draggable. */
public class Marker extends Overlay {
	LatLng position;
	private final String title;
	final boolean draggable;

	Marker(LatLng position, String title, boolean draggable) {
		this.position = position;
		this.title = title;
		this.draggable = draggable;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}
}
