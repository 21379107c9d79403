/*
 * Carries one activity's fields as plain strings, read and written only through matching getter
 * and setter pairs. Nothing is parsed or checked, so times, phone and favorable_number are stored
 * exactly as given. Any field that is never set stays null.
 */
package com.bravivio.ysh.domain;

/**
 * Has no equals or hashCode, so two instances with identical fields still compare unequal with
 * equals.
 */
public class BaomingXiangqingIno {

	private String activity_id;
	private String activity_picture;
	private String activity_name;
	/**
	 * Start and end times are raw strings; nothing here orders them or checks that the start
	 * precedes the end.
	 */
	private String activity_start_time;
	private String activity_end_time;
	private String activity_merchantphone;
	private String activity_detail;
	/**
	 * Held as a String, so callers must parse it before any arithmetic, and a non-numeric value is
	 * accepted here.
	 */
	private String favorable_number;
	private String activity_participate;
	private String activity_pushobjectName;

	public String getActivity_participate() {
		return activity_participate;
	}

	public void setActivity_participate(String activity_participate) {
		this.activity_participate = activity_participate;
	}

	public String getActivity_pushobjectName() {
		return activity_pushobjectName;
	}

	public void setActivity_pushobjectName(String activity_pushobjectName) {
		this.activity_pushobjectName = activity_pushobjectName;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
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

	public String getActivity_merchantphone() {
		return activity_merchantphone;
	}

	public void setActivity_merchantphone(String activity_merchantphone) {
		this.activity_merchantphone = activity_merchantphone;
	}

	public String getActivity_detail() {
		return activity_detail;
	}

	public void setActivity_detail(String activity_detail) {
		this.activity_detail = activity_detail;
	}

	public String getFavorable_number() {
		return favorable_number;
	}

	public void setFavorable_number(String favorable_number) {
		this.favorable_number = favorable_number;
	}

	/**
	 * Declared after the other accessors but behaves like every other field: it is null until
	 * setFlag is called.
	 */
	private String flag;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
