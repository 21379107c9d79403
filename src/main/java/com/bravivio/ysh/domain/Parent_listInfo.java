/*
 * Serializable holder of parent_name, parent_id and a sub_list of Parent_centent items; the list
 * is stored and returned by reference, so the caller and this object share one list.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;
import java.util.List;

public  class Parent_listInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String parent_name;
	private String parent_id;
	private List<Parent_centent> sub_list;

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public List<Parent_centent> getSub_list() {
		return sub_list;
	}

	public void setSub_list(List<Parent_centent> sub_list) {
		this.sub_list = sub_list;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	
}
