/*
 * Read-only holder of the user id and an app-info name, both strings.
 */
package com.bravivio.ysh.domain;

/**
 * The logged-in user (00000).
 */
public class UserInfo {

	private String user_id;
	private String appinfo_name;

	public String getUser_id() {
		return user_id;
	}

	public String getAppinfo_name() {
		return appinfo_name;
	}
}
