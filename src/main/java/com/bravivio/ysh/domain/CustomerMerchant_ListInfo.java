/*
 * Plain holder for customermerchant_id and customermerchant_name strings, with a getter and setter
 * for each; it is not Serializable, and both fields stay null until set.
 */
package com.bravivio.ysh.domain;

public class CustomerMerchant_ListInfo {
	
	private String customermerchant_id;
	private String customermerchant_name;


	

	public String getCustomermerchant_id() {
		return customermerchant_id;
	}

	public void setCustomermerchant_id(String customermerchant_id) {
		this.customermerchant_id = customermerchant_id;
	}

	public String getCustomermerchant_name() {
		return customermerchant_name;
	}

	public void setCustomermerchant_name(String customermerchant_name) {
		this.customermerchant_name = customermerchant_name;
	}


	
}
