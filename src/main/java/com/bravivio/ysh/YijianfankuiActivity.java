/*
 * Collects free-text feedback and sends it as request 50004. The title's right button builds the
 * head and data map from the stored user id and the trimmed text, turns it into text with Gson
 * under a single "json" key and runs FANKUIchaxun. On state 1 FANKUIchaxun closes the screen; for
 * any other response it shows the server message.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口50004
 * 
 */
public class YijianfankuiActivity extends Activity {
	private YijianfankuiActivity context;
	private HEAD hd = new HEAD();// 头部类
	public SharedPreferences sp;// 存储本地信息类
	private Button middle_btnback;// 标题左边返回按钮
	private EditText edit;// 填写编辑框
	private RelativeLayout title_middle_btnback;// 标题返回区域
	private TextView title_middle_text;// 标题文本
	private String user_id; // 操作人ID
	private Button titile_middle_btn;// 右边提交按钮

	/** 网络请求 */
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.yijianfankui);
		init();

		// Registers this screen with the application's LocationApplication instance after the
		// layout and listeners are set up.
		LocationApplication.getInstance().addActivity(this);
	}

	void init() {
		/** 获取共享参数的数据 */
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once when the screen is built, so an empty string is sent if no id was stored at
		// that time.
		user_id = sp.getString("userid", "");
		edit = (EditText) findViewById(R.id.fanhui_edit);
		titile_middle_btn = (Button) findViewById(R.id.titile_middle_btn);
		titile_middle_btn.setText(R.string.tijiao);
		title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
		// Both the title back area and the back button close the screen.
		title_middle_btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		middle_btnback = (Button) findViewById(R.id.middle_btnback);
		middle_btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText(R.string.yijianfankui);
		titile_middle_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Text that is empty after trimming shows a prompt and sends nothing; otherwise
				// the same trimmed text is sent as send_content.
				if (!edit.getText().toString().trim().equals("")) {
					show();
					/** 意见反馈接口 */
					Map maphead = new HashMap<String, String>();
					maphead = hd.hd(context);
					maphead.put("trans_code", "50004");

					Map mapdata = new HashMap<String, String>();
					mapdata.put("user_id", user_id);
					mapdata.put("send_content", edit.getText().toString().trim());

					Map maps = new HashMap();
					maps.put("head", maphead);
					maps.put("data", mapdata);

					Gson gson = new GsonBuilder().create();
					String json1 = gson.toJson(maps);
					Map map = new HashMap();
					map.put("json", json1);
					new FANKUIchaxun().execute(map);
				} else
					Toast.makeText(context, R.string.shurubaoguiyijian, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The dialog is cancelable, so the user can close it with back while the request is still
	 * running, and the response is still handled when it arrives.
	 */
	public void show() {
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	/** 网络请求 */
	class FANKUIchaxun extends AsyncTask<Map<String, String>, Integer, com.bravivio.ysh.domain.ResponseInfo> {

		@Override
		protected com.bravivio.ysh.domain.ResponseInfo doInBackground(Map<String, String>... params) {
			com.bravivio.ysh.domain.ResponseInfo info = null;
			try {
				// Any exception from the request becomes a null result.
				info = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
			return info;
		}

		@Override
		protected void onPostExecute(com.bravivio.ysh.domain.ResponseInfo result) {
			super.onPostExecute(result);
			// On state 1 the screen finishes and then shows the server message; any other non-null
			// state shows the message and stays open.
			if (result != null && result.state == 1) {
				finish();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed for every outcome, including a null result, which shows no
			// toast.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
