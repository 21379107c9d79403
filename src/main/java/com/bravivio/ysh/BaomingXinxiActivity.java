/*
 * Sign-up form for one event, where the user gives name, ID number, phone and card number.
 * onCreate takes the event id from the intent and runs init. If a user id is stored, it then runs
 * jiaohu, which asks the server (trans_code 40073) for saved personal details to prefill the form.
 * The submit button checks the fields and sends trans_code 40074 with the card number. Both
 * requests go through BAOMINGchaxun, whose result handler tells them apart by the state in the
 * reply.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

public class BaomingXinxiActivity extends Activity {
	private ImageButton bm_back;
	private EditText bmname_txt, bmid_txt, bmphone_txt, bmcard_edit  ;
	private Button bm_qd;

	private TextView bm_cxgrxx;
	private HEAD hd = new HEAD();
	/**
	 * Holds this activity so the inner listeners and the task can use it as their Context.
	 */
	private BaomingXinxiActivity context;
	Dialog progressDialog;
	private String activityid;// 活动的id
	public SharedPreferences sp;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.baomingxinxi);
		Intent in = getIntent();
		if (in != null) {
			activityid = in.getStringExtra("activityid");
		}

		init();
		// Prefill is only requested for a logged-in user; with an empty user id the form starts
		// blank.
		if (!user_id.equals("")) {
			jiaohu();
		}
		LocationApplication.getInstance().addActivity(this);
	}

	/**
	 * 初始化
	 */
	void init() {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid", "");
		bm_back = (ImageButton) findViewById(R.id.bm_back);
		bmname_txt = (EditText) findViewById(R.id.bmname_txt);
		bmphone_txt = (EditText) findViewById(R.id.bmphone_txt);
		bmid_txt = (EditText) findViewById(R.id.bmid_txt);
	    bmcard_edit = (EditText) findViewById(R.id.bmcard_edit);
		bm_qd = (Button) findViewById(R.id.bm_qd);
		bm_cxgrxx = (TextView) findViewById(R.id.bm_cxgrxx);
		bm_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bm_cxgrxx.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, WanshanxinxiActivity.class);
				startActivity(intent);
			}
		});
		bm_qd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: any empty field, then phone length 11, then card length 16.
				// A 10-digit phone such as 1380013800 stops at the phone toast even if the card is
				// also short.
				String card = bmcard_edit.getText().toString().trim();
				String phone = bmphone_txt.getText().toString().trim();
				String bmid = bmid_txt.getText().toString().trim();
				String bmname = bmname_txt.getText().toString().trim();
				if(card.equals("")||phone.equals("")||bmid.equals("")||bmname.equals("")){
					Toast.makeText(context, "不能有空！", Toast.LENGTH_SHORT).show();
				}else if(phone.length()!=11){
					Toast.makeText(context, "输入正确手机号！", Toast.LENGTH_SHORT).show();
				}else if(card.length()!=16){
					Toast.makeText(context, "输入完整卡号！", Toast.LENGTH_SHORT).show();
				}else{
					// Only user id, event id and card number go in the data; the name, phone and
					// ID fields are checked but not sent. No loading dialog is shown for this
					// request.
					Map<String, String> map = new HashMap<String, String>();
					Map<String, Object> maphead = hd.hd(context);
					maphead.put("trans_code", "40074");
					Map<String, Object> mapdata = new HashMap<String, Object>();
					mapdata.put("user_id", user_id);
					mapdata.put("activity_id", activityid);
					mapdata.put("credit", card);
					Map<String, Object> maps = new HashMap<String, Object>();
					maps.put("head", maphead);
					maps.put("data", mapdata);
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(maps);
					map.put("json", json);
					new BAOMINGchaxun().execute(map);
				}

			}
		});
	}

	/**
	 * 返回信息
	 */
	void jiaohu() {
		// Shows the loading dialog before the request; the task's result handler dismisses it.
		show();
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> maphead = hd.hd(context);
		maphead.put("trans_code", "40073");

		Map<String, Object> mapdata = new HashMap<String, Object>();
		mapdata.put("user_id", user_id);

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);

		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(maps);
		map.put("json", json);
		System.out.println(json);
		new BAOMINGchaxun().execute(map);
	}

	/**
	 * 加载中
	 */
	public void show() {
		// A new dialog is made on each call and replaces the field's earlier one.
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	class BAOMINGchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			// Any exception leaves the result null, which falls to the failure toast below.
			ResponseInfo info = null;
			try {
				info = RequestUtil.ysh(context, params[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// State 1 is the prefill reply, and its top-level fields fill the four inputs.
			if (result != null && result.state == 1) {// 返回基本个人信息
				bmname_txt.setText(result.username);
				bmphone_txt.setText(result.phone);
				bmid_txt.setText(result.identification);
				bmcard_edit.setText(result.credit);
				
			}else if(result != null && result.state == 5){//报名成功
				Intent intent = new Intent(context, BaomingChenggongActivity.class);
				intent.putExtra("favorableNumber", result.favorableNumber);
				intent.putExtra("username", result.username);
				intent.putExtra("password", result.password);
				intent.putExtra("flag", result.flag);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			// The field is still null if the user submitted without the prefill request having
			// run.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

}
