package com.bravivio.ysh.domain;

/**
 * An interest tag: parent tags (40061) and child tags (40062).
 */
public class BQoneInfo {

	private String tag_id;
	private String tag_name;
	private String required;
	private String appOneOrMore;

	public String getTag_id() {
		return tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public String getRequired() {
		return required;
	}

	public String getAppOneOrMore() {
		return appOneOrMore;
	}
}
