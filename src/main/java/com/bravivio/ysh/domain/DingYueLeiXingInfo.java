/*
 * Holds itemtype_id and itemtype_address strings; the id is a String, not a number, and both
 * fields stay null until set.
 */
package com.bravivio.ysh.domain;

public class DingYueLeiXingInfo {
	
	
	private String itemtype_id;
	private String itemtype_address;
	public String getItemtype_id() {
		return itemtype_id;
	}
	public void setItemtype_id(String itemtype_id) {
		this.itemtype_id = itemtype_id;
	}
	public String getItemtype_address() {
		return itemtype_address;
	}
	public void setItemtype_address(String itemtype_address) {
		this.itemtype_address = itemtype_address;
	}

	
}
