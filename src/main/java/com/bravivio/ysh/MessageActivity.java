/*
 * Runs a message centre with two lists switched by the yidu and weidu buttons. message_list shows
 * rows stored locally through DaoUtil, and message_list_weidu shows unread pushes fetched from the
 * server with trans_code 40014. onResume calls loading(), so the unread list is requested at start
 * and again whenever the activity returns to the front. Tapping an unread row copies it into the
 * local store through insert() and opens Huodong_xiangqingActivity. Choosing the yidu tab
 * requeries the store, so rows copied this way appear there.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.adapter.MessageAdapter;
import com.bravivio.ysh.adapter.PushAdapter;
import com.bravivio.ysh.domain.MessageInfo;
import com.bravivio.ysh.domain.PushInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.DaoUtil;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends Activity{
	
	private MessageActivity context;
	private ListView message_list;//已读
	private ListView message_list_weidu;//未读
	private List<PushInfo> pushinfo = new ArrayList<PushInfo>();
	private List<MessageInfo> listinfo = new ArrayList<MessageInfo>();
	private DaoUtil daoutil;
	private HEAD hd=new HEAD();
	Dialog progressDialog;
	public SharedPreferences sp;
	private Button buttonback;//返回键
	private Button yidu;//已读
	private Button weidu;//未读
	private RelativeLayout title_middle_btnback;
	private TextView title_middle_text;
	private MessageAdapter adapter;
	private PushAdapter pushadapter;
	private String activityid="";
	private String activityflag="";
	/**
	 * Filled from preferences on each loading() call and sent as data.user_id.
	 */
	private String user_id="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.message);
		init();
		LocationApplication.getInstance().addActivity(this);
	}
	
	void init(){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		progressDialog = new Dialog(context, R.style.progress_dialog);
		daoutil = new DaoUtil(context);
		
		weidu=(Button)findViewById(R.id.weidu);
		yidu=(Button)findViewById(R.id.yidu);
		
		message_list_weidu=(ListView)findViewById(R.id.message_list_weidu);
		// The unread list starts hidden, so the locally stored list is what the user sees first.
		message_list_weidu.setVisibility(View.GONE);
		
		buttonback=(Button)findViewById(R.id.middle_btnback);
		message_list=(ListView)findViewById(R.id.message_list);
		title_middle_btnback=(RelativeLayout)findViewById(R.id.title_middle_btnback);
		title_middle_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_middle_text=(TextView)findViewById(R.id.title_middle_text);
		title_middle_text.setText(R.string.xiaoxizhongxin);
		// With no stored rows, only a toast is shown and message_list keeps no adapter.
		listinfo = daoutil.queryAllMessage();
		if(listinfo.size()>0)
		{
			adapter = new MessageAdapter(context, listinfo, message_list);
			message_list.setAdapter(adapter);
		}
		else
			Toast.makeText(context, R.string.wuxiaoxijilu, Toast.LENGTH_SHORT).show();
		
		message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The activity id is read from the displayed text of the row's message_codetxt
				// view, so each row view must contain that TextView.
				String str =  (String) ((TextView)view.findViewById(R.id.message_codetxt)).getText();
				Intent intenthuodongxiangqing=new Intent(context,Huodong_xiangqingActivity.class);
		        intenthuodongxiangqing.putExtra("activityid", str);
				startActivity(intenthuodongxiangqing);
			}

		

		
		});
		message_list_weidu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// All four values come from the text displayed in the tapped row, not from
				// pushinfo.
				String str =  (String) ((TextView)arg1.findViewById(R.id.message_codetxt)).getText();
				String title =  (String) ((TextView)arg1.findViewById(R.id.message_titletxt)).getText();
				String pushrecordId =  (String) ((TextView)arg1.findViewById(R.id.message_pushid)).getText();
				String description = (String)((TextView)arg1.findViewById(R.id.message_contxt)).getText(); 
				
				Intent intenthuodongxiangqing=new Intent(context,Huodong_xiangqingActivity.class);
		        intenthuodongxiangqing.putExtra("activityid", str);
		        intenthuodongxiangqing.putExtra("read", "0");
		        intenthuodongxiangqing.putExtra("pushrecordId", pushrecordId);
		        // The row is stored before the detail screen opens, with message_id and user_id
		        // left as empty strings.
		        insert(context.getApplicationContext(),"", "", title, description,str,pushrecordId);
				startActivity(intenthuodongxiangqing);

			}
		});
		yidu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yidu.setBackgroundResource(R.drawable.floor_right_more_bg_press);
				weidu.setBackgroundResource(R.drawable.floor_left_more_bg_normal);
				message_list_weidu.setVisibility(View.GONE);
				message_list.setVisibility(View.VISIBLE);
				
				// The store is requeried here, so rows inserted from unread taps since the last
				// query are listed.
				listinfo = daoutil.queryAllMessage();
				if(listinfo.size()>0)
				{
					adapter = new MessageAdapter(context, listinfo, message_list);
					message_list.setAdapter(adapter);
				}
				else
					Toast.makeText(context, R.string.wuxiaoxijilu, Toast.LENGTH_SHORT).show();
				
			}
		});
		weidu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yidu.setBackgroundResource(R.drawable.floor_right_more_bg_normal);
				weidu.setBackgroundResource(R.drawable.floor_left_more_bg_press);
				message_list.setVisibility(View.GONE);
				message_list_weidu.setVisibility(View.VISIBLE);
				 // The unread list is fetched again each time its tab is chosen.
				 loading();
			}
		});
		
	}
	protected void onResume() {
		super.onResume();
		 // onResume also runs right after onCreate, so this call performs the first load as well.
		 loading();
	}
	
	/**
	 * 网络请求1查询
	 */
	void loading() {
		show();
		// If no "userid" has been saved, an empty string is sent.
		user_id = sp.getString("userid", "");
		Map<String, String> map1 = new HashMap<String, String>();
		Map<String, String> maphead = hd.hd(context);
		maphead.put(
				"trans_code",
				"40014"
		);
		
		/*
		 * "read"=>"阅读状态：0：未阅读，1：已阅读" 
		 * */
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put(
				"user_id",
				user_id+""
				);
		mapdata.put(
				"read",
				"0"+""
				);

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		map1.put("json", json1);
		// Each call starts a new task. Because onPostExecute clears pushinfo first, whichever
		// reply finishes last decides what the list shows.
		new WEIDUchaxun().execute(map1);
	}
	
	/**
	 * 菊花
	 */
	public void show() {
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView tv = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		tv.setText(R.string.mailijiazai);
		progressDialog.show();
	}
	/** 得到未读推送消息****************************** */
	class WEIDUchaxun extends
			AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... param) {
			ResponseInfo responseInfo = null;
			try {
				responseInfo = RequestUtil.ysh(context, param[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseInfo;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// On failure, the toast shows the server's msg when a response arrived and the
			// jiazaishibai string when the result was null.
			if (result != null && result.state == 1) {
				// Clearing first stops repeated loads from onResume and tab switches from piling
				// up duplicates.
				pushinfo.clear();
				pushinfo.addAll(result.objlist);
				
				pushadapter = new PushAdapter(context, pushinfo, message_list_weidu);
				message_list_weidu.setAdapter(pushadapter);
			} else {
				// 连接失败提示
				Toast.makeText(context, result != null ? result.msg : getString(R.string.jiazaishibai), Toast.LENGTH_SHORT)
				.show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void insert(Context context,String message_id,String user_id,
			String title,String content,String activity_id,String pushrecordId)
	{
		// The pattern writes year, month and day with Chinese unit characters, followed by
		// space-padded hours, minutes and seconds and trailing spaces. The resulting string is
		// stored as message_time.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss     "); 
        // java.sql.Date extends java.util.Date, so format() accepts it.
        Date curDate = new Date(System.currentTimeMillis()); 
		String lasttime = formatter.format(curDate);
		// Every row stored this way has message_type "1" and the time at which the row was tapped.
		daoutil.insertWeiOne(getMessageinsert(message_id,user_id, title, content,activity_id,"1",lasttime,pushrecordId));
	}
	
	private MessageInfo getMessageinsert(String message_id,String user_id,
			String message_title,String message_content,String activity_id,
			String message_type,String message_time,String pushrecordId) {
		// Copies each argument into the setter of the same name, unchanged.
		MessageInfo obj=new MessageInfo();
		obj.setMessage_id(message_id);
		obj.setUser_id(user_id);
		obj.setMessage_title(message_title);
		obj.setMessage_content(message_content);
		obj.setActivity_id(activity_id);
		obj.setMessage_type(message_type);
		obj.setMessage_time(message_time);
		obj.setPushrecordId(pushrecordId);
		return obj;
	}

}
