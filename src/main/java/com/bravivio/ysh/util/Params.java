/*
 * Holds shared constants: the server base address, page size, JSON keys for home page lists, the
 * database name and the shared-preference keys, plus static holders for two string arrays and one
 * string that last for the whole process.
 */
package com.bravivio.ysh.util;

import java.util.ArrayList;
import java.util.List;

public class Params {

	public final static String BASE_HTTP = "http://203.0.113.10:8080";// 服务器地址

	public final static String Page_size = "10";// 分页每一页的条数

	// 首页
	public final static String Jsonhome_button_list1 = "button_list1";
	public final static String Jsonhome_button_list2 = "button_list2";
	public final static String Jsonhome_activity_list = "activity_list";
	public final static String Jsonhome_merchantpicture_list = "merchantpicture_list";
	/**
	 * Unlike the other home keys, this value repeats the constant's own name instead of dropping
	 * the Jsonhome_ prefix.
	 */
	public final static String Jsonhome_merchant_list = "Jsonhome_merchant_list";

	/**
	 * Equal to DaoUtil.DBNAME but declared separately, so a rename must change both to keep them
	 * equal.
	 */
	public static final String DBNAME  = "ysh.db";

	// 配置文件的键值
	public static final String DUserName = "dusername";
	public static final String DPassword = "dpassword";

	public static final String UserId = "userid";
	public static final String UserName = "username";

	public static final String Mtype = "mtype";// 在首页点击那个按钮进入的列表
	/**
	 * HEAD.hd falls back to this key only when the cityselec value is empty or absent.
	 */
	public static final String CityNow = "citynow";
	public static final String cityselec = "cityselec";

	public static final String CityLocation = "citylocation";

	public static final String City = "city";

	public static final String StartWork = "startwork";

	public static final String Device_id = "Device_id";// 设备id

	/**
	 * HEAD.hd reads this key and splits its value at the comma into latitude and longitude.
	 */
	public static final String weidu = "weidu";// 维度

	public static final String Baidu_userid = "Baidu_userid";// 百度消息推送的user_id
	public static final String ChannelId = "ChannelId";// 频道Id

	public static final String countdown = "countdown";// 倒计时的秒数
	public static final String time = "time";// 存放退出时的时间
	public static final String sp_Updata = "sp_Updata";//优化信息首次点击更新不提示更新和第二次点击更新只提示更新一次 的存放位置

	public static final String lasttime = "lasttime";// 优化信息

	public static final String MOSVERSON = "mosverson";// 当前机子的版本 优化信息

	// 点击主界面
	public static final String TBlockPosition = "tBlockPosition";
	public static final String TEaraPosition = "tEaraPosition";

	public static final String Version = "version";

	public static final String Density = "density";
	public static final String DensityDpi = "densityDpi";
	
	/**
	 * Static final fixes only the reference, not the contents, so any code can add or clear items
	 * in this shared list.
	 */
	public static final List btn1_list = new ArrayList();

	public static String getMstron() {
		return mstron;
	}

	public static void setMstron(String mstron) {
		Params.mstron = mstron;
	}

	public static String[] getMstr_tag() {
		return mstr_tag;
	}

	public static void setMstr_tag(String[] mstr_tag) {
		Params.mstr_tag = mstr_tag;
	}

	public static String[] getMstr() {
		return mstr;
	}

	public static void setMstr(String[] mstr) {
		Params.mstr = mstr;
	}

	/**
	 * These statics start as null and change only through the setters, so readers must handle null
	 * until a setter has run.
	 */
	private static String[] mstr;
	private static String[] mstr_tag;
	private static String mstron = null;
}
