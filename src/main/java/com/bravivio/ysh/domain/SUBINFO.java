/*
 * Holds a city_list of Parent_centent items, stored and returned by reference.
 */
package com.bravivio.ysh.domain;

import java.util.List;

public class SUBINFO {
	
	private List<Parent_centent> city_list;

	public List<Parent_centent> getCity_list() {
		return city_list;
	}

	public void setCity_list(List<Parent_centent> city_list) {
		this.city_list = city_list;
	}


}
