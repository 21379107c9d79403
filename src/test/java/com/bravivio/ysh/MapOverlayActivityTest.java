package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapOverlayActivityTest extends ServerCase {

	@Test
	public void theMerchantsOfTheCityAreMarkedAndATapShowsTheName() {
		prefs().edit().putString("citynow", "上海").commit();
		MapOverlayActivity map = Robolectric.buildActivity(MapOverlayActivity.class).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> !baidu.getMarkers().isEmpty());
		assertEquals(5, baidu.getMarkers().size());
		Marker first = baidu.getMarkers().get(0);
		assertEquals("老城隍庙酒家", first.getTitle());
		baidu.performMarkerClick(first);
		assertEquals("老城隍庙酒家", ((Button) baidu.getInfoWindow().getView()).getText().toString());
	}
}
