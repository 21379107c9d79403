package com.bravivio.ysh.domain;

/**
 * The latest version of the app (50003).
 */
public class PanduanshengjiInfo {

	private String version_number;
	private String version_url;

	public String getVersion_number() {
		return version_number;
	}

	public String getVersion_url() {
		return version_url;
	}
}
