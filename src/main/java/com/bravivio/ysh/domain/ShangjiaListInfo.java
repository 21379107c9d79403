/*
 * Serializable holder of one merchant's picture, name, id, position, address, two activity times
 * and the merchant_gaishu1 and merchant_gaishu2 text. Its only constructor takes picture, name and
 * id; the other fields stay null until their setters run.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;

public class ShangjiaListInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String merchant_picture;
	private String merchant_name;
	private String merchant_id;
	private String merchant_position;
	private String merchant_address;
	
	
	public String getMerchant_address() {
		return merchant_address;
	}
	public void setMerchant_address(String merchant_address) {
		this.merchant_address = merchant_address;
	}
	public String getMerchant_position() {
		return merchant_position;
	}
	public void setMerchant_position(String merchant_position) {
		this.merchant_position = merchant_position;
	}
	/**
	 * One of two setters for merchant_id; setMerchaant_id below assigns the same field, so either
	 * spelling gives the same result.
	 */
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	
	
	/**
	 * Both times are raw strings with no ordering or format check.
	 */
	private String activity_start_time;
	private String activity_end_time;
	
	
	private String merchant_gaishu1;
	private String merchant_gaishu2;

	
	
	
	
	public String getMerchant_gaishu1() {
		return merchant_gaishu1;
	}
	public void setMerchant_gaishu1(String merchant_gaishu1) {
		this.merchant_gaishu1 = merchant_gaishu1;
	}
	public String getMerchant_gaishu2() {
		return merchant_gaishu2;
	}
	public void setMerchant_gaishu2(String merchant_gaishu2) {
		this.merchant_gaishu2 = merchant_gaishu2;
	}
	public String getActivity_start_time() {
		return activity_start_time;
	}
	public void setActivity_start_time(String activity_start_time) {
		this.activity_start_time = activity_start_time;
	}
	public String getActivity_end_time() {
		return activity_end_time;
	}
	public void setActivity_end_time(String activity_end_time) {
		this.activity_end_time = activity_end_time;
	}
	/**
	 * Because this constructor is declared, Java adds no no-argument constructor, so every
	 * instance needs these three values up front.
	 */
	public ShangjiaListInfo(String merchant_picture, String merchant_name,String merchant_id) {
		super();
		this.merchant_picture = merchant_picture;
		this.merchant_name = merchant_name;
		this.merchant_id=merchant_id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}
	/**
	 * Same effect as setMerchant_id above.
	 */
	public void setMerchaant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_picture() {
		return merchant_picture;
	}
	public void setMerchant_picture(String merchant_picture) {
		this.merchant_picture = merchant_picture;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	
}
