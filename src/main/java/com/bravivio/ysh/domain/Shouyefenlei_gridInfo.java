/*
 * Read-only holder of one home-page button: its id, name and URL, plus a countdown value that is
 * kept as text, not a number.
 */
package com.bravivio.ysh.domain;

/**
 * A home page button.
 */
public class Shouyefenlei_gridInfo {

	private String button_id;
	private String button_name;
	private String button_url;
	private String countDown;

	public String getButton_id() {
		return button_id;
	}

	public String getButton_name() {
		return button_name;
	}

	public String getButton_url() {
		return button_url;
	}

	public String getCountDown() {
		return countDown;
	}
}
