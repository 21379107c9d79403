/*
 * Carries the detail of one activity together with its merchant name, merchant start and end
 * times, address, phone, id and coordinates, all as strings. Every field has a getter and setter
 * that store and return the value unchanged, and any field that is never set stays null. Unlike
 * several sibling holders, it does not implement Serializable.
 */
package com.bravivio.ysh.domain;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor and are
 * filled in through setters.
 */
public class HuoDongXiangxiInfo {
	
	private String activity_picture;
	private String activity_name;
	/**
	 * Activity times are raw strings; nothing here parses them or checks that the start comes
	 * before the end.
	 */
	private String activity_start_time;
	private String activity_end_time;
	private String activity_pushobjectName;
	private String activity_merchantName;
	/**
	 * This second pair of times belongs to the merchant and is kept apart from the activity's own
	 * times.
	 */
	private String activity_merchantStartTime;
	private String activity_merchantEndTime;
	private String activity_merchantAddress;
	private String activity_detail;
	/**
	 * Kept as text alongside the coordinates below; nothing in this class computes it from them.
	 */
	private String activity_juli;
	private String activity_merchantPhone;
	/**
	 * flag, activity_type and use are free-form strings; this class enforces no set of allowed
	 * values.
	 */
	private String flag;
	private String activity_type;
	private String activity_merchantId;
	private String use;
	/**
	 * A String even if it holds a count, so callers must parse it before doing arithmetic.
	 */
	private String activitynowGross;
	
	/**
	 * Coordinates are stored as text; a caller that needs numbers must parse both and handle null
	 * or malformed values itself.
	 */
	private String merchant_longitude;
	private String merchant_latitude;
	
	/**
	 * Declared apart from the other fields, and read or written only through its own accessors
	 * below.
	 */
	private String countDown;
	

	

	public String getCountDown() {
		return countDown;
	}

	public void setCountDown(String countDown) {
		this.countDown = countDown;
	}

	/**
	 * Latitude accessors come before longitude ones, the reverse of the field order; the order has
	 * no effect on behaviour.
	 */
	public String getMerchant_latitude() {
		return merchant_latitude;
	}

	public void setMerchant_latitude(String merchant_latitude) {
		this.merchant_latitude = merchant_latitude;
	}

	public String getMerchant_longitude() {
		return merchant_longitude;
	}

	public void setMerchant_longitude(String merchant_longitude) {
		this.merchant_longitude = merchant_longitude;
	}

	public String getActivitynowGross() {
		return activitynowGross;
	}

	public void setActivitynowGross(String activitynowGross) {
		this.activitynowGross = activitynowGross;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getActivity_merchantId() {
		return activity_merchantId;
	}

	public void setActivity_merchantId(String activity_merchantId) {
		this.activity_merchantId = activity_merchantId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}

	public String getActivity_merchantPhone() {
		return activity_merchantPhone;
	}

	public void setActivity_merchantPhone(String activity_merchantPhone) {
		this.activity_merchantPhone = activity_merchantPhone;
	}

	public String getActivity_picture() {
		return activity_picture;
	}

	public void setActivity_picture(String activity_picture) {
		this.activity_picture = activity_picture;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public void setActivity_start_time(String activity_start_time) {
		this.activity_start_time = activity_start_time;
	}

	public String getActivity_end_time() {
		return activity_end_time;
	}

	public void setActivity_end_time(String activity_end_time) {
		this.activity_end_time = activity_end_time;
	}

	public String getActivity_pushobjectName() {
		return activity_pushobjectName;
	}

	public void setActivity_pushobjectName(String activity_pushobjectName) {
		this.activity_pushobjectName = activity_pushobjectName;
	}

	public String getActivity_merchantName() {
		return activity_merchantName;
	}

	public void setActivity_merchantName(String activity_merchantName) {
		this.activity_merchantName = activity_merchantName;
	}

	public String getActivity_merchantStartTime() {
		return activity_merchantStartTime;
	}

	public void setActivity_merchantStartTime(String activity_merchantStartTime) {
		this.activity_merchantStartTime = activity_merchantStartTime;
	}

	public String getActivity_merchantEndTime() {
		return activity_merchantEndTime;
	}

	public void setActivity_merchantEndTime(String activity_merchantEndTime) {
		this.activity_merchantEndTime = activity_merchantEndTime;
	}

	public String getActivity_merchantAddress() {
		return activity_merchantAddress;
	}

	public void setActivity_merchantAddress(String activity_merchantAddress) {
		this.activity_merchantAddress = activity_merchantAddress;
	}

	public String getActivity_detail() {
		return activity_detail;
	}

	public void setActivity_detail(String activity_detail) {
		this.activity_detail = activity_detail;
	}

	public String getActivity_juli() {
		return activity_juli;
	}

	public void setActivity_juli(String activity_juli) {
		this.activity_juli = activity_juli;
	}
	
	
	

}
