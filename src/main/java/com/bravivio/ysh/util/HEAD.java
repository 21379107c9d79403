/*
 * Builds the header map from default shared preferences: the device id, a city, and a latitude and
 * longitude taken from one stored string. Each hd call reloads the preferences and replaces the
 * static map and the public fields.
 */
package com.bravivio.ysh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装头文件
 * 
 */
public class HEAD {

	public String device_id;
	public String weidu;
	static Map maphead;

	public String latitude = "";
	public String longitude = "";// 经
	public String city_name = "";
	String[] strArray = null;

	public Map hd(Context context) {
		
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		maphead = new HashMap();
		device_id = sp.getString(Params.Device_id, "");
		weidu = sp.getString(Params.weidu, "");
		// A selected city wins over the current one; the current city is used only when no
		// selection is stored.
		if (sp.getString(Params.cityselec, "").equals("")) {
			city_name = sp.getString(Params.CityNow, "");
		} else {
			city_name = sp.getString(Params.cityselec, "");
		}

		if (!"".equals(weidu)) {
			// The stored value is split at the comma: "a,b" gives latitude "a" and longitude "b".
			strArray = weidu.split(",");
			System.out.println(weidu+","+strArray.length);
			if (strArray.length > 0) {
				latitude = strArray[0];
				longitude = strArray[1];
				
				System.out.println(latitude+","+longitude);
			}
		}
		// When no location is stored, latitude and longitude keep their earlier values, which
		// start as empty strings.
		maphead.put("device_id", device_id);
		maphead.put("longitude", longitude);// 经度
		maphead.put("latitude", latitude);// 维度
		maphead.put("city_name",city_name);
		return maphead;
	}

	public SharedPreferences sp;

}
