/*
 * Tests the data layer without a ServerCase server: the request head that HEAD builds from
 * preferences, RequestUtil.ysh on a reply that has only a head, and LocationApplication storing a
 * location. The class runs under RobolectricTestRunner itself and uses ServerCase.prefs to reach
 * the preferences the app reads. The location test stores weidu in the same lat,lng form the head
 * test reads back.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Test
	public void headSendsTheStoredFixAsLatitudeAndLongitudeAndTheChosenCity() {
		Context app = RuntimeEnvironment.getApplication();
		// weidu holds latitude and longitude as one string; hd splits it at the comma into 31.2
		// and 121.5.
		ServerCase.prefs().edit().putString("weidu", "31.2,121.5").putString("citynow", "上海").commit();
		Map head = new HEAD().hd(app);
		assertEquals("31.2", head.get("latitude"));
		assertEquals("121.5", head.get("longitude"));
		assertEquals("上海", head.get("city_name"));
		// Once cityselec is stored it wins over citynow for city_name.
		ServerCase.prefs().edit().putString("cityselec", "北京").commit();
		assertEquals("北京", new HEAD().hd(app).get("city_name"));
	}

	@Test
	public void aReplyWithoutADataPartKeepsTheServersMessage() throws Exception {
		// A JDK HttpServer on a free port answers every path with a reply that has a head but no
		// data part.
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/", ex -> {
			byte[] body = "{\"head\":{\"trans_code\":\"00000\",\"ret_code\":\"0001\",\"ret_mesg\":\"用户名或密码错误\"}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		bare.start();
		// The app's base-URL preference is pointed at this server.
		ServerCase.prefs().edit().putString("http://22.37.17.249:8080", "http://127.0.0.1:" + bare.getAddress().getPort()).commit();
		try {
			ResponseInfo reply = RequestUtil.ysh(RuntimeEnvironment.getApplication(), Collections.singletonMap("json", "{}"));
			// Even with no data part, ysh returns a ResponseInfo whose msg carries the head's
			// ret_mesg.
			assertEquals("用户名或密码错误", reply.msg);
		} finally {
			bare.stop(0);
		}
	}

	@Test
	public void aLocationFixIsStoredAndShown() {
		LocationApplication app = LocationApplication.getInstance();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		// The shadow LocationManager and the geocoder's shadow are seeded, so start() gets
		// 31.2,121.5 and the locality 上海市 with no device.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address city = new Address(Locale.CHINA);
		city.setLocality("上海市");
		// The client's geocoder field is reached by reflection to seed its shadow.
		shadowOf((Geocoder) ReflectionHelpers.getField(app.mLocationClient, "geocoder")).setFromLocation(Collections.singletonList(city));
		app.mLocationResult = new TextView(app);
		LocationClientOption option = new LocationClientOption();
		// Address lookup is requested in the option, which is what lets the locality be stored.
		option.setIsNeedAddress(true);
		app.mLocationClient.setLocOption(option);
		app.mLocationClient.start();
		// The location is stored as lat,lng, and the locality goes to citynow, citylocation and
		// mLocationResult.
		assertEquals("31.2,121.5", ServerCase.prefs().getString("weidu", null));
		assertEquals("上海市", ServerCase.prefs().getString("citynow", null));
		assertEquals("上海市", ServerCase.prefs().getString("citylocation", null));
		assertEquals("上海市", app.mLocationResult.getText().toString());
	}
}
