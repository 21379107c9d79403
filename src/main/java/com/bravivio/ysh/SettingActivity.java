/*
 * Runs a settings screen with a push-notification switch, a feedback entry, a version check and a
 * logout action. The version check and logout each build a JSON envelope holding a "head" map from
 * HEAD.hd with a trans_code and a "data" map, then pass it under the key "json" to SHEZHIchaxun.
 * That task runs RequestUtil.ysh in the background and branches on the reply's state. The click
 * handlers, show() and the task share the preferences in sp, the static localVersion and
 * progressDialog, and show() is called before each request so the dialog exists for onPostExecute
 * to dismiss.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.PanduanshengjiInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.service.UpdateService;
import com.bravivio.ysh.ui.MySlipSwitch;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.PushUtils;
import com.bravivio.ysh.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends Activity {
	private RelativeLayout tuichu_layout,jianyi_layout,banben_layout,title_middle_btnback;
	private SettingActivity context ;
	private MySlipSwitch slipswitch;
	/**
	 * Set from the package versionCode in init; it stays 0 if the lookup fails, and that 0 is what
	 * the version query then sends.
	 */
	public static int localVersion = 0;//版本号
	public static int serverVersion = 0;//版本号
	private PackageInfo packageInfo ;
	public SharedPreferences sp;
	private String user_id ;
	private Button titile_middle_back;
	/**
	 * Replaced by the reply object whenever a request comes back with state 1.
	 */
	public PanduanshengjiInfo pdinfo = new PanduanshengjiInfo();//判断升级

	private Button middle_btnback ;//后退按钮
	private TextView title_id ;//名称
	private HEAD hd = new HEAD();//公用报文头
	/**
	 * A new dialog is made on each show() call, so only the most recent one is dismissed when a
	 * reply arrives.
	 */
	Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = SettingActivity.this ;
		setContentView(R.layout.setting);
		init();
		//二级界面添加
		LocationApplication.getInstance().addActivity(this);
	}
	

	public void init(){
		// Preferences are loaded first because the switch's initial state and every click handler
		// below read sp.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersion = packageInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tuichu_layout = (RelativeLayout)findViewById(R.id.tuichu_layout);
		slipswitch=(MySlipSwitch)findViewById(R.id.switch1);
		slipswitch.setImageResource(R.drawable.turn1, R.drawable.turn1, R.drawable.turn);
		// The switch starts on unless "startwork" is exactly "N", so a missing key (empty default)
		// shows as on.
		if(sp.getString("startwork", "").equals("N")){
			slipswitch.setSwitchState(false);
		}else{
			slipswitch.setSwitchState(true);
		}
		jianyi_layout = (RelativeLayout)findViewById(R.id.jianyi_layout);
		//隐藏右边退出按钮
		titile_middle_back = (Button)findViewById(R.id.titile_middle_btn);
		titile_middle_back.setVisibility(View.GONE);
		banben_layout = (RelativeLayout)findViewById(R.id.banben_layout);
		title_middle_btnback = (RelativeLayout)findViewById(R.id.title_middle_btnback);
		
		title_id = (TextView)findViewById(R.id.title_middle_text);
		title_id.setText("设置");
		
		middle_btnback = (Button)findViewById(R.id.middle_btnback);
		middle_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_middle_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		jianyi_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user id is read at click time, so a login made after this screen opened is
				// seen; an empty id counts as not logged in.
				user_id = sp.getString("userid", "");
				if(user_id.equals("")){
					Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(context, YijianfankuiActivity.class);
					startActivity(intent);
				}
			}
		});
		
		//版本查询
		banben_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The waiting dialog opens before the request and is closed in onPostExecute
					// once the reply is handled.
					show();
					Map<String, String> maphead = hd.hd(context);
					// trans_code 50003 marks a version query; the local version goes as a string,
					// e.g. versionCode 12 becomes "12".
					maphead.put("trans_code", "50003");
					Map<String, String> data = new HashMap<String,String>();
					data.put("version_number", localVersion+"");
					Map<String, Object> params3 = new HashMap<String,Object>();
					params3.put("head", maphead);
					params3.put("data", data);
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(params3);
					Log.e("50003",  json);
					Map<String, String> m = new HashMap<String,String>();
					// The whole JSON text travels as the single form field "json".
					m.put("json", json);
					new SHEZHIchaxun().execute(m);
			}
		});
		
		//退出登录
		tuichu_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				user_id = sp.getString("userid", "");
				if(user_id.equals("")){
					Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show();
				}else{
					show();
					Map<String, String> maphead = hd.hd(context);
					// trans_code 00002 marks logout, carrying the stored user id.
					maphead.put("trans_code", "00002");
					Map<String, String> data = new HashMap<String,String>();
					data.put("user_id",user_id);
					Map<String, Object> params3 = new HashMap<String,Object>();
					params3.put("head", maphead);
					params3.put("data", data);
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(params3);
					System.out.println(json);
					Map<String, String> m = new HashMap<String,String>();
					m.put("json", json);
					new SHEZHIchaxun().execute(m);
				}
			}
		});
		
		//推送开关
		slipswitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if(isSwitchOn){
					Toast.makeText(context, "开", Toast.LENGTH_SHORT).show();
					// Push is started with the value PushUtils looks up under "api_key", and "Y"
					// is saved so the next init shows the switch on.
					PushManager.startWork(context,
							0,
							PushUtils.getMetaValue(context, "api_key"));
					SharedPreferences.Editor ed = sp.edit();
					ed.remove("startwork");
					ed.putString("startwork", "Y");
					// commit writes the preference synchronously, before the handler returns.
					ed.commit();
				}else{
					//推送要停
					PushManager.stopWork(getApplicationContext());
					SharedPreferences.Editor ed = sp.edit();
					ed.remove("startwork");
					ed.putString("startwork", "N");
					ed.commit();
                    Toast.makeText(context, "关", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//提示客户等待
	public void show(){
		progressDialog = new Dialog(context,R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// Cancelable, so the user can close the dialog with back while the request is still
		// running.
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//提示升级
	public void checkVersion() {
		// The update button starts UpdateService with the app name and closes this screen; the
		// cancel button just dismisses the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.ruanjiangengxin);
		alert.setMessage(R.string.faxianxinyuangong);
		alert.setPositiveButton("更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						Intent updateIntent = new Intent(context,
								UpdateService.class);
						updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
						startService(updateIntent);
						SettingActivity.this.finish();
					}
				});
		alert.setNegativeButton(R.string.btn_quxiao,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						new Thread(new Runnable() {
							@Override
							public void run() {
							}
						}).start();
						dialog.dismiss();
					}
				});
		alert.create().show();
	}
	
	//版本查询与退出登录的请求
	class SHEZHIchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo>{

		@Override
		protected ResponseInfo doInBackground(
				Map<String, String>... params) {
			// Any exception is printed and null is returned, which onPostExecute reports as a load
			// failure.
			ResponseInfo info = null;
			try {
				//网络访问
				info = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// A state 1 reply is read as a version answer and compared with the local version as
			// strings. For example, "12" against "13" differs, so the new version is stored and
			// the prompt shows; any difference triggers it, not only a higher number.
			if(result != null && result.state ==1){
				pdinfo = (PanduanshengjiInfo)result.obj;
				if(pdinfo != null ){
					String Istr = localVersion+"";
					if(Istr.equals(pdinfo.getVersion_number())){
						Toast.makeText(context, R.string.yishizuixinbanben,Toast.LENGTH_SHORT).show();
					}else{
						SharedPreferences.Editor edit = sp.edit();
						edit.remove("sp_Updata");
						edit.remove("version");
						// The new version number and the download address are kept in preferences
						// under "version" and "sp_Updata". The address is the version_url appended
						// to a prefix read from preferences, which is empty if that key is absent.
						edit.putString("version", pdinfo.getVersion_number());
						edit.putString("sp_Updata", sp.getString("http://22.37.17.249:8080", "")+pdinfo.getVersion_url());
						edit.commit();
					
						// Guards against opening the update dialog on an activity that is already
						// closing.
						if (!isFinishing()) {
							checkVersion();
						}
					}
				}
			}else if(result != null && result.state ==5){
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor es = sp.edit();
				es.remove("userid");
				es.remove("username");
				es.commit();
				//二级界面退出
				finish();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			}else if(result != null){
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch, null reply included, so the waiting dialog always closes.
			if (progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}
	
}
