/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.model), which no registry serves: the smallest
 * box that holds the points given to its Builder.
 */
package com.baidu.mapapi.model;

/** A box of latitudes and longitudes, made with a Builder. */
public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	/** The middle of the box. */
	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2,
				(northeast.longitude + southwest.longitude) / 2);
	}

	/** Grows the box to hold each point it is given. */
	public static class Builder {
		private double north = Double.NEGATIVE_INFINITY;
		private double south = Double.POSITIVE_INFINITY;
		private double east = Double.NEGATIVE_INFINITY;
		private double west = Double.POSITIVE_INFINITY;

		public Builder include(LatLng point) {
			north = Math.max(north, point.latitude);
			south = Math.min(south, point.latitude);
			east = Math.max(east, point.longitude);
			west = Math.min(west, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
