/*
 * Serializable pair of a sub-category id and name, read through getters; serialVersionUID is
 * pinned instead of being computed.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;

/**
 * A sub category of Parent_listInfo.
 */
public class Parent_centent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sub_id;
	private String sub_name;

	public String getSub_id() {
		return sub_id;
	}

	public String getSub_name() {
		return sub_name;
	}
}
