/*
 * Shows a paged list of activities of one type, passed in by the launching intent, with a
 * countdown clock fed by a background timer service. onCreate calls init, which wires the views
 * and starts the service, then calls loading() for the first page. The scroll listener asks for
 * later pages. Each request is a JSON string with "head" and "data" maps, sent by the
 * MIAOSHAchaxun task. Its onPostExecute appends rows to the shared huodonginfo list, stores the
 * page counters the server reports and refreshes the adapter. The isloading and task fields keep
 * one next-page request in flight at a time.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.adapter.MiaoshaAdapter;
import com.bravivio.ysh.domain.HuodonglistInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.RegisterCodeTimerService;
import com.bravivio.ysh.util.CustomDigitalClock;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RegisterCodeTimer;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Miaosha_huodonglistActivity extends Activity {

	private Button middle_back;
	private TextView title_middle_text;
	private RelativeLayout title_middle_btnback;
	private Miaosha_huodonglistActivity context;
	private ListView list;
	private MiaoshaAdapter Huodongadapter;
	private TextView text;
	private Intent mIntent; 
	private TextView miaosha_text;
	Dialog progressDialog;
	/**
	 * Default heading; onCreate replaces it with the "title" extra of the launching intent.
	 */
	private String title="全部活动";
	private String time="";
	/**
	 * Holds only a next-page request started by the scroll listener; loading() does not store its
	 * task here, and onPostExecute sets this back to null.
	 */
	private AsyncTask task;
	private HEAD hd = new HEAD();
	private CustomDigitalClock  timeClock; 
	public SharedPreferences sp;
	long diff=0;
	private String user_id,activity_type;
	/**
	 * Both start at 1, so onScroll sends nothing until a response reports a pagetotal larger than
	 * current_page.
	 */
	int current_page = 1, pagetotal = 1;
	private View listview_footview;
	private boolean isloading = false;// 标注是否正在加载
	private List<HuodonglistInfo> huodonginfo = new ArrayList<HuodonglistInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.miaoshalist);
		Intent intent = this.getIntent();
		if (intent != null) {
			activity_type = intent.getStringExtra("activity_type");
			title= intent.getStringExtra("title");
		}
		// Clears the rows before init() builds the adapter around this same list object, so the
		// adapter and the task share one list.
		huodonginfo.clear();
		list =null;
		init();
		Huodongadapter.notifyDataSetChanged();
	
		stopTask();
	}
	
	/**
	 * Cancels the stored next-page request, interrupting its thread, and drops the reference; a
	 * finished task is already null here because onPostExecute clears it.
	 */
	public void stopTask() {
	if (task != null && !task.isCancelled()) {
		task.cancel(true);
		task = null;
	}
}

	void init() {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		
		timeClock=(CustomDigitalClock) findViewById(R.id.miaosha_time);
		miaosha_text=(TextView) findViewById(R.id.miaosha_text);
		
		// The handler is registered before the service starts, so messages from the service's
		// first run reach mCodeHandler.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent=new Intent(context,RegisterCodeTimerService.class);
		
		startService(mIntent); 
		// Must exist before loading() runs, because show() fills and displays this dialog.
		progressDialog = new Dialog(context, R.style.progress_dialog);

		middle_back = (Button) findViewById(R.id.middle_btnback);
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText(title);
		title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
		
		title_middle_btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		list=(ListView) findViewById(R.id.miaoshalist);
		
		 middle_back.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View arg0) {
		
				 finish();
			 }
		 });
		 
		 
		 // The footer is added before setAdapter, which older ListView versions require; it shows
		 // a progress bar only while a request runs.
		 listview_footview = getLayoutInflater().inflate(
					R.layout.listview_footview_progressbar, null);
			listview_footview.setVisibility(View.INVISIBLE);
			list.addFooterView(listview_footview);
			list.setFooterDividersEnabled(false);
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// True when the last row, which is the footer, is on screen; e.g. first 0,
					// visible 11, total 11 (10 rows plus footer).
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						// Skips the request while one is already loading or the last page is
						// loaded; e.g. current_page 3 and pagetotal 3 sends nothing.
						if (!isloading
								&& current_page < pagetotal) {

							Map<String, String> maphead = new HashMap<String, String>();
							maphead = hd.hd(context);

							// Later pages use a different trans_code from the first page and add
							// fixed push-target, area and sort fields.
							maphead.put("trans_code", "10005");
							Map<String, String> mapdata = new HashMap<String, String>();

							mapdata.put("activityType", activity_type);
							mapdata.put("pushobject_name","全部");// 推送对象
							mapdata.put("merchantround_name","全城");// 商圈
							mapdata.put("serchOrder","智能排序");// 排序字段
							// user_id was read from preferences by loading(), which always runs
							// before any scroll.
							mapdata.put("user_id", user_id);	
							mapdata.put("page_size", "10");
							// The next page is sent without advancing the counter, so from page 1
							// the request asks for "2". onPostExecute then sets it to the page the
							// server reports. If the request fails, the counter stays put.
							mapdata.put("current_page",
									(current_page + 1) + "");
							Map<String, Object> maps = new HashMap<String, Object>();
							maps.put("head", maphead);
							maps.put("data", mapdata);
							Gson gson = new GsonBuilder().create();
							String json1 = gson.toJson(maps);

							Map<String, String> map = new HashMap<String, String>();
							map.put("json", json1);
							task = new MIAOSHAchaxun().execute(map);

						}
					}

				}
			});
		 
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					if (arg2 >= huodonginfo.size()) return; // 点击底部加载栏时不跳转
					// The id comes from the row view's hidden TextView, not from huodonginfo, so
					// the adapter must fill R.id.activity_id on every row.
					String activityid = (String) ((TextView) arg1.findViewById(R.id.activity_id)).getText();
					

					Intent intent = new Intent(Miaosha_huodonglistActivity.this, Huodong_xiangqingActivity.class);
					intent.putExtra("activityid", activityid);
					// The detail screen always gets "3.1", whatever activity_type this list shows.
					intent.putExtra("activity_type", "3.1");
					
					startActivity(intent);

				}
			});
		 // loading() runs before the adapter exists. This works because onPostExecute runs on the
		 // main thread only after onCreate returns, and by then Huodongadapter is set.
		 loading();
		  Huodongadapter = new MiaoshaAdapter(context, huodonginfo,
					list);
		  list.setAdapter(Huodongadapter);
	
	}
	
	
	void loading(){
		show();
		user_id = sp.getString("userid", "");
		Map<String, String> maphead = new HashMap<String, String>();
		maphead = hd.hd(context);

		maphead.put("trans_code", "10002");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id",user_id);	
		mapdata.put("activityType",activity_type);
		mapdata.put("page_size","10");
		// current_page is still 1 here, so this asks for the first page.
		mapdata.put("current_page",current_page+ "");
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);

		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		new MIAOSHAchaxun().execute(map);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer service started in init; the handler stays registered with the service
		// class.
		stopService(mIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Covers a countdown that ended while the screen was in the background: the clock is
		// hidden and the "in progress" text shown.
		if(timeClock.getText().equals("00:00:00")){
			
		timeClock.setVisibility(View.INVISIBLE);
		miaosha_text.setText(R.string.zhengzaiqianggou);
		}

	}

	Handler mCodeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			
				if(msg.what==1001){
					long a;
					// The value is milliseconds remaining, since it is added to currentTimeMillis;
					// e.g. "5000" sets the end 5 seconds from now.
					a=Long.parseLong(msg.obj.toString());
					
					timeClock.setEndTime(System.currentTimeMillis()+a);
					
					
				
				}else if(msg.what==RegisterCodeTimer.END_RUNNING){
					timeClock.setVisibility(View.INVISIBLE);
					miaosha_text.setText(R.string.zhengzaiqianggou);
				}
			
		
		}
	};

	


	class MIAOSHAchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the calling thread inside execute(), so isloading is already true when
			// execute returns.
			listview_footview.setVisibility(View.VISIBLE);
			isloading = true;
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo resi = null;

			try {
				// Any exception is turned into a null result, which onPostExecute reports as a
				// load failure.
				resi = RequestUtil.ysh(context, params[0]);

			} catch (Exception e) {
				e.printStackTrace();
				resi = null;
			}

			return resi;

		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			listview_footview.setVisibility(View.INVISIBLE);

			isloading = false;
			task =null;

			// States 1 and 11 are handled the same way: rows are appended and the counters are
			// replaced by the server's page and pagetotal.
			if (result != null && result.state == 1) {
				huodonginfo.addAll(result.activitylist);
				pagetotal = Integer.parseInt(result.pagetotal);
				current_page = Integer.parseInt(result.page);
				Huodongadapter.notifyDataSetChanged();

			} else if (result != null && result.state == 11) {

				pagetotal = Integer.parseInt(result.pagetotal);
				current_page = Integer.parseInt(result.page);
				huodonginfo.addAll(result.activitylist);
				
				Huodongadapter.notifyDataSetChanged();
				
			} else {
				// On failure the counters stay unchanged, so scrolling to the footer again retries
				// the same page.
				Toast.makeText(context, R.string.jiazaishibai,
						Toast.LENGTH_SHORT).show();
			}

			// The first-load dialog is dismissed after every response; for a next-page request it
			// was never shown.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}
	public void show() {

		// The layout and message are set on every call to the single dialog created in init.
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView id_tv_loadingmsg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		id_tv_loadingmsg.setText(R.string.mailijiazai);
		progressDialog.show();

	}
	
	
}
