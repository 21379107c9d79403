/*
 * Serializable holder of activity_id, activity_picture and flag strings, each null until set; it
 * matches Homehuodong field for field, but neither class extends the other, so one cannot be cast
 * to the other.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;

public class HomelistInfo implements Serializable {
	
	public static final long serialVersionUID = 1L;
	private String activity_id;
	private String activity_picture;
	private String flag;
	
	
	
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getActivity_picture() {
		return activity_picture;
	}
	public void setActivity_picture(String activity_picture) {
		this.activity_picture = activity_picture;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	
}
