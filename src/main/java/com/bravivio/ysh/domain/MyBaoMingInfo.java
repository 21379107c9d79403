/*
 * Read-only holder for one sign-up entry: the activity id, name, picture, start and end times, an
 * overdue value and a favorable number. All are text with getters only, and none is parsed or
 * checked.
 */
package com.bravivio.ysh.domain;

/**
 * One of my sign-ups (40071, 40072).
 */
public class MyBaoMingInfo {

	private String activity_id;
	private String activity_name;
	private String activity_picture;
	private String activity_start_time;
	private String activity_end_time;
	private String overdue;
	private String favorable_number;

	public String getActivity_id() {
		return activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public String getActivity_picture() {
		return activity_picture;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public String getActivity_end_time() {
		return activity_end_time;
	}

	public String getOverdue() {
		return overdue;
	}

	public String getFavorable_number() {
		return favorable_number;
	}
}
