/*
 * Shows the details of one activity fetched from a server and lets the user follow its merchant,
 * claim the offer, dial the merchant, open a map and read reviews. Every server call builds a map
 * with a "head" (from HEAD.hd plus a "trans_code") and a "data" part, serializes it with Gson,
 * puts the result under the key "json", and runs it through the XIANGQINGchaxun AsyncTask. Its
 * onPostExecute branches on result.state (1 details, 7 login, 5 follow toggled, 8 claim) and
 * updates both the views and shared fields such as flag, activity_types and nowGross, which later
 * requests and handlers read. onResume reloads the details on every resume. When the details carry
 * a countdown, RegisterCodeTimerService is started and its messages reach mCodeHandler, which
 * unlocks the claim button; the picture is fetched by a background loop that repeats until a
 * bitmap arrives.
 */
package com.bravivio.ysh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.HuoDongXiangxiInfo;
import com.bravivio.ysh.domain.Pingjialist_Info;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.domain.UserInfo;
import com.bravivio.ysh.service.Bitmapload;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.service.RegisterCodeTimerService;
import com.bravivio.ysh.util.CustomDigitalClock;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RegisterCodeTimer;
import com.bravivio.ysh.util.RequestUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class Huodong_xiangqingActivity extends Activity {

	private CustomDigitalClock miaosha_countdown;
	private Huodong_xiangqingActivity context;
	/**
	 * Taken from the intent extra; if it is still null when loading() runs, it falls back to the
	 * id stored in preferences.
	 */
	private String activityid = null;
	/**
	 * Replaced by the parsed detail object on each state-1 reply; state-7 and other replies leave
	 * it untouched.
	 */
	private HuoDongXiangxiInfo info = new HuoDongXiangxiInfo();
	private TextView xiangxi_mer_name, xiangxi_mer_juli, xiangxi_duixiang_text,
			xiangxi_shijian_text, huodongshagjia_name,
			huodongshagjia_yingyeshijian_text, huodongshagjia_address_text,
			huodongshagjia_huodongneirong_text, title_middle_text;
	private MyCount mc;
	private String url = null;
	private String user_id = "";
	/**
	 * Follow state from the last detail load, sent back with trans_code 30003. "1" is shown with
	 * the greyheart drawable and "0" with the redheart; a state-5 reply flips it locally.
	 */
	private String flag = "";
	private String activity_merchantId;
	private ImageView xiangxi_img;
	private RatingBar pingjia_rat;
	private Button map, xiangxi_guanzhu, lingquyhq_btn, middle_btnback;
	private ImageButton tel;
	private TextView miaosha_textcountdown;
	private ImageView xiangxi_guanzhu_img;
	private RelativeLayout xiangxi_3, title_middle_btnback,
			lijilingqu_ly, more_pingjia, more_shangjia;

	private TextView username, username_content, username_time,nowgross;
	private String activity_type = "";
	/**
	 * Unlike activity_type, which comes from the intent and goes out with the load request, this
	 * value comes from the server reply and is sent with the claim request (20005). It stays null
	 * until a load succeeds.
	 */
	private String activity_types;
	private EditText name, pass;
	private String phonenb;
	private String read = "";
	private String pushrecordId = "";
	private LinearLayout xiangxi_guanzhu_lay;
	/**
	 * Milliseconds left, as reported by the timer service through mCodeHandler; reset to 0 when
	 * the countdown ends.
	 */
	long countdownTime;
	/**
	 * Remaining-count text from the last load. A value of "0" makes the END_RUNNING branch show
	 * the sold-out label instead of enabling the claim button.
	 */
	private String nowGross ="";
	private Bitmap bitmap =null;
	private PopupWindow popupWindow;
    /**
     * Keeps the picture loop in myThread running; it is cleared once a bitmap is displayed or when
     * the activity is destroyed.
     */
    private Boolean isFlag = true;
    private UserInfo userinfo = new UserInfo();
    private String merchant_longitude ="";
    private String merchant_latitude ="";
	public SharedPreferences sp;
	Dialog progressDialog;
	private HEAD hd =new HEAD();
	/**
	 * Set by get_date to seconds since the epoch (milliseconds / 1000).
	 */
	private static long lTime ;
	private List<Pingjialist_Info> pingjiainfo = new ArrayList<Pingjialist_Info>();
	private Intent mIntent;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.huodong_xiangqing);
		// The extras are read before onResume runs loading(), which sends them; read and
		// pushrecordId stay null when the extras are absent.
		Intent in = getIntent();
		if (in != null) {
			activityid = in.getStringExtra("activityid");
			activity_type = in.getStringExtra("activity_type");
			read = in.getStringExtra("read");
			pushrecordId = in.getStringExtra("pushrecordId");
		}
		init();
		LocationApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a user id saved by DengluActivity is used by the reload that
		// follows.
		user_id = sp.getString("userid", "");
		loading();
	}

	/**
	 * Rebuilds the dialog content on each call and dismisses an already showing instance before
	 * showing again, so repeated requests keep a single visible spinner. It is cancelable, so the
	 * user can close it before the reply.
	 */
	public void show() {

		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		((TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg))
				.setText(R.string.mailijiazai);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}

	void init() {
		// Must be created first, because onResume, the click handlers and onPostExecute all read
		// sp.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		progressDialog = new Dialog(context, R.style.progress_dialog);
		miaosha_textcountdown = (TextView) findViewById(R.id.miaosha_textcountdown);
		miaosha_countdown = (CustomDigitalClock) findViewById(R.id.miaosha_countdown);
		 //注册handler
        RegisterCodeTimerService.setHandler(mCodeHandler);
        // Started from onPostExecute when the details contain a countdown and stopped in
        // onDestroy; mCodeHandler is registered with the service just above, before any start.
        mIntent = new Intent(context, RegisterCodeTimerService.class);
		user_id = sp.getString("userid", "");
		map = (Button) findViewById(R.id.map);
		lijilingqu_ly = (RelativeLayout) findViewById(R.id.lijilingqu_ly);
		pingjia_rat = (RatingBar) findViewById(R.id.pingjia_rat);
		pingjia_rat.setIsIndicator(true);
		username = (TextView) findViewById(R.id.username);
		 TextPaint tp = username.getPaint();
		 tp.setFakeBoldText(true);
		username_time = (TextView) findViewById(R.id.username_time);
		username_content = (TextView) findViewById(R.id.username_content);
		xiangxi_guanzhu_lay = (LinearLayout) findViewById(R.id.xiangxi_guanzhu_lay);
		xiangxi_guanzhu_img = (ImageView) findViewById(R.id.xiangxi_guanzhu_img);
		xiangxi_guanzhu = (Button) findViewById(R.id.xiangxi_guanzhu);
		lingquyhq_btn = (Button) findViewById(R.id.lingquyhq_btn);
		more_pingjia = (RelativeLayout) findViewById(R.id.more_pingjia);
		more_shangjia = (RelativeLayout) findViewById(R.id.more_shangjia);
		more_shangjia.setVisibility(View.GONE);
		nowgross = (TextView) findViewById(R.id.nowgross);
		middle_btnback = (Button) findViewById(R.id.middle_btnback);
		xiangxi_3 = (RelativeLayout) findViewById(R.id.xiangxi_3);
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText("活动详情");
		title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
		title_middle_btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lingquyhq_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 一秒内的重复点击不处理
				long lastTime = sp.getLong("lasttime", 0);
				// Debounce based on a timestamp kept in preferences, so it also spans other
				// instances of this screen. When no timestamp is stored, the click passes.
				// Example: last accepted at 10000 ms; a click at 10600 gives 600 < 1000 and is
				// dropped without updating the stamp; a click at 11200 gives 1200, which passes
				// and stores 11200.
				if(lastTime!=0)
				{
					if (System.currentTimeMillis() - lastTime >= 1000) {
						Editor edit = sp.edit();
						edit.putLong("lasttime", System.currentTimeMillis());
						edit.commit();
							click();
					}
				}else{
					Editor edit = sp.edit();
					edit.putLong("lasttime", System.currentTimeMillis());
					edit.commit();
					click();
				}
			}
		});

		middle_btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,HuodongMapActivity.class);
				intent.putExtra("merchant_latitude", merchant_latitude);
				intent.putExtra("merchant_longitude", merchant_longitude);
				startActivity(intent);
			}
		});
		xiangxi_mer_name = (TextView) findViewById(R.id.xiangxi_mer_name);
		xiangxi_mer_juli = (TextView) findViewById(R.id.xiangxi_mer_juli);
		xiangxi_duixiang_text = (TextView) findViewById(R.id.xiangxi_duixiang_text);
		xiangxi_shijian_text = (TextView) findViewById(R.id.xiangxi_shijian_text);
		huodongshagjia_name = (TextView) findViewById(R.id.huodongshagjia_name);
		huodongshagjia_yingyeshijian_text = (TextView) findViewById(R.id.huodongshagjia_yingyeshijian_text);
		huodongshagjia_address_text = (TextView) findViewById(R.id.huodongshagjia_address_text);
		huodongshagjia_huodongneirong_text = (TextView) findViewById(R.id.huodongshagjia_huodongneirong_text);
		xiangxi_img = (ImageView) findViewById(R.id.xiangxi_img);
		tel = (ImageButton) findViewById(R.id.tel);
		tel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// phonenb is filled from the merchant phone of the last successful detail load.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel://" + phonenb));
				startActivity(intent);
			}
		});
		more_pingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the activity id and the displayed activity name, as currently shown in
				// xiangxi_mer_name.
				Intent intent = new Intent(context, PingjiaListActivity.class);
				intent.putExtra("activityid", activityid);
				intent.putExtra("actvityname", xiangxi_mer_name.getText().toString());
				startActivity(intent);
			}
		});
		more_shangjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This row is hidden in init and opens the list without any extras.
				Intent intent = new Intent(context, PingjiaListActivity.class);
				startActivity(intent);
			}
		});
		xiangxi_guanzhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Re-read at click time, so a login done elsewhere since onResume is honoured; an
				// empty id sends the user to the login screen instead.
				user_id = sp.getString("userid", "");
				if (user_id.equals("")) {
					Intent intent = new Intent(context, DengluActivity.class);
					startActivity(intent);

				} else {
					show();
					// 头
					Map<String, String> maphead = hd.hd(context);
					maphead.put("trans_code", "30003");

					// 数据
					Map<String, String> mapdata = new HashMap<String, String>();
					mapdata.put("user_id", user_id);
					mapdata.put("activity_id", activityid);
					// The current flag tells the server which way to toggle; the reply with state
					// 5 flips the local flag to match.
					mapdata.put("flag", flag);
					Map<String, Object> maps = new HashMap<String, Object>();
					maps.put("head", maphead);
					maps.put("data", mapdata);
					Gson gson = new GsonBuilder().create();
					String json1 = gson.toJson(maps);
					Map<String, String> map = new HashMap<String, String>();
					map.put("json", json1);
					new XIANGQINGchaxun().execute(map);

				}
			}
		});
		// Same follow request as the xiangxi_guanzhu button, so tapping the surrounding layout
		// behaves like tapping the button.
		xiangxi_guanzhu_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				user_id = sp.getString("userid", "");
				if (user_id.equals("")) {
					Intent intent = new Intent(context, DengluActivity.class);
					startActivity(intent);

				} else {
					show();
					// 头
					Map<String, String> maphead = hd.hd(context);
					maphead.put("trans_code", "30003");

					// 数据
					Map<String, String> mapdata = new HashMap<String, String>();
					mapdata.put("user_id", user_id);
					mapdata.put("activity_id", activityid);
					mapdata.put("flag", flag);
					Map<String, Object> maps = new HashMap<String, Object>();
					maps.put("head", maphead);
					maps.put("data", mapdata);
					Gson gson = new GsonBuilder().create();
					String json1 = gson.toJson(maps);
					Map<String, String> map = new HashMap<String, String>();
					map.put("json", json1);
					new XIANGQINGchaxun().execute(map);

				}
			}
		});

	}

	// 立即领取
	void click() {
		// Claim request. It needs a logged-in user and a prior successful load, because
		// activity_types is only set from a state-1 reply.
		user_id = sp.getString("userid", "");
		if (user_id.equals("")) {
			Intent intent = new Intent(context, DengluActivity.class);
			startActivity(intent);
		} else {
			show();
			// 头
			Map<String, String> maphead = hd.hd(context);
			maphead.put("trans_code", "20005");

			// 数据
			Map<String, String> mapdata = new HashMap<String, String>();
			mapdata.put("user_id", user_id);
			mapdata.put("activity_id", activityid);
			mapdata.put("activity_type", activity_types);
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("head", maphead);
			maps.put("data", mapdata);
			Gson gson = new GsonBuilder().create();
			String json1 = gson.toJson(maps);
			Map<String, String> map = new HashMap<String, String>();
			map.put("json", json1);
			new XIANGQINGchaxun().execute(map);

		}
	}

	// 加载接口
	void loading() {
		// Fallback when the screen was opened without an activityid extra: it uses the ids saved
		// in preferences, which a successful load removes afterwards. read is forced to "0". If
		// nothing is stored, an empty id is sent.
		if (activityid == null) {
			activityid = sp.getString("activityid", "");
			pushrecordId  = sp.getString("pushrecordId", "");
			read = "0";
		}
		show();
		// 头
		Map<String, String> maphead = hd.hd(context);
		maphead.put("trans_code", "20004");

		// 数据
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		mapdata.put("activity_id", activityid);
		mapdata.put("activityType", activity_type);
		mapdata.put("read", read);
		mapdata.put("pushrecordId", pushrecordId);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		System.out.println(json1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		new XIANGQINGchaxun().execute(map);

	}

	/**
	 * Login popup: it sends trans_code 00000 with the typed user name and password. A state-7
	 * reply saves the user and reloads the details.
	 */
	private void openPopupwin() {// 创建一个PopuWidow对象

		View menuView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dengludialog, null, true);
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// Giving the focusable popup a background drawable lets it be closed by touching outside
		// it on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		name = (EditText) menuView.findViewById(R.id.txt_username);
		pass = (EditText) menuView.findViewById(R.id.txt_password);
		Button denglu = (Button) menuView.findViewById(R.id.denglu);
		Button denglu_x = (Button) menuView.findViewById(R.id.denglu_x);
		denglu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				show();
				// 头
				Map<String, String> maphead = hd.hd(context);
				maphead.put("trans_code", "00000");

				// 数据
				Map<String, String> mapdata = new HashMap<String, String>();
				mapdata.put("user_name", name.getText().toString());
				mapdata.put("password", pass.getText().toString());
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("head", maphead);
				maps.put("data", mapdata);
				Gson gson = new GsonBuilder().create();
				String json1 = gson.toJson(maps);
				Map<String, String> map = new HashMap<String, String>();
				map.put("json", json1);
				new XIANGQINGchaxun().execute(map);
			}
		});
		denglu_x.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Shared by every request on this screen; the reply's state, not the request, decides which
	 * branch of onPostExecute runs.
	 */
	class XIANGQINGchaxun extends
			AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo info = null;
			try {
				// Any exception is swallowed and null is returned, which onPostExecute handles
				// like an unknown state: it shows a toast and finishes the activity.
				info = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);

			// State 1 is a detail reply: result.obj holds the activity and result.objlist holds
			// its reviews.
			if (result != null && result.state == 1) {

				info = (HuoDongXiangxiInfo) result.obj;
				pingjiainfo = (List<Pingjialist_Info>) result.objlist;
				
				
				xiangxi_mer_juli.setText(info.getActivity_juli());
				xiangxi_duixiang_text.setText(info.getActivity_pushobjectName());
				xiangxi_mer_name.setText(info.getActivity_name());
				xiangxi_shijian_text.setText(info.getActivity_start_time()
						+ "至" + info.getActivity_end_time());
				phonenb = info.getActivity_merchantPhone();
				flag = info.getFlag();
				activity_merchantId = info.getActivity_merchantId();
				merchant_latitude = info.getMerchant_latitude();
				merchant_longitude = info.getMerchant_longitude();
				// Only "1" and "0" change the follow button; any other non-null value leaves its
				// current look.
				if (info.getFlag() != null) {
					if (info.getFlag().equals("1")) {
						xiangxi_guanzhu.setText(R.string.guanzhushanghu);
						xiangxi_guanzhu_img
								.setBackgroundResource(R.drawable.greyheart);
					} else if (info.getFlag().equals("0")) {
						xiangxi_guanzhu.setText(R.string.quxiaoguanzhu);
						xiangxi_guanzhu_img
								.setBackgroundResource(R.drawable.redheart);
					}
				}
				if(info.getActivitynowGross()!=null)
				{
					nowgross.setText("剩余:"+info.getActivitynowGross()+"张");
					nowGross = info.getActivitynowGross();
				}
				// Only the first review is shown. With no reviews, all review views except the
				// content text are hidden, and the text reads "暂无评价".
				if (pingjiainfo!=null&&pingjiainfo.size() > 0) {
					username.setText(pingjiainfo.get(0).getApp_name());
					username_content.setText(pingjiainfo.get(0)
							.getEvaluation_content());
					username_time.setText(pingjiainfo.get(0)
							.getEvaluation_time());
					// The score must be numeric text; Float.parseFloat throws on null or
					// non-numeric input.
					pingjia_rat.setRating(Float.parseFloat(pingjiainfo.get(0)
							.getEvaluation_score()));
				}else{
					username_content.setText("暂无评价");
					username_time.setVisibility(View.GONE);
					pingjia_rat.setVisibility(View.GONE);
					username.setVisibility(View.GONE);
					more_pingjia.setVisibility(View.GONE);
				}
				activity_types = info.getActivity_type();

				// With a countdown, the claim button is visible but locked until mCodeHandler
				// receives END_RUNNING. The countdown string is written under the key "contdown"
				// in the "config.txt" preferences before startService is called.
				if (info.getCountDown() != null) {
					xiangxi_3.setVisibility(View.VISIBLE);
					lingquyhq_btn.setVisibility(View.VISIBLE);
					nowgross.setVisibility(View.VISIBLE);
					lijilingqu_ly.setVisibility(View.VISIBLE);
					lingquyhq_btn.setClickable(false);
					// 启动倒计时服务
					getSharedPreferences("config.txt", MODE_PRIVATE).edit().putString("contdown", info.getCountDown()).commit();
					startService(mIntent);
				} else if (info.getActivity_type() != null
						&& activity_types.equals("1")) {
					xiangxi_3.setVisibility(View.VISIBLE);
					nowgross.setVisibility(View.VISIBLE);
					lijilingqu_ly.setVisibility(View.VISIBLE);
					// getUse() is dereferenced without a null check here, so the server must send
					// a use code for type-1 activities.
					if (info.getUse().equals("1")) {
						lingquyhq_btn.setVisibility(View.VISIBLE);
						lingquyhq_btn.setText(result.msg);
						lingquyhq_btn.setTextColor(Color.BLACK);
						lingquyhq_btn.setClickable(false);
						lingquyhq_btn
								.setBackgroundResource(R.drawable.bg_tab_single_white);
					} else if (info.getUse().equals("0")) {
						lingquyhq_btn.setVisibility(View.VISIBLE);
						lingquyhq_btn.setText(result.msg);
						lingquyhq_btn.setTextColor(Color.WHITE);
						lingquyhq_btn
								.setBackgroundResource(R.drawable.new_ljlq_o);
					} else if (info.getUse().equals("2")) {
						lingquyhq_btn.setVisibility(View.VISIBLE);
						lingquyhq_btn.setText(result.msg);
						lingquyhq_btn.setClickable(false);
						lingquyhq_btn.setTextColor(Color.BLACK);
						lingquyhq_btn
								.setBackgroundResource(R.drawable.bg_tab_single_white);
					}
				}


				huodongshagjia_address_text.setText(info
						.getActivity_merchantAddress());
				huodongshagjia_name.setText(info.getActivity_merchantName());
				huodongshagjia_huodongneirong_text.setText(info
						.getActivity_detail());
				huodongshagjia_yingyeshijian_text.setText(info
						.getActivity_merchantStartTime()
						+ "-"
						+ info.getActivity_merchantEndTime());
				url = info.getActivity_picture();
				// The preference ids used by the fallback in loading() are removed after a
				// successful load, so a later plain launch does not reuse them.
				Editor editor = sp.edit();
				editor.remove("activityid");
				editor.remove("pushrecordId");
				editor.commit();
					// A new picture thread is started on each successful load. Once isFlag has
					// been cleared, later threads exit at once and the picture already shown
					// stays.
					new Thread(new myThread()).start();  	
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} else if (result != null && result.state == 7) {
				userinfo = (UserInfo) result.obj;
				user_id = userinfo.getUser_id();
				Editor edit = sp.edit();
				edit.remove("userid");
				edit.remove("username");
				edit.putString("userid", user_id);
				edit.putString("username", userinfo.getAppinfo_name());
				edit.commit();
				loading();
				 if (popupWindow != null) {
						popupWindow.dismiss();
					}
				Toast.makeText(context, R.string.dengluchenggong, Toast.LENGTH_SHORT)
				.show();
			} else if (result != null && result.state == 5) {
				if ("1".equals(flag)) {
					flag = "0";
					xiangxi_guanzhu.setText(R.string.quxiaoguanzhu);
					xiangxi_guanzhu_img
							.setBackgroundResource(R.drawable.redheart);
				} else {
					flag = "1";
					xiangxi_guanzhu.setText(R.string.guanzhushanghu);
					xiangxi_guanzhu_img
							.setBackgroundResource(R.drawable.greyheart);
				}
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
						.show();
			} else if (result != null && result.state == 8) {
				
				if (result.use.equals("0")) {

				} else if (result.use.equals("1")) {
					lingquyhq_btn.setClickable(false);
					lingquyhq_btn.setText(result.msg);
					lingquyhq_btn.setTextColor(Color.BLACK);
					lingquyhq_btn
							.setBackgroundResource(R.drawable.bg_tab_single_white);
				} else if (result.use.equals("2")) {
					lingquyhq_btn.setClickable(false);
					lingquyhq_btn.setText(result.msg);
					lingquyhq_btn.setTextColor(Color.BLACK);
					lingquyhq_btn
							.setBackgroundResource(R.drawable.bg_tab_single_white);
				}
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				 if (popupWindow != null) {
						popupWindow.dismiss();
					}
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT)
						.show();
				finish();
			}

			// Runs after every branch, so the spinner and popup are always closed once a reply
			// arrives, whatever its state.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Plain CountDownTimer for the claim button: each tick shows the not-started label on a white
	 * background, and finishing enables the button with "立即领取" in white on the pressed background.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			lingquyhq_btn.setClickable(true);
			lingquyhq_btn.setText("立即领取");
			lingquyhq_btn.setTextColor(Color.WHITE);
			lingquyhq_btn
					.setBackgroundResource(R.drawable.bg_tab_single_press);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			lingquyhq_btn.setText("暂未开始");
			lingquyhq_btn.setBackgroundResource(R.drawable.bg_tab_single_white);
			lingquyhq_btn.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Retries the picture download every 2000 ms until myHandler sees a bitmap or onDestroy clears
	 * isFlag. The address is a prefix read from preferences (empty when absent) followed by the
	 * url path from the last load.
	 */
	class myThread implements Runnable {

		@Override
		public void run() {
			while (isFlag) {
				Bitmapload bitmapload = new Bitmapload();
				 bitmap = bitmapload.downloadPic(context,sp.getString("http://22.37.17.249:8080", "")+url);
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// The interrupt status is restored, but the loop still continues while isFlag
					// is true.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Created during field initialisation on the main thread, so it runs there and can touch the
	 * views. It shows the bitmap that the worker thread stored in the bitmap field.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (bitmap != null) {
					xiangxi_img.setImageBitmap(bitmap);
					myHandler.removeCallbacks(new myThread());
					// Clearing the flag ends the download loop after its current sleep; a null
					// bitmap leaves it retrying.
					isFlag = false;
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	
    /**
     * Receives timer updates from RegisterCodeTimerService. IN_RUNNING carries the remaining
     * milliseconds as text in msg.obj and END_RUNNING marks the end of the countdown.
     */
    Handler mCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
        	
            if (msg.what == RegisterCodeTimer.IN_RUNNING) {
            	
            	// Example: msg.obj "90000" gives countdownTime 90000, so the clock below is set to
            	// end 90 seconds after the current time.
            	countdownTime = Long.parseLong(msg.obj.toString());
            	miaosha_countdown.setVisibility(View.VISIBLE);
    			miaosha_textcountdown.setVisibility(View.VISIBLE);
    			lingquyhq_btn.setText("暂未开始");
    			lingquyhq_btn.setTextColor(Color.BLACK);
    			lingquyhq_btn
    					.setBackgroundResource(R.drawable.bg_tab_single_white);
    			miaosha_countdown.setEndTime(System.currentTimeMillis()+countdownTime);
            } else if (msg.what == RegisterCodeTimer.END_RUNNING) {
            	countdownTime = 0;
            	lingquyhq_btn.setClickable(true);
            	 if(nowGross.equals("0"))
                 {
                 	lingquyhq_btn.setText("领光了");
                 	lingquyhq_btn.setClickable(false);
                 	lingquyhq_btn.setTextColor(Color.BLACK);
         			lingquyhq_btn.setBackgroundResource(R.drawable.bg_tab_single_white);
                 }
                 else{
                	 miaosha_countdown.setVisibility(View.GONE);
             		miaosha_textcountdown.setVisibility(View.GONE);
                  lingquyhq_btn.setTextColor(Color.WHITE);
     			lingquyhq_btn.setBackgroundResource(R.drawable.bg_tab_single_press);

     			lingquyhq_btn.setText("立即领取");
                 }
             
                 
              
            }
        }
    };


	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
         // Stops the countdown service and ends the picture loop so neither outlives the screen.
         stopService(mIntent);
         isFlag = false;
	};

	private static long date = 0;
	/**
	 * Opens an HTTP connection to a public site and returns its Date header in milliseconds;
	 * URLConnection.getDate gives 0 when the header is absent. A malformed URL returns 123 and any
	 * other exception returns 2222. It also logs the formatted time.
	 */
	public long get_date(){
		long l = 0;
		try {
			URL url = new URL("http://www.baidu.com");// 取得资源对象
            URLConnection uc = url.openConnection();// 生成连接对象   
            uc.connect();// 发出连接   
            l = uc.getDate();// 取得网站日期时间   
            Date        date   =   new   Date(l);     
            SimpleDateFormat   sdformat   =   new   SimpleDateFormat("yyyyMMddHHmm");     
            String   UserTime   =   sdformat.format(date);  
            Log.i("tag", UserTime);
            
            // A fixed date string is parsed in MM/dd/yyyy HH:mm:ss form and stored in lTime as
            // seconds; a parse failure falls into the 2222 branch.
            String   sDt   =   "03/02/2015 17:30:00";     
            SimpleDateFormat   sdf   =   new   SimpleDateFormat( "MM/dd/yyyy HH:mm:ss");
            java.util.Date       dt2   =   sdf.parse(sDt);     
            lTime   =   dt2.getTime()/1000;  
            Log.i("tagltime", lTime+""); 
		} catch (MalformedURLException e) {
			l = 123;
		}catch (Exception e) {
			l = 2222;
		}
		return  l;
	}


	/**
	 * Shows a prompt after following: the positive button opens ShakenewActivity, and the negative
	 * button only closes the dialog.
	 */
	public void choujiang(){
		new AlertDialog.Builder(context).setTitle(R.string.tishi).setMessage("关注成功获得一次摇奖机会")
		.setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	Intent intent = new Intent(context, ShakenewActivity.class);
				startActivity(intent);
            
            }
        })
		.setNegativeButton(R.string.btn_quxiao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	
               
            }
        })
	.show();
		
	}
}
