/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: what
 * BaiduMap.addOverlay takes. The stand-in has only MarkerOptions.
 */
package com.baidu.mapapi.map;

/** The options of a thing to put on the map. */
public abstract class OverlayOptions {
}
