/*
 * Shows and edits the signed-in user's profile. On creation it loads the profile with request
 * 00004, and the title's right button submits the edited fields with request 00003. A separate
 * button asks for a verification code (00005) for the typed phone number. Every request is wrapped
 * as head plus data, turned into text by Gson under a single "json" key and run by WANSHANchaxun,
 * whose onPostExecute branches on the response state. Requests 00004 and 00003 read the user id
 * from the default shared preferences key "userid", which initview opens.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.vg.list.CustomListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.UsernewInfo;
import com.bravivio.ysh.service.Timer;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 接口00004
 * 接口00003
 */
public class WanshanxinxiActivity extends Activity {
	private WanshanxinxiActivity context;
	private List<String> list = null;
	private CustomListView lv;
	
	/**
	 * hd.hd(context) supplies the head map that each request then adds its trans_code to.
	 */
	private HEAD hd = new HEAD();// 头部类
	private Button yanzhenmabtn;
	public SharedPreferences sp;// 本地信息
	private Button middle_btnback;// 返回
	private TextView title_middle_text;// 中间文本
	private Button titile_middle_btn;// 右边按钮

	private RadioGroup radioGroup = null;
	/**
	 * Replaced in initview with today's date in the same pattern, and passed to the birthday
	 * picker as its starting value.
	 */
	private String initEndDateTime = "2015年01月01日";// 初始化结束日期

	City_choseActivity city_chose;

	/**
	 * Overwritten by the cast result of each state-1 response, so it holds the profile that was
	 * last loaded.
	 */
	public UsernewInfo obj = new UsernewInfo();
	private String username = "";// 昵称
	private String name = "";// 名字
	private String phone = "";// 手机
	/**
	 * Starts as the male label so that a submit sends a value even if the radio group is never
	 * touched; the listener overwrites it with the checked button's trimmed label text.
	 */
	private String sex="男";// 性别
	private String birthday = "";// 生日
	private String domain = "";// 籍贯
	private String email = "";
	private String validCode = "";// 验证码
	private String identification="";//身份正号
	private String yanzhenma = "";// 验证码
	private String user_id;// 账号id

	/**
	 * onActivityResult accepts a reply only when resultCode equals the request code the screen was
	 * started with, so a screen started with REQUEST_CODE (2) must set result code 2 for its data
	 * to be read.
	 */
	private static final int QUEST_CODE = 1; // 日期
	private static final int REQUEST_CODE = 2; // 籍贯

	private EditText yanzhengma_ws_edit; // 验证码
	private EditText name_ws_edit; // 姓名
	private EditText shenfenzheng_ws_edit; // 身份证
	private EditText email_ws_edit; // 邮箱
	private EditText phone_ws_edit; // 电话

	private Button birthday_btn; // 生日选择
	private Button domicile_btn; // 籍贯选择

	private TextView nicheng_txt; // 昵称
	private TextView birthday_txt; // 生日
	private TextView tj_cx_txt; // 邀请or 查询
	private LinearLayout shenfenzheng_lay; // 身份证选择
	private RadioButton radioButton_boy; // 男
	private RadioButton radioButton_girl; // 女
	private TextView domicile_txt; // 籍贯

	private String invitation;

	/** 网络请求 */
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.wanshanxinxinew);
		// initview must run before cx, because it opens sp, which cx reads at once, and binds the
		// views that the response fills.
		initview();
		cx();
	}

	/**
	 * Sends query 00004 with user_id, read from preferences first.
	 */
	void cx() {
		// An empty string is sent as user_id when no id was stored.
		user_id = sp.getString("userid", "");
		show();
		/** 查询个人信息接口 */
		Map maphead = new HashMap<String, String>();
		maphead = hd.hd(context);
		maphead.put("trans_code", "00004");
		Map mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);

		// maps becomes a JSON object with "head" and "data" keys, and that text is the only entry,
		// keyed "json", in the map passed to the task.
		Map maps = new HashMap();
		maps.put("head", maphead);
		maps.put("data", mapdata);

		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map map = new HashMap();
		map.put("json", json1);
		Log.e("josn", json1);

		new WANSHANchaxun().execute(map);

	}

	/** 控件初始化 */
	void initview() {
		sp = PreferenceManager.getDefaultSharedPreferences(context);

		// The pattern ends with a space, so the initial date handed to the picker carries a
		// trailing space.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		initEndDateTime = formatter.format(curDate);
		Log.e("yyyy年MM月dd", formatter.format(curDate));

		shenfenzheng_lay = (LinearLayout) findViewById(R.id.shenfenzheng_lay); // 展示身份

		tj_cx_txt = (TextView) findViewById(R.id.tj_cx_txt); // 展示
		shenfenzheng_ws_edit = (EditText) findViewById(R.id.shenfenzheng_ws_edit); // 身份证

		lv = (CustomListView) findViewById(R.id.sexangleView);

		middle_btnback = (Button) findViewById(R.id.middle_btnback);
		yanzhenmabtn = (Button) findViewById(R.id.yanzhenmabtn1);
		titile_middle_btn = (Button) findViewById(R.id.titile_middle_btn);
		titile_middle_btn.setText("提交");
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText("个人信息");

		nicheng_txt = (TextView) findViewById(R.id.nicheng_ws_edit);
		birthday_btn = (Button) findViewById(R.id.birthday_btn);
		domicile_btn = (Button) findViewById(R.id.domicile_btn);

		birthday_txt = (TextView) findViewById(R.id.birthday_txt);
		domicile_txt = (TextView) findViewById(R.id.domicile_txt);

		name_ws_edit = (EditText) findViewById(R.id.name_ws_edit);
		phone_ws_edit = (EditText) findViewById(R.id.phone_ws_edit);
		email_ws_edit = (EditText) findViewById(R.id.email_ws_edit);
		yanzhengma_ws_edit = (EditText) findViewById(R.id.yanzhengma_ws_edit);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioButton_boy = (RadioButton) findViewById(R.id.radioMale);
		radioButton_girl = (RadioButton) findViewById(R.id.radioFemale);
		radioGroup.setOnCheckedChangeListener(listen);

		middle_btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 //点击获取验证码
		 yanzhenmabtn.setOnClickListener(new OnClickListener() {
			 
			 
			@Override
			public void onClick(View arg0) {// 发起验证码
				phone = phone_ws_edit.getText().toString().trim();
				// Only a trimmed string of exactly 11 characters passes; empty input also fails
				// the length test, and the characters are not checked for digits.
				if (phone.equals("") || phone.length() != 11) {
					Toast.makeText(context, "先输入正确手机号码", Toast.LENGTH_SHORT).show();
				} else {
					Map maphead = new HashMap<String, String>();
					maphead = hd.hd(context);
					maphead.put("trans_code", "00005");

					Map mapdata = new HashMap<String, String>();
					mapdata.put("phone", phone);

					Map maps = new HashMap();
					maps.put("head", maphead);
					maps.put("data", mapdata);

					Gson gson = new GsonBuilder().create();
					String json1 = gson.toJson(maps);
					Map map = new HashMap();
					map.put("json", json1);
					Log.e("josn", json1);
					// The code request goes through the same WANSHANchaxun, so the branch its
					// response takes in onPostExecute depends on its state.
					new WANSHANchaxun().execute(map);
					// Started right after the request is sent, with 60 000 ms and 1 000 ms
					// arguments and the code button.
					Timer timer = new Timer(60 * 1000, 1 * 1000,
							yanzhenmabtn);
					timer.start();

				}
			}
		});
		// 生日
		birthday_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new picker seeded with today's date, and the chosen value is
				// written into birthday_txt, which submit reads back.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(context, initEndDateTime);
				dateTimePicKDialog.dateTimePicKDialog(birthday_txt);
			}
		});
		// 籍贯
		domicile_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen place comes back in onActivityResult under REQUEST_CODE.
				startActivityForResult(new Intent(context, City_choseActivity.class), REQUEST_CODE);
			}
		});
		// 提交
		titile_middle_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every field is re-read from the views at submit time, so values filled in by the
				// 00004 response are sent unchanged unless the user edits them.
				username = nicheng_txt.getText().toString().trim();
				name = name_ws_edit.getText().toString().trim();
				email = email_ws_edit.getText().toString().trim();
				phone = phone_ws_edit.getText().toString().trim();
				domain = domicile_txt.getText().toString().trim();
				birthday = birthday_txt.getText().toString().trim();
				identification=shenfenzheng_ws_edit.getText().toString().trim();
				yanzhenma = yanzhengma_ws_edit.getText().toString().trim();
				// A verification code is needed only when a phone number is given: an empty phone
				// submits at once, while a phone with an empty code shows a toast and sends
				// nothing.
				if (!phone.equals("")) {
					if (!yanzhenma.equals("")) {
						loading();
					} else {
						Toast.makeText(context, R.string.yanzhengma,Toast.LENGTH_SHORT).show();
					}
				} else {
					loading();
				}
			}
		});
	}

	/** 性别选择 */
	private RadioGroup.OnCheckedChangeListener listen = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			group.getCheckedRadioButtonId();
			// Matches by view id; any other id leaves sex unchanged.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.radioMale:
				sex = radioButton_boy.getText().toString().trim();
				break;
			case R.id.radioFemale:
				sex = radioButton_girl.getText().toString().trim();
				break;
			  default:
				break;
			}
		}
	};

	public void show() {
		// Each call creates a new dialog and keeps only the latest one in progressDialog, which
		// onPostExecute dismisses.
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	void loading() {
		// The id is read again here instead of reusing the value cx stored.
		user_id = sp.getString("userid", "");
		show();
		/** 提交个人信息接口 */
		Map maphead = new HashMap<String, String>();
		maphead = hd.hd(context);
		maphead.put("trans_code", "00003");

		Map mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		mapdata.put("username", username);
		mapdata.put("name", name);
		mapdata.put("sex", sex);
		mapdata.put("birthday", birthday);
		mapdata.put("phone", phone);
		mapdata.put("email", email);
		mapdata.put("domain", domain);
		mapdata.put("identification", identification);
		// The code the user typed goes out under the key validCode.
		mapdata.put("validCode", yanzhenma);
		Map maps = new HashMap();
		maps.put("head", maphead);
		maps.put("data", mapdata);

		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map map = new HashMap();
		map.put("json", json1);
		Log.e("josn", json1);

		new WANSHANchaxun().execute(map);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/************ 籍贯 ***********************/
		if (requestCode == REQUEST_CODE) {
			// The returned Intent must carry the name extras. The place shown is their plain join,
			// so province "A", city "B" and district "C" give "ABC".
			if (resultCode == REQUEST_CODE) {
				Bundle bundle = data.getExtras();
				String mCurrentProviceName;
				String mCurrentCityName;
				String mCurrentDistrictName;
				String mCurrentZipCode;
				mCurrentProviceName = bundle.getString("mCurrentProviceName");
				mCurrentCityName = bundle.getString("mCurrentCityName");
				mCurrentDistrictName = bundle.getString("mCurrentDistrictName");
				mCurrentZipCode = bundle.getString("mCurrentZipCode");
				domicile_txt.setText(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
			}
			/***************** 时间 ************************/
		} else if (requestCode == QUEST_CODE) {
			if (resultCode == QUEST_CODE) {
				// The date string is expected under the extra "TIME".
				String TIME = data.getExtras().getString("TIME");
				birthday_txt.setText(TIME);
			}
		}

	}

	/** 网络请求 */
	class WANSHANchaxun extends AsyncTask<Map<String, String>, Integer, com.bravivio.ysh.domain.ResponseInfo> {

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
			// State 1 treats result.obj as a UsernewInfo and refills every field. The female
			// button is checked only when the profile's sex equals its label; otherwise
			// setChecked(false) is called on it.
			if (result != null && result.state == 1) {
				obj = (UsernewInfo) result.obj;
				tj_cx_txt.setText(obj.getInvitation());
				nicheng_txt.setText(obj.getUsername());
				name_ws_edit.setText(obj.getName());
				birthday_txt.setText(obj.getBirthday());
				domicile_txt.setText(obj.getDomain());
				shenfenzheng_ws_edit.setText(obj.getIdentification());
				phone_ws_edit.setText(obj.getPhone());
				email_ws_edit.setText(obj.getEmail());
				radioButton_girl.setChecked(radioButton_girl.getText().toString().trim().equals(obj.getSex()));
			} else if (result != null && result.state == 5) {
				SharedPreferences.Editor editor = sp.edit();
				editor.remove("username");
				editor.putString("username", result.username);
				editor.commit();
				finish();
			} else if (result != null && result.state == 6) {
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			}
			// Runs for every outcome, including a null result.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
