/*
 * Shows a menu screen whose three rows open ShakenewActivity, open RecordnewActivity, or fetch the
 * reward list for LuckyPanActivity. The fetch path runs from a click, to loading, which builds a
 * JSON body of a "head" map (from HEAD.hd plus trans_code) and a "data" map (user_id), to the
 * JIANGPINchaxun background task that sends it through RequestUtil.ysh. On success the reward
 * names go to Params.setMstr and the integrals go in the intent extra "mtrs". init must run before
 * any click, because loading reads the preferences that init loads.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.domain.RewardListInfo;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.Params;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyownActivity extends Activity {
	private MyownActivity context;
	private RelativeLayout lucky_, shake_, record_;
	private Button btnback;
	private RelativeLayout back;
	private TextView titile;
	/**
	 * Set in init. loading reads "userid" from it again on every click, and gets an empty string
	 * when no user id is stored.
	 */
	public SharedPreferences sp;
	private HEAD hd = new HEAD();
	private String user_id;
	/**
	 * Cleared and refilled on each successful reply, so it only ever holds the latest list.
	 */
	private List<RewardListInfo> rewardlistinfo = new ArrayList<RewardListInfo>();
	/**
	 * Reward names, index-aligned with mStrstag: entry i of both arrays comes from the same
	 * reward.
	 */
	public String mStrs[];
	public String mStrstag[];
	/**
	 * Replaced on each show() call, so dismiss only reaches the most recent dialog.
	 */
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.myown);
		init();
	}

	/**
	 * Builds a new dialog on every call. It can be cancelled with back, which only hides it: the
	 * request keeps running and its reply is still handled.
	 */
	public void show() {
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

	/**
	 * Sends one request per click. Example body:
	 * {"head":{...,"trans_code":"40051"},"data":{"user_id":"<id>"}}, passed to the task as the
	 * value of the key "json".
	 */
	void loading() {
		user_id = sp.getString("userid", "");
		show();
		Map map = new HashMap();
		Map maphead = hd.hd(context);
		maphead.put("trans_code", "40051");
		Map mapdata = new HashMap();
		mapdata.put("user_id", user_id);

		Map maps = new HashMap();
		maps.put("head", maphead);
		maps.put("data", mapdata);

		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(maps);// 将java对象转换成json格式的数据
		map.put("json", json);
		Log.e("josn", json);
		new JIANGPINchaxun().execute(map);
	}

	private void init() {
		// Must come before the click listeners can fire, since loading dereferences sp.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		back = (RelativeLayout) findViewById(R.id.title_middle_btnback);
		btnback = (Button) findViewById(R.id.middle_btnback);
		titile = (TextView) findViewById(R.id.title_middle_text);
		titile.setText(R.string.wodetequan);
		shake_ = (RelativeLayout) findViewById(R.id.shake_);
		lucky_ = (RelativeLayout) findViewById(R.id.lucky_);
		record_ = (RelativeLayout) findViewById(R.id.record_);
		shake_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ShakenewActivity.class);
				startActivity(intent);
			}
		});
		lucky_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading();
			}
		});
		record_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, RecordnewActivity.class);
				startActivity(intent);
			}
		});
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	class JIANGPINchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		/**
		 * Returns null when ysh throws, which onPostExecute reports with the generic failure
		 * toast.
		 */
		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo response = null;
			try {
				response = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// There are three outcomes: state 1 opens the wheel, another state shows the server's
			// msg, and a null reply shows a fixed failure string.
			if (result != null && result.state == 1) {
				rewardlistinfo.clear();
				rewardlistinfo.addAll(result.objlist);
				List<String> list = new ArrayList<String>();
				List<String> listtag = new ArrayList<String>();
				if (rewardlistinfo != null) {
					// Names and integrals are appended in the same loop. For example, the third
					// reward's name and integral both land at index 2.
					for (int i = 0; i < rewardlistinfo.size(); i++) {
						list.add(rewardlistinfo.get(i).getRewarName());
						listtag.add(rewardlistinfo.get(i).getRewardIntegral());
					}
					mStrs = list.toArray(new String[list.size()]);

					for (String string : mStrs) {
						System.out.println(string);
					}
				}
				// The names travel through the static Params holder, while the integrals travel in
				// the intent.
				Params.setMstr(mStrs);
				mStrstag = listtag.toArray(new String[listtag.size()]);

				Intent intent = new Intent(context, LuckyPanActivity.class);
				intent.putExtra("mtrs", mStrstag);
				startActivity(intent);
			} else if (result != null) {
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			// Runs after every outcome, so the dialog from show() never stays up once a reply
			// arrives.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
