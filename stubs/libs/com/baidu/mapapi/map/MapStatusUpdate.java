/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: a change of the
 * map's centre or zoom, made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A new centre or a new zoom for the map; null means unchanged. */
public class MapStatusUpdate {
	final LatLng center;
	final Float zoom;

	MapStatusUpdate(LatLng center, Float zoom) {
		this.center = center;
		this.zoom = zoom;
	}
}
