/*
 * Serializable pairing of a dis_name string with a list of Merchantround_listInfo items; the list
 * is stored and returned by reference, so every holder of it sees any edit.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;
import java.util.List;

public  class City_ListInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String dis_name;
	
	private List<Merchantround_listInfo> merchantround_list;

	public String getDis_name() {
		return dis_name;
	}

	public void setDis_name(String dis_name) {
		this.dis_name = dis_name;
	}

	public List<Merchantround_listInfo> getMerchantround_list() {
		return merchantround_list;
	}

	public void setMerchantround_list(List<Merchantround_listInfo> merchantround_list) {
		this.merchantround_list = merchantround_list;
	}
	
}
