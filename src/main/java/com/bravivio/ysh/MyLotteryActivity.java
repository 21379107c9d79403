/*
 * Shows the list of merchants the user follows and opens a merchant's activity list when a row is
 * tapped. onCreate reads the stored userid and sends a request with trans_code "30001" through
 * GUANZHUchaxun. onResume sends it again when a userid is stored, so the first start issues two
 * requests. Each successful reply replaces info and installs a new adapter. Pressing back asks for
 * confirmation, then clears the login keys and ends the process.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.adapter.ShangjiaListAdapter;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.domain.ShangjiaListInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 我关注的(商家列表)页面 
 */
public class MyLotteryActivity extends Activity {
	private MyLotteryActivity context;
	//	请求head头实体类
	private HEAD hd = new HEAD();
    private Button title_btn,title_btn_setting;
    private TextView title_id;
    //我关注的
	private ShangjiaListAdapter Meradapter;
	private ListView guangzhu_list;
	public SharedPreferences sp;
    private String user_id;
    /**
     * Refilled in place on each successful reply rather than appended to.
     */
    private List<ShangjiaListInfo> info = new ArrayList<ShangjiaListInfo>();
   
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_my_lottery);
		init();
		//我关注的
		Map maphead = hd.hd(context);
		maphead.put("trans_code", "30001");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		new GUANZHUchaxun().execute(map);
		LocationApplication.getInstance().addActivity(this);
	}
	
	private void init(){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid", "");
		title_btn = (Button)findViewById(R.id.title_btn);
		title_btn.setVisibility(View.GONE);
		title_id = (TextView)findViewById(R.id.title_id);
		title_id.setText(R.string.guanzhu);
		title_btn_setting = (Button)findViewById(R.id.title_btn_setting);
		title_btn_setting.setVisibility(View.GONE);
		guangzhu_list = (ListView)findViewById(R.id.guangzhu_list);
		
		guangzhu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int arg2,long arg3) {
				// The merchant id comes from the tapped row's mer_id view rather than from info.
				TextView mertxt = (TextView) arg1.findViewById(R.id.mer_id);
				String merid = (String) mertxt.getText();
				Intent intent = new Intent(context, HuodongListActivity.class);
				intent.putExtra("merid", merid);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		user_id = sp.getString("userid", "");
		// Reloads on resume only when a userid is stored.
		if (!user_id.equals("")) {
			//我关注的
			Map maphead = hd.hd(context);
			maphead.put("trans_code", "30001");
			Map<String, String> mapdata = new HashMap<String, String>();
			mapdata.put("user_id", user_id);
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("head", maphead);
			maps.put("data", mapdata);
			Gson gson = new GsonBuilder().create();
			String json1 = gson.toJson(maps);
			Map<String, String> map = new HashMap<String, String>();
			map.put("json", json1);
			new GUANZHUchaxun().execute(map);
		}
	}
	
	//退出应用
		   public void back() {
				// Uses getParent(), the activity that embeds this one, as the dialog's context.
				new AlertDialog.Builder(this.getParent()).setTitle(R.string.tishi)
				.setMessage(R.string.quedingtuichuchengxu).setPositiveButton(R.string.btn_queren, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The login keys are removed with commit, which writes synchronously, so
						// they are saved before killProcess ends the app.
						SharedPreferences.Editor mEditor = sp.edit();
						mEditor.remove("userid");
						mEditor.remove("username");
						mEditor.commit();
						// 关闭整个应用
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).setNegativeButton(R.string.btn_quxiao, new DialogInterface.OnClickListener() {

							// Cancel does nothing beyond closing the dialog.
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {

							}
				}).show();
	}
		
	
//		我关注的（商家列表）异步加载
		class GUANZHUchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
			@Override
			protected ResponseInfo doInBackground(Map<String, String>... params) {
				ResponseInfo responseinfo = null;
				try {
					responseinfo = RequestUtil.ysh(context, params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseinfo;
			}

			@Override
			protected void onPostExecute(ResponseInfo result) {
				super.onPostExecute(result);
				// State 1 replaces the whole list and sets a new adapter. Any other state, or a
				// null reply from a failed request, keeps the old rows and shows a toast.
				if (result != null && result.state == 1) {
					info.clear();
					info.addAll(result.objlist);
					Meradapter = new ShangjiaListAdapter(context, info,guangzhu_list);
					guangzhu_list.setAdapter(Meradapter);
				} else {
					Toast.makeText(context, R.string.jiazaishibai,Toast.LENGTH_SHORT).show();
				}
			}
		}
	
}
