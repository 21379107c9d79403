/*
 * Read-only holder for one coupon: the activity name, start and end times, favorable number, money
 * amount and merchant name. The amount and the times are strings, so callers do any numeric or
 * date parsing.
 */
package com.bravivio.ysh.domain;

/**
 * One of my coupons (40002).
 */
public class YouHuiQuanInfo {

	private String activity_name;
	private String activity_end_time;
	private String activity_start_time;
	private String favorable_number;
	private String activity_money;
	private String merchant_name;

	public String getActivity_name() {
		return activity_name;
	}

	public String getActivity_end_time() {
		return activity_end_time;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public String getFavorable_number() {
		return favorable_number;
	}

	public String getActivity_money() {
		return activity_money;
	}

	public String getMerchant_name() {
		return merchant_name;
	}
}
