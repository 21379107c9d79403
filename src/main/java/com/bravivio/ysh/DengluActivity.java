/*
 * Logs a user in with an account name and password and stores the resulting user id and name in
 * the default SharedPreferences. A login can start in three ways: the login button, onResume when
 * a saved account and password exist, and a successful return from the registration screen. Each
 * path fills Dname and Dpass and then calls loading(), which posts trans_code 00000 on a
 * background task. On success (state 7) it saves the user, returns result code 2 to the caller and
 * closes.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.domain.UserInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

//登陆
public class DengluActivity extends Activity {
	private DengluActivity context;
	private EditText txt_password,txt_username;
	private Button denglu,zhuce;
	Dialog progressDialog;  
	public SharedPreferences sp;   
	private HEAD hd = new HEAD();
	private UserInfo userinfo = new UserInfo(); 
	private String user_id,user_name,Dpass,Dname; 
	/**
	 * Passed to setResult on success together with the extra cityselec="dl", so the caller can
	 * tell a finished login apart.
	 */
	public  static final int RESULTDL_CODE = 2;//登陆返回 接收码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout .denglu);
		init();
		LocationApplication.getInstance().addActivity(this);//添加 	
	}
	/**
	 * Each call builds a new dialog, and progressDialog keeps only the latest one for the dismiss
	 * in onPostExecute.
	 */
	public void show(){
		progressDialog = new Dialog(context, R.style.progress_dialog); 
		progressDialog.setContentView(R.layout.dialog); 
		progressDialog.setCancelable(true); 
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg); 
		msg.setText(R.string.mailijiazai); 
		progressDialog.show(); 
	}
	void init(){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		txt_username=(EditText) findViewById(R.id.txt_username);
		txt_password=(EditText) findViewById(R.id.txt_password);
		zhuce=(Button) findViewById(R.id.zhuce);//注册
		denglu=(Button) findViewById(R.id.denglu);//登陆
		//登陆
		denglu.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Dname=txt_username.getText().toString();
				Dpass=txt_password.getText().toString();
				// Only empty fields are rejected. The text is not trimmed, so a field of spaces is
				// sent to the server.
				if ("".equals(Dname) || "".equals(Dpass)) {
					Toast.makeText(context, "请输入正确账号密码！", Toast.LENGTH_SHORT).show();
				} else {
					loading();
				}				
			}});
		//注册
		zhuce.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent intent =new Intent(context,ZhuceActivity.class);
				// Request code 1. onActivityResult checks only the result code, not this request
				// code.
				startActivityForResult(intent, 1);
			}});
	}
	void loading(){//初始化数据
		show();//联网提示框
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> maphead = new HashMap<String, String>();
		maphead = hd.hd(context);//公共头部
		// 00000 is the login transaction; the data part holds the account name and password.
		maphead.put("trans_code", "00000");
		body.put("user_name", Dname);
		body.put("password", Dpass);
		Map<String, Map> maps = new HashMap<String, Map>();
		maps.put("head", maphead);
		maps.put("data", body);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map=new HashMap<String, String>();
		map.put("json", json1);
		new DENGLUchaxun().execute(map);
	}
	/**
	 * Runs on every resume. A login starts automatically only when both saved values are non-empty.
	 */
	protected void onResume() {
		super.onResume();
		Dname = sp.getString("dusername", "");//保存的登陆账号
		Dpass = sp.getString("dpassword", "");//保存的登陆密码
		// onResume also follows onCreate, so with both values saved the login starts as soon as
		// the screen opens.
		if (!"".equals(Dname) && !"".equals(Dpass)) {
			loading();
		}
	}
	/**
	 * A successful registration returns its account and password here, and they log in at once.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// These values go into the same fields the button uses, so loading() sends the new
			// account's credentials.
			Dname = data.getStringExtra("dusername");
			Dpass = data.getStringExtra("dpassword");
			loading();
		}
	}
	class DENGLUchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo result = null;
			try{
					result = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}		
		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// State 7 is the only success state here; obj is then cast to UserInfo.
			if (result!=null&&result.state==7) {
				userinfo = (UserInfo) result.obj;
				user_id = userinfo.getUser_id();
				user_name = userinfo.getAppinfo_name();
				SharedPreferences.Editor editor = sp.edit();
				// dpassword and dusername are removed as well, so onResume will not start an
				// automatic login from these keys after this success.
				editor.remove("userid");
				editor.remove("username");
				editor.remove("dpassword");
				editor.remove("dusername");
				editor.putString("userid", user_id);
				editor.putString("username", user_name);
				editor.commit();
				Intent intent = new Intent();// 数据是使用Intent返回
				intent.putExtra("cityselec", "dl");// 把返回数据存入Intent
				// The result is set before finish() so the calling activity receives code 2 and
				// the extra.
				setResult(RESULTDL_CODE, intent);// 设置返回数据				
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();		
				finish();
			}else if (result!=null){
				// Any other state shows the server's message and keeps the form open for another
				// attempt.
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();	
			}else{
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			//结束huadong
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
		}	
	}
}
