/*
 * Holds one map merchant's name and its latitude and longitude, each kept as text and exposed
 * through getters only.
 */
package com.bravivio.ysh.domain;

/**
 * A merchant on the map (20009).
 */
public class MapListInfo {

	private String merchant_latitude;
	private String merchant_longitude;
	private String merchant_name;

	public String getMerchant_latitude() {
		return merchant_latitude;
	}

	public String getMerchant_longitude() {
		return merchant_longitude;
	}

	public String getMerchant_name() {
		return merchant_name;
	}
}
