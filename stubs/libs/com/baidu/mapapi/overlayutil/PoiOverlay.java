/*
 * Stand-in for the Baidu map SDK's PoiOverlay (com.baidu.mapapi.overlayutil), which no registry
 * serves: the overlay of a POI search result. The app gives it no result and puts none of its
 * markers on the map, so it holds an empty result and no marker is one of its POIs.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.poi.PoiResult;

/** A POI overlay with an empty result; subclasses override onPoiClick. */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final PoiResult poiResult = new PoiResult();

	public PoiOverlay(BaiduMap baiduMap) {
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/** A tap on the POI at this index of the result. */
	public boolean onPoiClick(int index) {
		return false;
	}

	/** No marker on the map is one of this overlay's POIs, so the tap is not taken. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
