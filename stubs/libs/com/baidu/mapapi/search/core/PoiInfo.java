/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core), which no registry serves: one POI
 * of a search result. The app uses it only as a type.
 */
package com.baidu.mapapi.search.core;

/** A point of interest. */
public class PoiInfo {
}
