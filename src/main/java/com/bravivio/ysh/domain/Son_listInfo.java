/*
 * Holds one child 班车 entry, linking a string id and name to the numeric id of its parent 班车.
 */
package com.bravivio.ysh.domain;

public class Son_listInfo {
	
	private int parent_id;//主班车id
	private String son_id;//班车id
	private String son_name;//班车名称

	public int getParent_id() {
		return parent_id;
	}
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
	public String getSon_id() {
		return son_id;
	}
	public void setSon_id(String son_id) {
		this.son_id = son_id;
	}
	public String getSon_name() {
		return son_name;
	}
	public void setSon_name(String son_name) {
		this.son_name = son_name;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Name and parent id are joined with no separator: name "A" with parent 12 gives "A12",
		// and a null name gives "null12".
		builder.append(son_name).append(parent_id);
		return builder.toString();
		
	}
}
