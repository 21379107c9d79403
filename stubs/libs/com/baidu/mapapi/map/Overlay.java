/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: what
 * BaiduMap.addOverlay returns. The stand-in has only Markers.
 */
package com.baidu.mapapi.map;

/** A thing on the map. */
public abstract class Overlay {
}
