/*
 * Loads the logged-in user's profile and shows it read-only. On create, init() reads the saved
 * user id and binds the views. loading() then opens the progress dialog and sends trans_code 00004
 * with that id through RequestUtil.ysh on a background task. The reply either fills nine text
 * fields or shows a toast. The edit button hands off to another screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.domain.UsernewInfo;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

//个人信息
public class CXgerenxinxiAcivity extends Activity {
	private CXgerenxinxiAcivity context;
	private Button  middle_btnback,titile_middle_btn;
	private TextView  nicheng_cx_txt,name_cx_txt,cxsex_txt,cxbirthday_txt,cxdomicile_txt,phone_cx_txt,email_cx_txt,tj_cx_txt;
	private TextView  title_middle_text,cid_cx_txt;
	Dialog progressDialog;  
	public SharedPreferences sp;   
	private String user_id;
	private HEAD hd = new HEAD();
	/**
	 * Holds an empty placeholder until a successful reply replaces it.
	 */
	public UsernewInfo  obj = new UsernewInfo();	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.cxgerenxinxinew);
		init();
		loading();
	}
	void init(){
		// The dialog is created once here and only configured and shown by show(), so the dismiss
		// in onPostExecute always finds it.
		progressDialog = new Dialog(context, R.style.progress_dialog); 
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid", "");//登陆用户id
		middle_btnback=(Button) findViewById(R.id.middle_btnback);
		titile_middle_btn=(Button) findViewById(R.id.titile_middle_btn);
		titile_middle_btn.setText("修改");
		title_middle_text=(TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText("个人信息");
		cid_cx_txt=(TextView) findViewById(R.id.cid_cx_txt);
		middle_btnback.setOnClickListener(new View.OnClickListener(){//返回按钮          
			public void onClick(View v) {
				finish();
			}});	
		//修改按钮
		titile_middle_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				Intent intent = new Intent(context, WanshanxinxiActivity.class);
				startActivity(intent);
				// This screen closes when the edit screen opens. Updated data appears only when
				// the profile is opened again, which reruns loading().
				finish();
			}});			
		nicheng_cx_txt=(TextView) findViewById(R.id.nicheng_cx_txt);//昵称
		name_cx_txt=(TextView) findViewById(R.id.name_cx_txt);//姓名
		cxsex_txt=(TextView) findViewById(R.id.cxsex_txt);//性别
		cxbirthday_txt=(TextView) findViewById(R.id.cxbirthday_txt);//生日
		cxdomicile_txt=(TextView) findViewById(R.id.cxdomicile_txt);//家乡
		phone_cx_txt=(TextView) findViewById(R.id.phone_cx_txt);//手机
		email_cx_txt=(TextView) findViewById(R.id.email_cx_txt);//邮箱
		tj_cx_txt=(TextView) findViewById(R.id.tj_cx_txt);//推荐人
	}
	
	public void show(){//数据加载自定义提示框
		progressDialog.setContentView(R.layout.dialog); 
		progressDialog.setCancelable(true); 
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg); 
		msg.setText(R.string.mailijiazai); 
		progressDialog.show(); 
	}
	/**
	 * There is no check on user_id, so an empty saved id is sent as is.
	 */
	void loading(){//初始化数据
		show();//联网提示框
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> maphead = new HashMap<String, String>();
		// The returned head map gets the transaction code; the data part carries only the user id.
		maphead = hd.hd(context);//公共头部
		maphead.put("trans_code", "00004");
		body.put("user_id",user_id);
		Map<String, Map> maps = new HashMap<String, Map>();
		maps.put("head", maphead);
		maps.put("data", body);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map=new HashMap<String, String>();
		map.put("json", json1);
		Log.e("josn", json1);
		new GERENXINXIchaxun().execute(map);
	}
	class GERENXINXIchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected ResponseInfo doInBackground(
				Map<String, String>... params) {
			ResponseInfo result = null;
			try{
					// Any exception leaves result null and leads to the generic load-failure
					// toast.
					result = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			if (result!=null&&result.state==1) {
				// For state 1 the reply's obj is cast to UsernewInfo; each field goes straight
				// into its view.
				obj = (UsernewInfo) result.obj;
				nicheng_cx_txt.setText(obj.getUsername());
				name_cx_txt.setText(obj.getName());
				cxsex_txt.setText(obj.getSex());
				cxbirthday_txt.setText(obj.getBirthday());
				cxdomicile_txt.setText(obj.getDomain());
				cid_cx_txt.setText(obj.getIdentification());
				phone_cx_txt.setText(obj.getPhone());
				email_cx_txt.setText(obj.getEmail());
				tj_cx_txt.setText(obj.getInvitation());
			}else if (result!=null){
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
