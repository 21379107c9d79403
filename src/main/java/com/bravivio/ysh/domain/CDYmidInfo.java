/*
 * Holds a single push_name string, which is null until setPush_name stores one.
 */
package com.bravivio.ysh.domain;

public class CDYmidInfo {

	private String push_name;
	
	public String getPush_name() {
		return push_name;
	}

	public void setPush_name(String push_name) {
		this.push_name = push_name;
	}
	
	
}
