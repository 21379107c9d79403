/*
 * Tests the markers that MapOverlayActivity puts on the Baidu map for the city stored in citynow.
 * The first test checks that every Shanghai merchant gets a marker, including one with an empty
 * name, and that tapping a marker shows its name in the info window's button. The second opens a
 * map and leaves it while its merchant request is held by holdRequests. It then releases the reply
 * and opens a second map. Once the second map has markers, the first map must still have none.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

public class MapOverlayActivityTest extends ServerCase {

	@Test
	public void theMerchantsOfTheCityAreMarkedAndATapShowsTheName() {
		prefs().edit().putString("citynow", "上海").commit();
		// a merchant without a name is marked too
		server.db.getAsJsonArray("merchants").get(1).getAsJsonObject().addProperty("merchant_name", "");
		MapOverlayActivity map = Robolectric.buildActivity(MapOverlayActivity.class).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> !baidu.getMarkers().isEmpty());
		// Five Shanghai merchants give five markers, and the second keeps its empty title.
		assertEquals(5, baidu.getMarkers().size());
		assertEquals("", baidu.getMarkers().get(1).getTitle());
		Marker first = baidu.getMarkers().get(0);
		assertEquals("老城隍庙酒家", first.getTitle());
		baidu.performMarkerClick(first);
		assertEquals("老城隍庙酒家", ((Button) baidu.getInfoWindow().getView()).getText().toString());
	}

	@Test
	public void aMapLeftBeforeTheMerchantsArriveGetsNoMarkers() {
		prefs().edit().putString("citynow", "上海").commit();
		// the requests run one after another: the first map's waits behind reply
		CountDownLatch reply = holdRequests();
		ActivityController<MapOverlayActivity> left = Robolectric.buildActivity(MapOverlayActivity.class).setup();
		BaiduMap baidu = ((MapView) left.get().findViewById(R.id.bmapView)).getMap();
		// The first map is torn down completely before its reply is released.
		left.pause().stop().destroy();
		reply.countDown();
		MapOverlayActivity again = Robolectric.buildActivity(MapOverlayActivity.class).setup().get();
		BaiduMap shown = ((MapView) again.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> !shown.getMarkers().isEmpty());
		// Checked only after the second map is filled, by which time the first reply has been
		// answered.
		assertTrue(baidu.getMarkers().isEmpty());
	}
}
