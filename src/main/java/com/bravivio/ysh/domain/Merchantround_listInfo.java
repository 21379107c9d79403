/*
 * Serializable holder of merchantround_id and merchantround_name strings; lists of it sit inside
 * City_ListInfo, so this class must stay serializable for that holder to serialize.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;

public class Merchantround_listInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String merchantround_id;

	private String merchantround_name;

	public String getMerchantround_id() {
		return merchantround_id;
	}

	public void setMerchantround_id(String merchantround_id) {
		this.merchantround_id = merchantround_id;
	}

	public String getMerchantround_name() {
		return merchantround_name;
	}

	public void setMerchantround_name(String merchantround_name) {
		this.merchantround_name = merchantround_name;
	}

}
