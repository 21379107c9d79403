/*
 * Posts a request map as name-value pairs to one servlet path and turns the JSON reply into a
 * ResponseInfo for the caller. ysh calls opRequest and reads the whole stream into one string. It
 * splits that string into head and data, then branches on the head's return code and transaction
 * code. Each transaction code picks a state constant, copies plain fields and, in many cases,
 * parses list strings into the ResponseInfo's lists through Gson TypeTokens. The last head, data
 * and several raw list strings sit in public static fields, so each call overwrites what earlier
 * ones left and concurrent calls share them. For transaction 10001, the default SharedPreferences
 * act as a cache that decides whether three lists are passed on or set to null.
 */
package com.bravivio.ysh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.bravivio.ysh.domain.BQoneInfo;
import com.bravivio.ysh.domain.BaomingXiangqingIno;
import com.bravivio.ysh.domain.CDYmidInfo;
import com.bravivio.ysh.domain.City_ListInfo;
import com.bravivio.ysh.domain.City_father;
import com.bravivio.ysh.domain.CustomerMerchant_ListInfo;
import com.bravivio.ysh.domain.DY_ALLliexingInfo;
import com.bravivio.ysh.domain.DingYueLeiXingInfo;
import com.bravivio.ysh.domain.GuanggaoInfo;
import com.bravivio.ysh.domain.Homehuodong;
import com.bravivio.ysh.domain.HuoDongXiangxiInfo;
import com.bravivio.ysh.domain.HuodonglistInfo;
import com.bravivio.ysh.domain.MapListInfo;
import com.bravivio.ysh.domain.Merchantround_list_Info;
import com.bravivio.ysh.domain.MyBaoMingInfo;
import com.bravivio.ysh.domain.PanduanshengjiInfo;
import com.bravivio.ysh.domain.Parent_listInfo;
import com.bravivio.ysh.domain.Pingjialist_Info;
import com.bravivio.ysh.domain.PushInfo;
import com.bravivio.ysh.domain.ResponseHead;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.domain.RewardListInfo;
import com.bravivio.ysh.domain.ShangjiaListInfo;
import com.bravivio.ysh.domain.Shouyefenlei_gridInfo;
import com.bravivio.ysh.domain.UserInfo;
import com.bravivio.ysh.domain.UsernewInfo;
import com.bravivio.ysh.domain.YouHuiQuanInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class RequestUtil {
	/**
	 * Set only by transaction 00004 and kept after the call, so other code can read the last
	 * parsed UsernewInfo. It keeps its old value when later calls fail or return other codes.
	 */
	public static UsernewInfo myobj;
	private static final String TAG = "RequestUtil";
	/**
	 * Raw data member of the most recent reply. It is overwritten on every call that gets as far
	 * as parsing the JSON, before the head has been checked.
	 */
	public static String data_data;
	/**
	 * Raw head member of the most recent reply, parsed into obj right after it is read.
	 */
	public static String data_head;
	private static final boolean isdebug = true;
	/**
	 * Head of the latest reply. ysh reads ret_code, trans_code and ret_mesg from it, and it stays
	 * readable after the call.
	 */
	public static ResponseHead obj;
	/**
	 * Set only by transaction 50003, and also returned in that reply's obj.
	 */
	public static PanduanshengjiInfo pdinfo;
	public static final int  MSG_SUCC = 1; // 请求成功
	public static final int  MSG_FAIL = 2;
	public static final int  MSG_EXCEPTION = 3; // 请求异常
	public static final int  MSG_TIMEOUT = 4; // 请求超时
	/**
	 * MSG_SUCCT through MSG_SUCCONLY are chosen per transaction code below, not sent by the
	 * server. For example, 00002, 00003, 30003 and 40052 all report MSG_SUCCT, while 00000, 30007
	 * and 30008 report MSG_SUCCDL.
	 */
	public static final int  MSG_SUCCT = 5;
	public static final int  MSG_SUCCTT = 6;
	public static final int  MSG_SUCCDL = 7;
	public static final int  MSG_SUCCLQ = 8;
	public static final int  MSG_SUCCDELA = 9;
	public static final int  MSG_SUCCGX = 9;
	public static final int  MSG_SUCCJ = 10;
	public static final int  MSG_SUCCREFRESH = 11;
	public static final int  MSG_SUCCONLY = 12;
	 static List<City_father> CF = new ArrayList<City_father>();
	 static ArrayList<String> groups = new ArrayList<String>();

	static String group[];
	static LinkedList<String> tItem;

	private static SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	static String gridViewChild[][];
	/**
	 * Raw JSON text of the named lists from the latest reply that carried them. Each branch
	 * overwrites only the fields it reads, so values from earlier calls stay in the others. For
	 * 10001, three of them are set to null when unchanged.
	 */
	public static String merchantpicture_list=null;
	public static String merchant_list=null;
	public static String activity_list=null;
	public static String parent_list=null;
	public static String son_list=null;
	public static String dis_list =null;
	public static String itemtype_list =null;
	public static String merchantround_list =null;
	public static String pro_list =null;
	public static String favorable_list =null;
	public static String subTagList =null;
	public static String customermerchant_list =null;
	public static String button_list1 =null;
	public static String parentTag_list =null;
	public static String button_list2 =null;
	public static String city_list =null;
	public static String maplist =null;
	private static final String PushInfo =null;
	public static String push_list =null;
	public static String evaluation_list =null;
	/**
	 * Performs one request and returns a new ResponseInfo. Read and parse failures inside the try
	 * are caught and reported as MSG_EXCEPTION. What the lists and plain fields hold depends on
	 * the transaction code in the reply head, so callers must know which code they asked for
	 * before reading them.
	 */
	public static ResponseInfo ysh(Context context,Map<String, String> reqMap) {
		// Appended to the base address read in opRequest. Every transaction posts to this one
		// path, and the reply's trans_code selects the parsing below.
		String path = "/BankOfMerchant/JsonServlet.do";
		// Created before the request, so every exit path returns this same object with whatever
		// state and msg were set last.
		ResponseInfo responseInfo = new ResponseInfo();
		// opRequest returns null on any failure. The null check below then skips all parsing, and
		// the ResponseInfo comes back as MSG_EXCEPTION.
		InputStream is = opRequest(context, path, reqMap);
		// Needed only by transaction 10001, which compares cached list strings with the new ones.
		// Other branches never touch the preferences.
		SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit=settings.edit();
		try {
			if(is != null ) {
				// Lines are appended without separators. JSON needs no line breaks between tokens,
				// so the parsed result is unchanged. The reader uses the platform default charset.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String tmp = null;
				while ((tmp = reader.readLine()) != null) {
					sb.append(tmp);
				}
				log("json response --->> " + sb.length());
				try {


					// The body must be a JSON object with head and data members. Both are taken
					// out as strings and parsed again below.
					Map<String, String> jsonMap = JsonUtil.parseJsonObject(sb
							.toString());
					data_head = jsonMap.get("head");
					data_data = jsonMap.get("data");
					if(jsonMap!= null){
						log("data+data_data:>>>>"+data_head);
					// The anonymous TypeToken subclass records the target type at runtime so
					// JsonUtil can build a ResponseHead. The same pattern is used for every list
					// type below, because generic arguments are otherwise erased.
					Type typehead = new  TypeToken<ResponseHead>(){}.getType();
					obj=(ResponseHead) JsonUtil.getObjFromJson(data_head, typehead);
					// The branch chain runs only for ret_code 0000 with non-empty data. For
					// example, a head with ret_code 0000 and data "" skips it, fails the 0001 test
					// and ends as MSG_TIMEOUT. If getRet_code returns null, equals throws here,
					// and the inner catch reports MSG_EXCEPTION.
					if(obj.getRet_code().equals("0000")&&data_data!=null&&!data_data.equals("")){

						// Trans codes are compared as strings in sequence, and the first match
						// wins. An unmatched code leaves state as the new ResponseInfo started.
						// 10002 fills three lists: activities into activitylist, cities into
						// ctjlist and push entries into objlist, with paging copied as the
						// server's strings.
						if(obj.getTrans_code().equals("10002")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");

							// The raw strings are kept in static fields as well, replacing what
							// earlier calls stored there.
							push_list=map.get("push_list");
							city_list=map.get("city_list");
							activity_list=map.get("activity_list");
							if(activity_list!=null){
								Type typeadlist = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(activity_list, typeadlist);
								// Appends to the list the new ResponseInfo already holds. An
								// absent list member leaves that list as it was, not null.
								responseInfo.activitylist.addAll(d);
							}
							if(city_list!=null){
								Type typebtn = new  TypeToken<List<City_ListInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(city_list, typebtn);
								responseInfo.ctjlist.addAll(act);
							}
							if(push_list!=null){
								Type typemid = new  TypeToken<List<CDYmidInfo>>(){}.getType();
								List mid=JsonUtil.getListFromJson(push_list, typemid);
								responseInfo.objlist.addAll(mid);
							}
						}else if(obj.getTrans_code().equals("10003")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;

							merchant_list=map.get("merchant_list");
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							if(merchant_list!=null){
								Type typeadlist = new  TypeToken<List<ShangjiaListInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(merchant_list, typeadlist);
								responseInfo.objlist.addAll(d);
							}

						}else if(obj.getTrans_code().equals("00000")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCDL;
							Type typeadlist = new  TypeToken<UserInfo>(){}.getType();
							UserInfo objj=(UserInfo) JsonUtil.getObjFromJson(data_data, typeadlist);
							responseInfo.obj=objj;
							responseInfo.msg=obj.getRet_mesg();

						}else if(obj.getTrans_code().equals("00001")){
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();

						}else if(obj.getTrans_code().equals("00002")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							responseInfo.msg=obj.getRet_mesg();

						}else if(obj.getTrans_code().equals("00003")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							responseInfo.msg=obj.getRet_mesg();
							responseInfo.username=map.get("username");
						}else if(obj.getTrans_code().equals("00004")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							Type typobj = new  TypeToken<UsernewInfo>(){}.getType();
							myobj=(UsernewInfo) JsonUtil.getObjFromJson(data_data, typobj);
							responseInfo.obj=myobj;

						}else if(obj.getTrans_code().equals("00005")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCTT;
							responseInfo.msg=obj.getRet_mesg();
						}else if(obj.getTrans_code().equals("10001")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;

							// cached lists are only parsed again when the server sends something new
							String	btn1=settings.getString("button_list1", "");
							String	btn2=settings.getString("button_list2", "");
							String	merchanpict=settings.getString("merchantpicture_list", "");
							settings.getString("Jsonhome_merchant_list", "");
							settings.getString("activity_list", "");
							// These raw strings come from this reply. The three compared ones may
							// be replaced by null below when they match the cache.
							merchantpicture_list=map.get("merchantpicture_list");
							merchant_list=map.get("merchant_list");
							activity_list=map.get("activity_list");
							button_list1=map.get("button_list1");
							button_list2=map.get("button_list2");
							// Example: if the stored string equals the new one, button_list1
							// becomes null and btnlist ends up null, meaning nothing changed. If
							// the server omits button_list1, equals(null) is false and putString
							// with a null value removes the key; button_list1 is still null, so
							// btnlist is null too.
							if(!btn1.equals(button_list1)){
								edit.remove("button_list1");
								edit.putString("button_list1",button_list1);
								// commit writes synchronously on the calling thread, once for each
								// list that changed.
								edit.commit();
							}else{
								button_list1=null;
							}
							if(!btn2.equals(button_list2)){
								edit.remove("button_list2");
								edit.putString("button_list2",button_list2);
								edit.commit();
							}else{
								button_list2=null;
							}
							if(!merchanpict.equals(merchantpicture_list)){
								edit.remove("merchantpicture_list");
								edit.putString("merchantpicture_list",merchantpicture_list);
								edit.commit();
							}else{
								merchantpicture_list=null;
							}

							// Here a list that is absent or unchanged replaces the ResponseInfo
							// list with null instead of leaving it empty. Callers must therefore
							// null-check ctjlist, objlist, activitylist, btnlist and btnlist2 for
							// this code. Merchant and activity lists are null only when the reply
							// lacks them.
							if(merchantpicture_list!=null){
								Type typeadlist = new  TypeToken<List<GuanggaoInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(merchantpicture_list, typeadlist);
								responseInfo.ctjlist.addAll(d);
							}else{
								responseInfo.ctjlist=null;

							}
							if(merchant_list!=null){
								Type typeadlist1 = new  TypeToken<List<ShangjiaListInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(merchant_list, typeadlist1);
								responseInfo.objlist.addAll(d);
							}else{
								responseInfo.objlist=null;
							}
							if(activity_list!=null){
								Type typehuodong = new  TypeToken<List<Homehuodong>>(){}.getType();
								List d=JsonUtil.getListFromJson(activity_list, typehuodong);
								responseInfo.activitylist.addAll(d);
							}else{
								responseInfo.activitylist=null;

							}

							// Both button lists share the element type Shouyefenlei_gridInfo but
							// land in separate lists, btnlist and btnlist2.
							if(button_list1!=null){

								Type typebtn = new  TypeToken<List<Shouyefenlei_gridInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(button_list1, typebtn);
								responseInfo.btnlist.addAll(act);
							}else{
								responseInfo.btnlist=null;
							}
							if(button_list2!=null){

								Type typebtn1 = new  TypeToken<List<Shouyefenlei_gridInfo>>(){}.getType();
								List act1=JsonUtil.getListFromJson(button_list2, typebtn1);
								responseInfo.btnlist2.addAll(act1);
							}else{
								responseInfo.btnlist2=null;
							}
						}
						else if(obj.getTrans_code().equals("10004")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							pro_list=map.get("pro_list");
							responseInfo.flag=map.get("flag");
							if(pro_list!=null){
								Type typebtn = new  TypeToken<List<City_father>>(){}.getType();
								List act=JsonUtil.getListFromJson(pro_list, typebtn);
								responseInfo.objlist.addAll(act);

							}
						}else if(obj.getTrans_code().equals("10005")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCREFRESH;
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							activity_list=map.get("activity_list");
							if(activity_list!=null){
								Type typeadlist = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(activity_list, typeadlist);
								responseInfo.activitylist.addAll(d);
							}
						}
						else if(obj.getTrans_code().equals("20001")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							merchantround_list=map.get("merchantround_list");
							responseInfo.flag=map.get("flag");
							responseInfo.activity_id=map.get("activity_id");
							responseInfo.merchantpicture_url=map.get("merchantpicture_url");
							if(merchantround_list!=null){
								Type typeadlist = new  TypeToken<List<Merchantround_list_Info>>(){}.getType();
								List d=JsonUtil.getListFromJson(merchantround_list, typeadlist);
								responseInfo.activitylist.addAll(d);
							}
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("20010")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							activity_list=map.get("activity_list");
							parent_list=map.get("parent_list");
							city_list=map.get("city_list");
							if(activity_list!=null){
								Type typeadlistsearch = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d1=JsonUtil.getListFromJson(activity_list, typeadlistsearch);
								responseInfo.activitylist.addAll(d1);
								responseInfo.page=map.get("current_page");
								responseInfo.pagetotal=map.get("total_pages");
							}
							if(parent_list!=null){
								Type typebtns = new  TypeToken<List<Parent_listInfo>>(){}.getType();
								List acts=JsonUtil.getListFromJson(parent_list, typebtns);
								responseInfo.objlist.addAll(acts);
							}

							if(city_list!=null){
								Type typebtn2 = new  TypeToken<List<City_ListInfo>>(){}.getType();
								List act2=JsonUtil.getListFromJson(city_list, typebtn2);
								responseInfo.ctjlist.addAll(act2);
							}
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("30003")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;

							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("30004")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCTT;
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("30005")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							activity_list=map.get("activity_list");
							if(activity_list!=null){
								Type typeadlist = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(activity_list, typeadlist);
								responseInfo.activitylist.addAll(d);

							}

							customermerchant_list=map.get("customermerchant_list");
							if(customermerchant_list!=null){
								Type typecust = new  TypeToken<List<CustomerMerchant_ListInfo>>(){}.getType();
								List mid=JsonUtil.getListFromJson(customermerchant_list,typecust );
								responseInfo.btlist.addAll(mid);
							}
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("30006")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCDELA;
							customermerchant_list=map.get("customermerchant_list");
							if(customermerchant_list!=null){
								Type typelistob = new  TypeToken<List<CustomerMerchant_ListInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(customermerchant_list, typelistob);
								responseInfo.btlist.addAll(d);
							}
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("30007")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCDL;
							activity_list=map.get("activity_list");
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							if(activity_list!=null){
								Type typeadlist = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(activity_list, typeadlist);
								responseInfo.activitylist.addAll(d);
							}
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("30008")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCDL;
							responseInfo.msg="del";

						}
						else if(obj.getTrans_code().equals("30009")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("20002")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							activity_list=map.get("activity_list");
							parent_list=map.get("parent_list");
							city_list=map.get("city_list");
							if(activity_list!=null){
								Type typeadlistsearch = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d1=JsonUtil.getListFromJson(activity_list, typeadlistsearch);
								responseInfo.activitylist.addAll(d1);
								responseInfo.page=map.get("current_page");
								responseInfo.pagetotal=map.get("total_pages");
							}
							if(parent_list!=null){
								Type typebtns = new  TypeToken<List<Parent_listInfo>>(){}.getType();
								List acts=JsonUtil.getListFromJson(parent_list, typebtns);
								responseInfo.objlist.addAll(acts);
							}
							if(city_list!=null){
								Type typebtn2 = new  TypeToken<List<City_ListInfo>>(){}.getType();
								List act2=JsonUtil.getListFromJson(city_list, typebtn2);
								responseInfo.ctjlist.addAll(act2);
							}
						}
						else if(obj.getTrans_code().equals("20004")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							evaluation_list=map.get("evaluation_list");
							if(evaluation_list!=null){
								Type typebtn = new  TypeToken<List<Pingjialist_Info>>(){}.getType();
								List act=JsonUtil.getListFromJson(evaluation_list, typebtn);
								responseInfo.objlist.addAll(act);

							}
							Type typeadlist = new  TypeToken<HuoDongXiangxiInfo>(){}.getType();
							HuoDongXiangxiInfo o=(HuoDongXiangxiInfo) JsonUtil.getObjFromJson(data_data, typeadlist);
							responseInfo.obj=o;
						}
						else if(obj.getTrans_code().equals("20007")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							responseInfo.msg=obj.getRet_mesg();
							activity_list=map.get("activity_list");
							if(activity_list!=null){
								Type typeadlist = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(activity_list, typeadlist);
								responseInfo.activitylist.addAll(d);
							}

						}
						else if(obj.getTrans_code().equals("20008")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCJ;
							responseInfo.msg=obj.getRet_mesg();
							activity_list=map.get("activity_list");
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							if(activity_list!=null){
								Type typeadlist = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(activity_list, typeadlist);
								responseInfo.activitylist.addAll(d);
							}

						}
						else if(obj.getTrans_code().equals("20009")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);

							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							maplist=map.get("merchant_list");
							if(maplist!=null){
								Type typebtn = new  TypeToken<List<MapListInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(maplist, typebtn);
								responseInfo.objlist.addAll(act);

							}
						}
						else if(obj.getTrans_code().equals("30001")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							merchant_list=map.get("merchant_list");
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");

							Type typeadlist = new  TypeToken<List<ShangjiaListInfo>>(){}.getType();
							List d=JsonUtil.getListFromJson(merchant_list, typeadlist);
							responseInfo.objlist.addAll(d);


						}
						else if(obj.getTrans_code().equals("30002")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							activity_list=map.get("activity_list");
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							if(activity_list!=null){
								Type typeadlist = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(activity_list, typeadlist);
								responseInfo.activitylist.addAll(d);
							}

						}
						else if(obj.getTrans_code().equals("40001")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							activity_list=map.get("activity_list");
							itemtype_list=map.get("itemtype_list");
							if(activity_list!=null){
								responseInfo.page=map.get("current_page");
								responseInfo.pagetotal=map.get("total_pages");
								Type typeadlist = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(activity_list, typeadlist);
								responseInfo.activitylist.addAll(d);
							}
							if(itemtype_list!=null){
								Type typeadtype = new  TypeToken<List<DingYueLeiXingInfo>>(){}.getType();
								List dtype=JsonUtil.getListFromJson(itemtype_list, typeadtype);
								responseInfo.objlist.addAll(dtype);
							}

						}
						else if(obj.getTrans_code().equals("40002")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							favorable_list=map.get("favorable_list");
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							if(favorable_list!=null){
								Type typeadlist = new  TypeToken<List<YouHuiQuanInfo>>(){}.getType();
								List d=JsonUtil.getListFromJson(favorable_list, typeadlist);
								responseInfo.objlist.addAll(d);
							}

						}
						else if(obj.getTrans_code().equals("40004")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();

						}
						else if(obj.getTrans_code().equals("40005")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							responseInfo.evaluation_avg_score=map.get("evaluation_avg_score");
							responseInfo.evaluation_sum=map.get("evaluation_sum");
							evaluation_list=map.get("evaluation_list");
							if(evaluation_list!=null){
								Type typebtn = new  TypeToken<List<Pingjialist_Info>>(){}.getType();
								List act=JsonUtil.getListFromJson(evaluation_list, typebtn);
								responseInfo.objlist.addAll(act);

							}

						}
						else if(obj.getTrans_code().equals("40010")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCONLY;
							responseInfo.msg=obj.getRet_mesg();
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							activity_list=map.get("activity_list");
							if(activity_list!=null){
								Type typebtn = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(activity_list, typebtn);
								responseInfo.activitylist.addAll(act);


							}

						}
						else if(obj.getTrans_code().equals("40011")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							itemtype_list=map.get("itemtype_list");
							if(itemtype_list!=null){
								Type typebtn = new  TypeToken<List<DY_ALLliexingInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(itemtype_list, typebtn);
								responseInfo.objlist.addAll(act);
							}

						}
						else if(obj.getTrans_code().equals("40012")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCTT;
							responseInfo.msg=obj.getRet_mesg();

						}
						else if(obj.getTrans_code().equals("40013")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCTT;
							responseInfo.msg=obj.getRet_mesg();

						}
						else if(obj.getTrans_code().equals("40014")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							push_list=map.get("push_list");
							if(push_list!=null){
								Type typeadpush = new  TypeToken<List<PushInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(push_list, typeadpush);
								responseInfo.objlist.addAll(act);
							}
						}
						else if(obj.getTrans_code().equals("40003")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.activity_id=map.get("activity_id");
							responseInfo.activity_name=map.get("activity_name");
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("40052")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							responseInfo.integral=map.get("integral");
							responseInfo.msg=obj.getRet_mesg();
						}

						else if(obj.getTrans_code().equals("40051")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.integral=map.get("integral");
							String Jsonrewardlist=map.get("rewardList");
							if(Jsonrewardlist!=null){
								Type typebtn = new  TypeToken<List<RewardListInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(Jsonrewardlist, typebtn);
								responseInfo.objlist.addAll(act);
							}
							responseInfo.msg=obj.getRet_mesg();
						}

						else if(obj.getTrans_code().equals("40053")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							responseInfo.frequency=map.get("frequency");
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("40054")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.activity_name=map.get("activity_name");
							responseInfo.activity_id=map.get("activity_id");
							responseInfo.frequency=map.get("frequency");
							responseInfo.activity_money=map.get("activity_money");
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("40055")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.blowTimes=map.get("blowTimes");
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("40056")){

							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							responseInfo.blowTimes=map.get("blowTimes");
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("20005")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCLQ;
							responseInfo.use=map.get("use");
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("40061")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							parentTag_list=map.get("parentTag_list");
							if(parentTag_list!=null){
								Type typeparenttag = new  TypeToken<List<BQoneInfo>>(){}.getType();
								List act2=JsonUtil.getListFromJson(parentTag_list, typeparenttag);
								responseInfo.objlist.addAll(act2);
							}
						}
						else if(obj.getTrans_code().equals("40062")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							subTagList=map.get("subTagList");
							if(subTagList!=null){
								Type typesub = new  TypeToken<List<BQoneInfo>>(){}.getType();
								List act2=JsonUtil.getListFromJson(subTagList, typesub);
								responseInfo.objlist.addAll(act2);
							}
						}
						else if(obj.getTrans_code().equals("40063")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("40071")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							activity_list=map.get("activity_list");
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							if(activity_list!=null){
								Type typebaoming = new  TypeToken<List<MyBaoMingInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(activity_list, typebaoming);
								responseInfo.objlist.addAll(act);
							}
						}
						else if(obj.getTrans_code().equals("40072")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							responseInfo.msg=obj.getRet_mesg();
							responseInfo.page=map.get("current_page");
							responseInfo.pagetotal=map.get("total_pages");
							activity_list=map.get("activity_list");
							if(activity_list!=null){
								Type typebaoming = new  TypeToken<List<MyBaoMingInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(activity_list, typebaoming);
								responseInfo.objlist.addAll(act);
							}
						}

						else if(obj.getTrans_code().equals("40073")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							responseInfo.username=map.get("name");
							responseInfo.phone=map.get("phone");
							responseInfo.birthday=map.get("birthday");
						}
						else if(obj.getTrans_code().equals("40074")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;
							responseInfo.flag=map.get("flag");
							responseInfo.user_id=map.get("user_id");
							responseInfo.use=map.get("nickname");//昵称
							responseInfo.username=map.get("username");//用户名
							responseInfo.password=map.get("password");
							responseInfo.favorableNumber=map.get("favorableNumber");
							responseInfo.msg=obj.getRet_mesg();
						}
						else if(obj.getTrans_code().equals("40075")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							Type typjson = new  TypeToken<BaomingXiangqingIno>(){}.getType();
							BaomingXiangqingIno baoming=(BaomingXiangqingIno) JsonUtil.getObjFromJson(data_data, typjson);
							responseInfo.obj=baoming;
						}

						else if(obj.getTrans_code().equals("50001")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;

							responseInfo.msg=obj.getRet_mesg();
							activity_list=map.get("activity_list");
							if(activity_list!=null){
								Type typeact = new  TypeToken<List<HuodonglistInfo>>(){}.getType();
								List act=JsonUtil.getListFromJson(activity_list, typeact);
								responseInfo.activitylist.addAll(act);
							}
						}
						else if(obj.getTrans_code().equals("50002")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCCT;

							responseInfo.msg=obj.getRet_mesg();

						}
						else if(obj.getTrans_code().equals("50003")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();
							Type typebanben = new  TypeToken<PanduanshengjiInfo>(){}.getType();

							pdinfo=(PanduanshengjiInfo) JsonUtil.getObjFromJson(data_data, typebanben);
							responseInfo.obj=pdinfo;
						}
						else if(obj.getTrans_code().equals("50004")){
							Map<String, String> map = JsonUtil.parseJsonObject(data_data);
							responseInfo.state=MSG_SUCC;
							responseInfo.msg=obj.getRet_mesg();

						}

					}
					else if(obj.getRet_code().equals("0001")){
						responseInfo.msg=obj.getRet_mesg();
					}

					else{
						// Reached for any other ret_code, and also for 0000 with null or empty
						// data.
						responseInfo.state = MSG_TIMEOUT;
						responseInfo.msg = "访问网络超时";
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
					responseInfo.state = MSG_EXCEPTION;
					responseInfo.msg = "访问网络异常";
				}

			} else {
				responseInfo.state = MSG_EXCEPTION;
				responseInfo.msg = "访问网络异常";
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseInfo.state = MSG_EXCEPTION;
			responseInfo.msg = "访问网络异常";
		}

		return responseInfo;
	}
	/**
	 * Has an empty body, so calls have no effect.
	 */
	public static void print(String msg) {
	}
	/**
	 * Turns the map into name-value pairs and posts them through HttpClientUtil. It returns the
	 * response stream for ysh to read, or null when anything in the try throws.
	 */
	private static InputStream opRequest(Context context, String path, Map<String, String> jsonMap)  {
		InputStream is = null;
		SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context);

		try {
			// A new HttpClientUtil is made per request, so this method shares no client object
			// between calls.
			HttpClientUtil httpRequest = new HttpClientUtil();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// A null map sends an empty parameter list. A null value in the map throws at
			// toString, and the catch turns that into a null return. Parameter order follows the
			// key order of the Map passed in.
			if (jsonMap != null) {
			Set<String> set=jsonMap.keySet();
			for (String key : set) {
				BasicNameValuePair postParams = new BasicNameValuePair(key,
						jsonMap.get(key).toString());
				params.add(postParams);
			}
			}
			// the server address is stored in the preferences under this key
			is = httpRequest.httpRequestPost(params,settings.getString("http://22.37.17.249:8080","")+ path);


		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return is;
	}
	/**
	 * Every message goes out at error level under the RequestUtil tag; ysh logs only the reply's
	 * length and head, never its data.
	 */
	public static void log(String mss) {
		// No flag is checked here, so every call logs. Each message gets a leading space.
		Log.e(TAG, " "+mss);

	}
}
