/*
 * Shows a sign-up form for one activity (name, phone, birthday) and talks to the server through a
 * single AsyncTask. On start, if a user id is saved in the default SharedPreferences, it queries
 * the server (trans_code 40073) and pre-fills the form from the reply. The sign-up button checks
 * the input and posts it with trans_code 40074. Both requests are built the same way: a head map
 * and a data map are serialized with Gson, wrapped under one "json" key and handed to
 * RequestUtil.ysh. The reply's state decides what happens next.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//客户报名信息
public class BaomingxxnewActivity extends Activity {
	private HEAD hd = new HEAD();
	Dialog progressDialog;  
	public SharedPreferences sp;   
	private BaomingxxnewActivity  context;
	private Button bmbtn,backbtn,birthday_btn;
	private EditText bmname,bmphone;
	private TextView bmbirth,title;
	private String user_id,name,activityid; 
	/**
	 * This literal holds only until init() runs, which replaces it with today's date formatted
	 * there.
	 */
	private String initEndDateTime = "2015年01月01日"; // 初始化日期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.bmxx_new);
		Intent in=getIntent();
		if(in!=null){
			activityid=in.getStringExtra("activityid");
		}
		init();
		// user_id is read with a default of "" and so is never null here. A guest gets an empty
		// form; a logged-in user gets one pre-filled by the query.
		if (!user_id.equals("")) {		
			jiaohu();
		}
		LocationApplication.getInstance().addActivity(this);//添加 
	}
	void init(){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid", "");//登陆用户id
		// The pattern ends in a space, so the string passed to the date picker carries a trailing
		// space.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 ");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
		initEndDateTime = formatter.format(curDate);
		Log.e("yyyy年MM月dd", formatter.format(curDate));
		bmbtn=(Button) findViewById(R.id.buttonmxx);
		backbtn=(Button) findViewById(R.id.middle_btnback);
		bmbirth=(TextView)findViewById(R.id.birth_txt);
		bmphone=(EditText)findViewById(R.id.bmphone_txt);
		bmname=(EditText)findViewById(R.id.bmname_txt);
		birthday_btn=(Button)findViewById(R.id.birthday_btn);
		title=(TextView)findViewById(R.id.title_middle_text);
		title.setText("报名信息");
		//生日选择
        birthday_btn.setOnClickListener(new View.OnClickListener() {		 
			@Override
			public void onClick(View arg0) {
				// The picker starts at today's date and is given bmbirth, the same view the
				// sign-up handler later reads as the birthday.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(context, initEndDateTime);
				dateTimePicKDialog.dateTimePicKDialog(bmbirth);
			}
		});	
		//返回按钮
		backbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();         
			}		
		});
		//报名按钮
		bmbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String  phone,  birthday,  bmna;
				phone=bmphone.getText().toString().trim();
				birthday =bmbirth.getText().toString().trim();
				bmna=bmname.getText().toString().trim();
				if(!phone.equals("")&&!birthday.equals("")&&!bmna.equals("")){
					// Only the trimmed length is checked, so it must be exactly 11 characters.
					// Inner spaces or non-digits still pass; 10 or 12 characters show the toast
					// below.
					if (phone.length() == 11 ) {
						Map<String, String> body = new HashMap<String, String>();
						Map<String, String> maphead = new HashMap<String, String>();
						maphead = hd.hd(context);
						// 40074 submits the form, while jiaohu() sends 40073 to query. Both
						// replies go to the same task.
						maphead.put("trans_code", "40074");
						body.put("user_id", user_id);
						body.put("activity_id", activityid);
						body.put("name", bmna);
						body.put("phone", phone);
						body.put("birthday", birthday);
						// The serialized shape is {"head":{...},"data":{...}}, which is then sent
						// as the value of the single "json" entry.
						Map<String, Map> maps = new HashMap<String, Map>();
						maps.put("head", maphead);
						maps.put("data", body);
						Gson gson = new GsonBuilder().create();
						String json1 = gson.toJson(maps);
						Map<String , String> map=new HashMap<String , String>();
						map.put("json", json1);
						// No progress dialog is opened on this path. The dismiss in onPostExecute
						// acts on whatever progressDialog already holds, if anything.
						new BAOMINGchaxun().execute(map);
				}else{
					Toast.makeText(context,"输入正确手机号！", Toast.LENGTH_SHORT).show();
				}
				}else{
					Toast.makeText(context,"不能有空！", Toast.LENGTH_SHORT).show();
				}
			}		
		});
	}
	
	void jiaohu(){
		 show();//联网提示框
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> maphead = new HashMap<String, String>();
		maphead = hd.hd(context);
		maphead.put("trans_code", "40073");
		body.put("user_id",user_id);
		Map<String, Map> maps = new HashMap<String, Map>();
		maps.put("head", maphead);
		maps.put("data", body);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map=new HashMap<String, String>();
		map.put("json", json1);
		System.out.println(json1);
		new BAOMINGchaxun().execute(map);
	}
	/**
	 * One task serves both the query and the submit. onPostExecute branches on result.state, not
	 * on which request was sent.
	 */
	class BAOMINGchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ResponseInfo doInBackground(
				Map<String, String>... params) {
			ResponseInfo result = null;
			try{
					// Any exception leaves result null, which leads to the load-failure toast.
					result = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}		
		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// State 1 carries the user's stored details and only fills the form.
			if (result!=null&&result.state==1) {
				bmname.setText(result.username);
				bmphone.setText(result.phone);
				bmbirth.setText(result.birthday);
			}else if(result!=null&&result.state==5){
				Intent intent=new Intent(context,BaomingChenggongActivity.class);
				intent.putExtra("favorableNumber", result.favorableNumber);//优惠券编号
				intent.putExtra("username", result.username);//用户名
				intent.putExtra("password", result.password);//密码
				intent.putExtra("flag", result.flag);//是否已注册
				startActivity(intent);
				// The saved display name prefers result.use and falls back to result.username when
				// use is null.
				if(result.use==null){
					name=result.username;
				}else{
					name=result.use;
				}
				// Preferences change only when flag is not "0". Removing and putting in one commit
				// replaces the logged-in id and name.
				if (!result.flag.equals("0")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.remove("userid");
					editor.remove("username");
					editor.putString("userid", result.user_id);
					editor.putString("username", name);
					editor.commit();
				}
				// finish() follows startActivity, so going back from the success screen skips this
				// form.
				finish();
			}else{
				Toast.makeText(context,R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			//结束huadong
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
		}	
	}
	/**数据加载自定义提示框*/
	public void show(){
		progressDialog = new Dialog(context, R.style.progress_dialog); 
		progressDialog.setContentView(R.layout.dialog); 
		progressDialog.setCancelable(true); 
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg); 
		msg.setText(R.string.mailijiazai); 
		progressDialog.show(); 
	}
}
