/*
 * Mutable holder for one stored message: every field is a String with a plain getter and setter,
 * and none is checked, so null or empty values pass through unchanged. Apart from its own id,
 * title, content, type and time, it carries a user id, an activity id and a push record id that
 * link the message to other records. The time is text, so any parsing or ordering of it is up to
 * the caller.
 */
package com.bravivio.ysh.domain;

/**
 * A read message as the local database keeps it.
 */
public class MessageInfo {

	private String message_id;
	private String user_id;
	private String message_title;
	private String message_content;
	private String activity_id;
	private String message_type;
	private String message_time;
	private String pushrecordId;

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMessage_title() {
		return message_title;
	}

	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getMessage_time() {
		return message_time;
	}

	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}

	public String getPushrecordId() {
		return pushrecordId;
	}

	public void setPushrecordId(String pushrecordId) {
		this.pushrecordId = pushrecordId;
	}
}
