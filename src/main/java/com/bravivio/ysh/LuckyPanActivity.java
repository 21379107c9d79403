package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.Params;
import com.bravivio.ysh.util.RequestUtil;
import com.bravivio.ysh.view.LuckyPanView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 幸运大转盘: the rewards from MyownActivity (names in Params.getMstr(), points in the "mtrs" extra)
 * on a wheel, the user's points (40051), and a spin (40052) that stops on the reward won.
 */
public class LuckyPanActivity extends Activity {
	private LuckyPanActivity context;
	private LuckyPanView mLuckyPanView;
	private Button id_start_btn;
	private TextView lucy_jifen;
	private View guize_lay;
	public SharedPreferences sp;
	private HEAD hd = new HEAD();
	private String user_id;
	/** 各奖项的积分, 与 Params.getMstr() 的名称一一对应 */
	private String[] mtrs;
	/** 用户当前积分 */
	private int jifen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.luckypan);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid", "");
		mtrs = getIntent().getStringArrayExtra("mtrs");
		((TextView) findViewById(R.id.title_middle_text)).setText(R.string.xingyundazhuanpa);
		findViewById(R.id.middle_btnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lucy_jifen = (TextView) findViewById(R.id.lucy_jifen);
		mLuckyPanView = (LuckyPanView) findViewById(R.id.id_luckypan);
		mLuckyPanView.setStrs(Params.getMstr());
		id_start_btn = (Button) findViewById(R.id.id_start_btn);
		id_start_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 转完之前不能再抽
				id_start_btn.setEnabled(false);
				loading("40052");
			}
		});
		guize_lay = findViewById(R.id.guize_lay);
		findViewById(R.id.lucky_guize_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guize_lay.setVisibility(guize_lay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		LocationApplication.getInstance().addActivity(this);
		loading("40051");
	}

	/** 40051: 用户积分; 40052: 抽奖 */
	void loading(String trans_code) {
		Map<String, String> ma = new HashMap<String, String>();
		Map<String, String> head = hd.hd(context);
		head.put("trans_code", trans_code);
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", user_id);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("head", head);
		map.put("data", data);
		Gson gson = new GsonBuilder().create();
		ma.put("json", gson.toJson(map));
		new Choujiang().execute(ma);
	}

	/** The points-won dialog. */
	void showDialog(String msg) {
		final Dialog dialog = new Dialog(context, R.style.progress_dialog);
		dialog.setContentView(R.layout.dialog_layout_jifen);
		((TextView) dialog.findViewById(R.id.lucky_hjifen)).setText(msg);
		dialog.findViewById(R.id.dialog_layout_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	class Choujiang extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {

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
		protected void onPostExecute(final ResponseInfo result) {
			super.onPostExecute(result);
			if (result != null && result.state == RequestUtil.MSG_SUCC) {
				jifen = Integer.parseInt(result.integral);
				lucy_jifen.setText(result.integral);
				return;
			}
			if (result != null && result.state == RequestUtil.MSG_SUCCT) {
				// 停在积分相同的第一个奖项上
				mLuckyPanView.spinTo(Arrays.asList(mtrs).indexOf(result.integral), new Runnable() {
					@Override
					public void run() {
						jifen += Integer.parseInt(result.integral);
						lucy_jifen.setText(String.valueOf(jifen));
						showDialog(result.msg);
						id_start_btn.setEnabled(true);
					}
				});
				return;
			}
			if (result != null && result.msg != null) {
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			id_start_btn.setEnabled(true);
		}
	}
}
