/*
 * Process-wide singleton that seeds default preferences when it is created and builds a location
 * client whose listener writes each fix back into those preferences. getInstance() returns the
 * object stored in onCreate, so it is null before the application has been created. addActivity
 * keeps each activity once, in registration order. exit() finishes every registered activity and
 * empties the list; nothing else removes an entry, so a finished activity stays listed until
 * exit().
 */
package com.bravivio.ysh.service;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bravivio.ysh.util.Params;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 应用: 定位, 打开的activity (exit() 全部关闭), 服务器地址和设备id
 */
public class LocationApplication extends Application {
	private static LocationApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();
	public LocationClient mLocationClient;
	public TextView mLocationResult;

	public static LocationApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		// A device id is generated only when none is stored, so once committed it stays the same
		// across launches.
		if (sp.getString(Params.Device_id, "").equals("")) {
			editor.putString(Params.Device_id, UUID.randomUUID().toString());
		}
		// 服务器地址, RequestUtil 和图片都从这个键读取
		if (sp.getString("http://22.37.17.249:8080", "").equals("")) {
			editor.putString("http://22.37.17.249:8080", Params.BASE_HTTP);
		}
		editor.commit();
		// 首页设置定位参数后再 start
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * 定位结果: 经纬度和城市存入配置文件, 城市显示在 mLocationResult
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LocationApplication.this).edit();
			// Saved as one "latitude,longitude" string, for example "31.2,121.4". It is written on
			// every fix, even when the city is unknown and the city keys are left as they were.
			editor.putString(Params.weidu, location.getLatitude() + "," + location.getLongitude());
			if (location.getCity() != null) {
				editor.putString(Params.CityNow, location.getCity());
				editor.putString(Params.CityLocation, location.getCity());
				if (mLocationResult != null) {
					mLocationResult.setText(location.getCity());
				}
			}
			editor.commit();
		}
	}
}
