/*
 * Stand-in for the Baidu map SDK's search result (com.baidu.mapapi.search.poi), which no registry
 * serves: the POIs found; the stand-in never searches, so the list stays empty.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/** The POIs of a search. */
public class PoiResult {
	private final List<PoiInfo> allPoi = new ArrayList<PoiInfo>();

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
