/*
 * Holds only merchantround_id, without the name field or the Serializable marker of
 * Merchantround_listInfo.
 */
package com.bravivio.ysh.domain;

public class Merchantround_list_Info {
	

	private String merchantround_id;


	public String getMerchantround_id() {
		return merchantround_id;
	}

	public void setMerchantround_id(String merchantround_id) {
		this.merchantround_id = merchantround_id;
	}
	
	
}
