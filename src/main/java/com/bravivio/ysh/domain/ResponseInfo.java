/*
 * Serializable bag of public fields, read and written directly with no accessors. The List fields
 * start as empty raw ArrayLists, so they are never null unless reassigned. Every String field,
 * groups and children start null, and state starts at 0.
 */
package com.bravivio.ysh.domain;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ResponseInfo implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	public String msg;
	
	
	
	
	public String blowTimes;
	
	public String favorableNumber;
	public String activity_name;
	
	
	public String page;
	
	
	public String evaluation_sum;
	public String evaluation_avg_score;
	
	
	public String password;
	public String username;
	public String phone;
	public String identification;
	public String birthday;
	
	public ArrayList<String>  groups;
	public SparseArray<LinkedList<String>> children;
	
	
	public String countDown;
	public String activity_id;
	public String activity_money;
	
	public String user_id;
	
	
	public String integral;
	public String flag;
	
	public String frequency;
	public String credit;
	
	public String invoice;
	
	
	public String use;
	
	
	public String merchantpicture_url;
	
	
	public String pagetotal;
	
	/**
	 * Raw, untyped lists: any element type can be added, and readers must cast what they take out.
	 */
	public List objlist=new ArrayList();
	public List btlist=new ArrayList();
	public List ctjlist=new ArrayList();
	public List activitylist=new ArrayList();
	public List btnlist=new ArrayList();
	public List btnlist2=new ArrayList();


	
	
	public List  prolist=new ArrayList();
	
	
	public int  state;
	public Object obj;
	
	
}
