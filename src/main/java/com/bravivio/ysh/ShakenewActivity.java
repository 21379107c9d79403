/*
 * Runs a shake-for-coupon screen. On open it sends a request with trans_code 40053, and the reply
 * fills the remaining-count text. When ShakeListener reports a shake, the activity stops
 * listening, vibrates and plays sound 1; two seconds later it shows the waiting image and sends
 * trans_code 40054 through loading(). Each request is a Gson-built JSON string holding a "head"
 * map from HEAD.hd and a "data" map, put under the key "json". Each is run by a YAOYIYAOchaxun
 * task, whose onPostExecute picks what to show from result.state and from whether a non-empty
 * activity_id came back. The handle1 button sends trans_code 20005 with the activity_id kept from
 * the last winning reply.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;
import com.bravivio.ysh.util.ShakeListener;
import com.bravivio.ysh.util.SoundManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShakenewActivity extends Activity{
		/**
		 * Keeps the activity itself so the anonymous listeners and the task can pass it where a
		 * Context is required.
		 */
		ShakenewActivity context;
		Vibrator mVibrator;
		private SoundManager mSoundManager;
		private ImageView image_dan, image_he;
		private RelativeLayout shake_midzjzl_lay, shake_mid_lay;
		ShakeListener mShakeListener = null;
		Dialog progressDialog;
		private Button handle1, middle_btnback;
		private TextView shake_text_much, shake_ci;
		/**
		 * These five fields are written only by a state 1 reply in onPostExecute. activity_id is
		 * later sent by handle1 and passed on when a reply has state 8, so until the first state 1
		 * reply it is null.
		 */
		private String activity_name;
		private String activity_id;
		private String activity_money;
		private TextView shake_text_zhongjian;
		private String user_id;
		private String frequency;
		public SharedPreferences sp;
		private TextView title_middle_text;
		private RelativeLayout title_middle_btnback;
		private HEAD hd = new HEAD();
		private SoundPool sndPool;
		private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
		// Holds the delayed request after a shake; onPause drops it, onResume listens again.
		private Handler shakeHandler = new Handler();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			context = this;
			setContentView(R.layout.shakenew);
			mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
			mSoundManager = new SoundManager();
			// SoundManager ids used by playSound below: 1 plays while shaking, 2 on a winning
			// reply, and 3 on a no-match or failed reply.
			mSoundManager.initSounds(getBaseContext());
			mSoundManager.addSound(1, R.raw.shake_sound_male);
			mSoundManager.addSound(2, R.raw.shake_match);
			mSoundManager.addSound(3, R.raw.shake_nomatch);
			
			sp = PreferenceManager.getDefaultSharedPreferences(context);
			// Read once here for the open and handle1 requests; loading() reads the preference
			// again before each shake request.
			user_id = sp.getString("userid", "");
			shake_text_much = (TextView) findViewById(R.id.shake_text_much);
			shake_ci = (TextView) findViewById(R.id.shake_ci);
			image_dan = (ImageView) findViewById(R.id.image_dan);
			image_he = (ImageView) findViewById(R.id.image_he);
			// One dialog is created here and reused by show() on every shake; onPostExecute
			// dismisses it.
			progressDialog = new Dialog(context, R.style.progress_dialog);
			handle1 = (Button) findViewById(R.id.handle1);
			shake_midzjzl_lay = (RelativeLayout) findViewById(R.id.shake_midzjzl_lay);
			shake_mid_lay = (RelativeLayout) findViewById(R.id.shake_mid_lay);
			shake_text_zhongjian = (TextView) findViewById(R.id.shake_text_zhongjian);
			middle_btnback = (Button) findViewById(R.id.middle_btnback);
			title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
			title_middle_text = (TextView) findViewById(R.id.title_middle_text);
			title_middle_text.setText(R.string.yaoyiyao);
			middle_btnback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ShakenewActivity.this.finish();
				}
			});
			mShakeListener = new ShakeListener(this);
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
				public void onShake() {
					// Stopping the listener first means shakes during the two-second delay post no
					// further runnables or requests.
					mShakeListener.stop();
					startVibrato();
					mSoundManager.playSound(1);
					// shakeHandler is bound to the UI thread's looper, where the activity is built,
					// so the runnable may touch views.
					shakeHandler.postDelayed(new Runnable() {
					public void run() {
						// Listening resumes as soon as the request is sent, not when its reply
						// arrives, so a new shake can start another request while one is still
						// running.
						shake_midzjzl_lay.setVisibility(View.GONE);
						shake_mid_lay.setVisibility(View.INVISIBLE);
						image_he.setVisibility(View.VISIBLE);
						loading();
						mVibrator.cancel();
						mShakeListener.start();
					}
				}, 2000);
				}
			});
			// Claims the shown activity: sends trans_code 20005 with the stored activity_id. The
			// reply goes to the same onPostExecute, where state 8 opens the activity detail
			// screen.
			handle1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					image_he.setVisibility(View.VISIBLE);
					shake_mid_lay.setVisibility(View.INVISIBLE);
					Map<String, String> ma = new HashMap<String, String>();
					Map<String, String> head = hd.hd(context);
					head.put("trans_code", "20005");

					Map<String, String> data = new HashMap<String, String>();
					data.put("user_id", user_id);
					data.put("activity_id", activity_id);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("head", head);
					map.put("data", data);
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(map);
					ma.put("json", json);

					new YAOYIYAOchaxun().execute(ma);
				}
			});
			LocationApplication.getInstance().addActivity(this);
			// Request sent on open. Its response goes through the same YAOYIYAOchaxun branches as a
			// shake result, and the displayed count is filled from frequency.
			Map<String, String> ma = new HashMap<String, String>();
			Map<String, String> head = hd.hd(context);
			head.put("trans_code", "40053");
			Map<String, String> data = new HashMap<String, String>();
			data.put("user_id", user_id);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("head", head);
			map.put("data", data);
			Gson gson = new GsonBuilder().create();
			String json = gson.toJson(map);
			ma.put("json", json);
			new YAOYIYAOchaxun().execute(ma);

		}

		void init() {
			sp = PreferenceManager.getDefaultSharedPreferences(context);
			user_id = sp.getString("userid", "");
			image_dan = (ImageView) findViewById(R.id.image_dan);
			image_he = (ImageView) findViewById(R.id.image_he);
			progressDialog = new Dialog(context, R.style.progress_dialog);
			handle1 = (Button) findViewById(R.id.handle1);
			shake_midzjzl_lay = (RelativeLayout) findViewById(R.id.shake_midzjzl_lay);
			shake_mid_lay = (RelativeLayout) findViewById(R.id.shake_mid_lay);
			shake_text_zhongjian = (TextView) findViewById(R.id.shake_text_zhongjian);
			middle_btnback = (Button) findViewById(R.id.middle_btnback);
			title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
			title_middle_text = (TextView) findViewById(R.id.title_middle_text);
			title_middle_text.setText(R.string.yaoyiyao);
			middle_btnback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ShakenewActivity.this.finish();
				}
			});
			mShakeListener = new ShakeListener(this);
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
				public void onShake() {
					if (shake_ci.getText().toString().equals("0")) {
					} else {

						mShakeListener.stop();
						sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
						startVibrato();
						shakeHandler.postDelayed(new Runnable() {
						public void run() {
							sndPool.play(soundPoolMap.get(1), 1f, 1f, 0, 0, 1f);
							shake_midzjzl_lay.setVisibility(View.GONE);
							shake_mid_lay.setVisibility(View.INVISIBLE);
							image_he.setVisibility(View.VISIBLE);
							loading();
							mVibrator.cancel();
							mShakeListener.start();
						}
					}, 2000);
					}
					
				}
			});
			handle1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					image_he.setVisibility(View.VISIBLE);
					shake_mid_lay.setVisibility(View.INVISIBLE);
					Map<String, String> ma = new HashMap<String, String>();
					Map<String, String> head = hd.hd(context);
					head.put("trans_code", "20005");

					Map<String, String> data = new HashMap<String, String>();
					data.put("user_id", user_id);
					data.put("activity_id", activity_id);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("head", head);
					map.put("data", data);
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(map);
					ma.put("json", json);

					new YAOYIYAOchaxun().execute(ma);
				}
			});
			LocationApplication.getInstance().addActivity(this);
	}
		private void loadSound(){
			sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5); 
			new Thread(){
				public void run() {
					try {
						soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
						soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
			
		}
		/**
		 * The pattern begins with a 500 ms pause, then vibrates 200 ms, pauses 500 ms and vibrates
		 * 200 ms. A repeat index of -1 plays it once, about 1.4 s in all, which fits inside the
		 * two-second delay before mVibrator.cancel().
		 */
		public void startVibrato() {
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			if (mShakeListener != null) {
				mShakeListener.stop();
			}
		}

		@Override
		protected void onPause() {
			super.onPause();
			// Pending callbacks are removed before the listener is stopped, so a delayed runnable
			// cannot run later and call mShakeListener.start() while the screen is paused.
			shakeHandler.removeCallbacksAndMessages(null);
			if (mShakeListener != null) {
				mShakeListener.stop();
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			// The listener is created in onCreate, which runs before onResume, so it is not null
			// here; this also restarts listening after onPause stopped it.
			mShakeListener.start();
		}

		public void show() {
			// The same dialog is filled again on each call, with a transparent window background
			// and the loading text.
			progressDialog.setContentView(R.layout.dialog);
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView tv = (TextView) progressDialog
					.findViewById(R.id.id_tv_loadingmsg);
			tv.setText(R.string.mailijiazai);
			progressDialog.show();
		}
		/**
		 * Shows the loading dialog, then asks for a shake result with trans_code 40054. The result
		 * is shown by YAOYIYAOchaxun.onPostExecute, which also dismisses the dialog.
		 */
		void loading() {
			show();
			user_id = sp.getString("userid", "");
			Map<String, String> ma = new HashMap<String, String>();
			Map<String, String> head = hd.hd(context);
			head.put("trans_code", "40054");

			Map<String, String> data = new HashMap<String, String>();
			data.put("user_id", user_id);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("head", head);
			map.put("data", data);
			Gson gson = new GsonBuilder().create();
			String json = gson.toJson(map);
			ma.put("json", json);
			new YAOYIYAOchaxun().execute(ma);
		}

		public void shake_activity_back(View v) {
			finish();
		}


		/**
		 * One task class serves all three request codes. Only params[0] is sent, and every reply
		 * takes the same state-based branches.
		 */
		class YAOYIYAOchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ResponseInfo doInBackground(Map<String, String>... params) {
				ResponseInfo result = null;
				try {
					// Any exception from the request is printed and leaves result null, which
					// onPostExecute treats like a no-match.
					result = RequestUtil.ysh(context, params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(ResponseInfo result) {
				super.onPostExecute(result);
				// State 1 stores the reply fields and the count. A non-empty activity_id counts as
				// a win, showing the prize panel with sound 2; otherwise the no-match panel is
				// shown with sound 3.
				if (result != null && result.state == 1) {
					activity_name = result.activity_name;
					activity_id = result.activity_id;
					activity_money = result.activity_money;
					frequency = result.frequency;
					shake_ci.setText(result.frequency);
					if (activity_id != null && !"".equals(activity_id)) {
						mSoundManager.playSound(2);
						image_he.setVisibility(View.GONE);
						shake_mid_lay.setVisibility(View.VISIBLE);
						shake_text_zhongjian.setText(activity_name);
						// For example, an activity_money of "5" is shown as "5元优惠券".
						shake_text_much.setText(activity_money + "元优惠券");
					} else {
						image_he.setVisibility(View.GONE);
						shake_midzjzl_lay.setVisibility(View.VISIBLE);
						mSoundManager.playSound(3);
					}

				} else if (result != null && result.state == 8) {
					Intent itent = new Intent(context, Huodong_xiangqingActivity.class);
					itent.putExtra("activityid", activity_id);
					startActivity(itent);
				} else if (result != null && result.state == 5) {
					shake_ci.setText(result.frequency);
				} else {
					image_he.setVisibility(View.GONE);
					shake_midzjzl_lay.setVisibility(View.VISIBLE);
					mSoundManager.playSound(3);
				}

				// Runs after every branch, including the open request where no dialog was shown;
				// dismissing a dialog that is not showing does nothing.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}

	}
