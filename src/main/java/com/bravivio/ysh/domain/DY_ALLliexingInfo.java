/*
 * Holds itemtype_parentType and itemtype_name strings with matching accessors; the parent type is
 * kept as text, with no link to any other object.
 */
package com.bravivio.ysh.domain;

public class DY_ALLliexingInfo {

	private String itemtype_parentType;
	private String itemtype_name;
	
	
	public String getItemtype_parentType() {
		return itemtype_parentType;
	}
	public void setItemtype_parentType(String itemtype_parentType) {
		this.itemtype_parentType = itemtype_parentType;
	}
	public String getItemtype_name() {
		return itemtype_name;
	}
	public void setItemtype_name(String itemtype_name) {
		this.itemtype_name = itemtype_name;
	}
	
}
