package com.bravivio.ysh.domain;

/**
 * One activity row of the activity lists.
 */
public class HuodonglistInfo {

	private String activity_id;
	private String activity_name;
	private String activity_picture;
	private String activity_picture_two;
	private String activity_start_time;
	private String activity_end_time;
	private String merchant_address;
	private String flag;

	public String getActivity_id() {
		return activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public String getActivity_picture() {
		return activity_picture;
	}

	public String getActivity_picture_two() {
		return activity_picture_two;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public String getActivity_end_time() {
		return activity_end_time;
	}

	public String getMerchant_address() {
		return merchant_address;
	}

	public String getFlag() {
		return flag;
	}
}
