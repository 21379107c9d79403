/*
 * Lets the user rate an item with stars and a text review and send both to the server. The item
 * number arrives in the launch intent, and the user id is read from preferences in init. The
 * rating listener keeps rat and its label in sync. Publish is allowed only when text is present
 * and the rating is above zero, and it sends the review on a background task that closes the
 * screen on success.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

public class PingjiaActvity extends Activity {
	private PingjiaActvity context;
	Dialog progressDialog;
	private HEAD hd = new HEAD();
	private RatingBar act_tuan_add_deal_dp_rb_star;
	private EditText act_tuan_add_deal_dp_et_content;
	private Button act_tuan_add_deal_dp_btn_publish;
	private TextView act_tuan_add_deal_dp_tv_point;
	public SharedPreferences sp;
	/**
	 * number starts empty but is replaced by the intent extra, which is null if the extra is
	 * missing.
	 */
	private String user_id,number = "";// 编号；
	/**
	 * 0.0 means no rating has been chosen yet; publish refuses to send while it stays at zero.
	 */
	private float rat = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.pingjia);
		Intent in = getIntent();
		if (in != null) {
			number = in.getStringExtra("favorable_number");
		}
		init();
		LocationApplication.getInstance().addActivity(this);
	}

	void init() {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid", "");
		act_tuan_add_deal_dp_rb_star = (RatingBar) findViewById(R.id.act_tuan_add_deal_dp_rb_star);
		act_tuan_add_deal_dp_et_content = (EditText) findViewById(R.id.act_tuan_add_deal_dp_et_content);
		act_tuan_add_deal_dp_btn_publish = (Button) findViewById(R.id.act_tuan_add_deal_dp_btn_publish);
		act_tuan_add_deal_dp_tv_point = (TextView) findViewById(R.id.act_tuan_add_deal_dp_tv_point);
		act_tuan_add_deal_dp_rb_star
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The label shows the raw float, so a rating of 3.5 reads "3.5分" and is
						// later sent as score "3.5".
						rat = rating;
						act_tuan_add_deal_dp_tv_point.setText(rat + "分");
					}
				});
		act_tuan_add_deal_dp_btn_publish
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both a non-empty review and a non-zero rating are needed; otherwise only
						// the toast is shown and nothing is sent.
						if (!act_tuan_add_deal_dp_et_content.getText()
								.toString().equals("")
								&& rat != 0.0f) {
							show();
							Map<String, String> maphead = new HashMap<String, String>();
							maphead = hd.hd(context);
							// The header comes from hd.hd with this screen's transaction code
							// added, and the review fields go under "data".
							maphead.put("trans_code", "40004");
							Map<String, String> mapdata = new HashMap<String, String>();
							mapdata.put("user_id", user_id);
							mapdata.put("favorable_number", number);
							mapdata.put("e_content",
									act_tuan_add_deal_dp_et_content.getText()
											.toString());
							mapdata.put("score", rat + "");
							Map<String, Object> maps = new HashMap<String, Object>();
							maps.put("head", maphead);
							maps.put("data", mapdata);
							com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
									.create();
							String json1 = gson.toJson(maps);
							Map map = new HashMap<String, String>();
							map.put("json", json1);
							Log.e("josn", json1);
							new Pingjiachaxun().execute(map);
						} else {
							Toast.makeText(context, "请认真做出评价。", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

	public void show() {
		// A new dialog is built for every publish, and the field keeps only the latest one for
		// onPostExecute to dismiss.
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

	class Pingjiachaxun extends
			AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo resultData;
			try {
				// Any exception during the request becomes a null result, which shows the generic
				// failure toast.
				resultData = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				resultData = null;
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// On success the screen closes; a server reply with another state shows the server's
			// own msg, and no reply at all shows the generic failure text.
			if (result != null && result.state == 1) {
				finish();
			} else if (result != null) {
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

}
