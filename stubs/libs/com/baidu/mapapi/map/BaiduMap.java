/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: the map of a
 * MapView. It keeps the markers, the centre and zoom, the info window shown and the listeners, and
 * has no map data. getMarkers/getCenter/getZoom/getInfoWindow read what it holds;
 * performMarkerClick delivers a tap on a marker as the map would.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The markers, centre, zoom and info window of a MapView. */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	// 百度地图默认的中心 (北京) 和缩放级
	private LatLng center = new LatLng(39.915, 116.404);
	private float zoom = 12;
	private InfoWindow infoWindow;
	private OnMarkerClickListener clickListener;
	OnMarkerDragListener dragListener;

	BaiduMap(View view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.center != null) {
			center = update.center;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		view.invalidate();
	}

	/** Puts a marker on the map; the stand-in has only MarkerOptions, so the result is a Marker. */
	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = ((MarkerOptions) options).toMarker();
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		clickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		dragListener = listener;
	}

	/** The markers in the order added. */
	public List<Marker> getMarkers() {
		return markers;
	}

	public LatLng getCenter() {
		return center;
	}

	public float getZoom() {
		return zoom;
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** Gives a tap on this marker to the marker click listener, as the map does; returns its answer. */
	public boolean performMarkerClick(Marker marker) {
		return clickListener != null && clickListener.onMarkerClick(marker);
	}
}
