/*
 * Read-only holder for one unread push: its title, its description, the activity id it points to
 * and a push record id, all as strings.
 */
package com.bravivio.ysh.domain;

/**
 * An unread message from the server (40014).
 */
public class PushInfo {

	private String push_title;
	private String push_description;
	private String push_activityId;
	private String push_pushrecordId;

	public String getPush_title() {
		return push_title;
	}

	public String getPush_description() {
		return push_description;
	}

	public String getPush_activityId() {
		return push_activityId;
	}

	public String getPush_pushrecordId() {
		return push_pushrecordId;
	}
}
