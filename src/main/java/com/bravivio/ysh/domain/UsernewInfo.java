/*
 * Read-only profile holder: username, name, sex, birthday, phone, email, invitation, domain and
 * identification. Each is an unparsed String, so birthday and sex carry whatever text was stored,
 * and any format is left to callers.
 */
package com.bravivio.ysh.domain;

/**
 * The user's profile (00004).
 */
public class UsernewInfo {

	private String username;
	private String name;
	private String sex;
	private String birthday;
	private String phone;
	private String email;
	private String invitation;
	private String domain;
	private String identification;

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getInvitation() {
		return invitation;
	}

	public String getDomain() {
		return domain;
	}

	public String getIdentification() {
		return identification;
	}
}
