/*
 * Serializable holder of merchantpicture_url, activity_id and flag strings, each with a getter and
 * setter and null until set.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;

public class GuanggaoInfo implements Serializable{

	
	
	
	
	/**
	 * Fixed at 1 so that serialized copies keep loading while the class changes only in
	 * serialization-compatible ways.
	 */
	private static final long serialVersionUID = 1L;
	private String merchantpicture_url;
	private String activity_id;
	private String flag;
	
	
	
	
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getMerchantpicture_url() {
		return merchantpicture_url;
	}
	public void setMerchantpicture_url(String merchantpicture_url) {
		this.merchantpicture_url = merchantpicture_url;
	}

	
	
	
	
}
