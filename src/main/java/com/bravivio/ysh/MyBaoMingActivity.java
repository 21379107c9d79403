/*
 * Shows the user's sign-ups as two paged lists, registered and in-progress, switched by two tab
 * buttons and backed by one shared list, info. Each tab switch or resume sets trans_code and the
 * page counters, then calls jiaohu, which cancels any running request, clears info and starts a
 * BAOMINGchaxun task for that page. Scrolling to the bottom of the visible list asks for the next
 * page while no request is running and pages remain. onPostExecute appends the reply to info,
 * copies the server's page counters and, by reply state, refreshes one of the two adapters.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.bravivio.ysh.adapter.HuodongzhongAdapter;
import com.bravivio.ysh.adapter.Yibaomingadapter;
import com.bravivio.ysh.domain.MyBaoMingInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBaoMingActivity extends Activity{
	private MyBaoMingActivity context;
	//	请求head头实体类
	private HEAD hd = new HEAD();
	// 異步加載
	private AsyncTask task;
	private RelativeLayout title_middle_btnback;
	private Button middle_btnback;
//	显示已报名view
	private ListView baoming_ylist;
//	显示活动中view
	private ListView baoming_hlist;
	
	private TextView title_middle_text;
	private TextView bm_midts;
//	更多
	private View listview_footview;
//	活动中列表自己的更多 (一个 view 只能在一个列表里)
	private View listview_footview2;
	Dialog progressDialog;
	public SharedPreferences sp;
//	已报名按钮
	private Button yibaoming;
//	活动中按钮
	private Button huodongzhong;
	
	private Yibaomingadapter yadapter;
	private HuodongzhongAdapter hadapter;

	/**
	 * Chooses which tab the server returns; the yibaoming button sets it back to this value and
	 * the huodongzhong button sets it to "40072".
	 */
	private String trans_code = "40071";
	
	/**
	 * current_page is the last page loaded and pagetotal the server's page count. Both start at 1,
	 * so scroll loading stays off until a reply reports more than one page.
	 */
	int current_page = 1;
	int pagetotal = 1;
	/**
	 * True from onPreExecute to onPostExecute; the scroll listeners check it so a second page
	 * request cannot start while one is running.
	 */
	private boolean isloading = false;

	private String user_id;
	private String status = "0";
	/**
	 * 0 until the first onResume, which picks the tab by login state. Later resumes only reload
	 * the current tab from page 1.
	 */
	private int stat = 0;
	/**
	 * The one list behind both adapters. Only one ListView is visible at a time, and jiaohu clears
	 * it on every switch, so it holds only the current tab's rows.
	 */
	private List<MyBaoMingInfo> info = new ArrayList<MyBaoMingInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.mybaoming);
		init();
		LocationApplication.getInstance().addActivity(this);
	}

	void init() {
		progressDialog = new Dialog(context, R.style.progress_dialog);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid", "");
		yibaoming = (Button)findViewById(R.id.yibaoming);
		huodongzhong = (Button)findViewById(R.id.huodongzhong);
		baoming_ylist = (ListView)findViewById(R.id.baoming_ylist);
		baoming_hlist = (ListView)findViewById(R.id.baoming_hlist);
		title_middle_text = (TextView)findViewById(R.id.title_middle_text);
		title_middle_text.setText(R.string.wodebaoming);
		bm_midts = (TextView)findViewById(R.id.bm_midts);
		middle_btnback = (Button)findViewById(R.id.middle_btnback);
		middle_btnback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MyBaoMingActivity.this.finish();
			}
		});
		// The in-progress tab opens without a login check; the registered tab below needs a stored
		// userid.
		huodongzhong.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				baoming_ylist.setVisibility(View.GONE);
				baoming_hlist.setVisibility(View.VISIBLE);
				MyBaoMingActivity.this.trans_code = "40072";
				MyBaoMingActivity.this.current_page = 1;
				MyBaoMingActivity.this.pagetotal = 1;
				yibaoming.setBackgroundResource(R.drawable.floor_left_more_bg_normal);
				huodongzhong.setBackgroundResource(R.drawable.floor_right_more_bg_press);
				jiaohu();
			}
		});
		yibaoming.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// With no stored userid, the login screen opens and the tab, trans_code and
				// counters stay as they are.
				if (!MyBaoMingActivity.this.sp.getString("userid", "").equals("")) {
					baoming_hlist.setVisibility(View.GONE);
					baoming_ylist.setVisibility(View.VISIBLE);
					MyBaoMingActivity.this.trans_code = "40071";
					MyBaoMingActivity.this.current_page = 1;
					MyBaoMingActivity.this.pagetotal = 1;
					yibaoming.setBackgroundResource(R.drawable.floor_left_more_bg_press);
					huodongzhong.setBackgroundResource(R.drawable.floor_right_more_bg_normal);
					jiaohu();
				} else {
					Intent intent = new Intent(context, DengluActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// Each list gets its own footer view, hidden until a request starts, as the loading
		// indicator.
		listview_footview = getLayoutInflater().inflate(R.layout.listview_footview_progressbar, null);
		listview_footview.setVisibility(View.INVISIBLE);
		listview_footview2 = getLayoutInflater().inflate(R.layout.listview_footview_progressbar, null);
		listview_footview2.setVisibility(View.INVISIBLE);
		//	加载更多
		baoming_ylist.addFooterView(listview_footview);
		baoming_ylist.setFooterDividersEnabled(false);
		baoming_ylist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// True when the last row, counting the footer, is on screen. For example, with 10
				// items plus the footer, totalItemCount is 11, so first row 3 with 8 visible gives
				// 11. onScroll also fires on layout, so the isloading and page checks keep this
				// from repeating.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					if (!isloading && (current_page < pagetotal)) {
						Map maphead = hd.hd(context);
						maphead.put("trans_code", trans_code);
						Map<String, String> mapdata = new HashMap<String, String>();
						mapdata.put("user_id", user_id);
						mapdata.put("page_size", "10");
						// Asks for the next page, e.g. page 2 after page 1, and leaves
						// current_page to onPostExecute, which sets it to the page the server
						// reports. A failed request so leaves it at the last page loaded.
						mapdata.put("current_page", (current_page + 1) + "");
						Map<String, Object> maps = new HashMap<String, Object>();
						maps.put("head", maphead);
						maps.put("data", mapdata);
						Gson gson = new GsonBuilder().create();
						String json1 = gson.toJson(maps);
						Map<String, String> map = new HashMap<String, String>();
						map.put("json", json1);
						// stopTask is not called here because isloading has already ruled out a
						// running task.
						task = new BAOMINGchaxun().execute(map);
					}
				}
				
			}
		});
		baoming_ylist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos,long id) {
				// 点击底部加载栏时不跳转
				if (pos >= info.size()) {
					return;
				}
				Intent intent = new Intent(context, BaomingXiangqingActivity.class);
				intent.putExtra("activityid", info.get(pos).getActivity_id());
				intent.putExtra("activityname", info.get(pos).getActivity_name());
				startActivity(intent);
			}
		});

		//	加载更多
		baoming_hlist.addFooterView(listview_footview2);
		baoming_hlist.setFooterDividersEnabled(false);
		baoming_hlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Same paging logic as the registered list. Both lists share current_page,
				// pagetotal and trans_code.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					if (!isloading && (current_page < pagetotal)) {
						Map maphead = hd.hd(context);
						maphead.put("trans_code", trans_code);
						Map<String, String> mapdata = new HashMap<String, String>();
						mapdata.put("user_id", user_id);
						mapdata.put("page_size", "10");
						mapdata.put("current_page", (current_page + 1) + "");
						Map<String, Object> maps = new HashMap<String, Object>();
						maps.put("head", maphead);
						maps.put("data", mapdata);
						Gson gson = new GsonBuilder().create();
						String json1 = gson.toJson(maps);
						Map<String, String> map = new HashMap<String, String>();
						map.put("json", json1);
						task = new BAOMINGchaxun().execute(map);
					}
				}
				
			}
		});
		baoming_hlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos,long id) {
				// 点击底部加载栏时不跳转
				if (pos >= info.size()) {
					return;
				}
				Intent intent = new Intent(context, BaomingXiangqingActivity.class);
				intent.putExtra("activityid", info.get(pos).getActivity_id());
				intent.putExtra("activityname", info.get(pos).getActivity_name());
				startActivity(intent);
			}
		});
		// Both adapters wrap the same info list, so jiaohu notifies both after clearing it.
		yadapter = new Yibaomingadapter(context, info,baoming_ylist);
		baoming_ylist.setAdapter(yadapter);
		hadapter = new HuodongzhongAdapter(context, info,baoming_hlist);
		baoming_hlist.setAdapter(hadapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		user_id = sp.getString("userid", "");
		// On the first resume without a userid, the screen switches to the in-progress tab because
		// the registered tab needs a login. Otherwise it loads the default registered tab.
		// current_page is still 1 from its initializer.
		if(stat==0){
			if (user_id.equals("")) {
				baoming_ylist.setVisibility(View.GONE);
				baoming_hlist.setVisibility(View.VISIBLE);
				trans_code = "40072";
				yibaoming.setBackgroundResource(R.drawable.floor_left_more_bg_normal);
				huodongzhong.setBackgroundResource(R.drawable.floor_right_more_bg_press);
				jiaohu();
			}else{
				jiaohu();
			}
			stat=1;
		}else{
			// Runs when the user returns, for example from the login or detail screen. The current
			// tab restarts at page 1, so a newly stored userid takes effect.
			current_page = 1;
			pagetotal = 1;
			jiaohu();
		}
	}

	/**
	 * Shows both footers and sets isloading before the request. The request is posted off the UI
	 * thread through RequestUtil.ysh, which yields null when it throws. The task then hides the
	 * footers, clears isloading and task, and merges the reply.
	 */
	class BAOMINGchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listview_footview.setVisibility(View.VISIBLE);
			listview_footview2.setVisibility(View.VISIBLE);
			isloading = true;
		}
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
			listview_footview.setVisibility(View.INVISIBLE);
			listview_footview2.setVisibility(View.INVISIBLE);
			isloading = false;
			task = null;
			// The reply's state decides which adapter is notified and whether the empty hint is
			// updated. Only state 1 touches bm_midts.
			if (result != null && result.state == 1) {
				info.addAll(result.objlist);
				if (info != null) {
					// The server sends the counters as strings. For example, page "2" with
					// pagetotal "3" lets the next scroll ask for page 3, and page "3" stops
					// further requests.
					pagetotal = Integer.parseInt(result.pagetotal);
					current_page = Integer.parseInt(result.page);
				}
				// The hint shows only when the finished reply leaves the list empty. A later page
				// adds rows, so it hides again.
				if (info.size() == 0) {
					bm_midts.setVisibility(View.VISIBLE);
				}else{
					bm_midts.setVisibility(View.GONE);
				}
				yadapter.notifyDataSetChanged();
			}else if (result != null && result.state == 5) {
				info.addAll(result.objlist);
				if (info != null) {
					pagetotal = Integer.parseInt(result.pagetotal);
					current_page = Integer.parseInt(result.page);
				}
				hadapter.notifyDataSetChanged();
			}else {
				// A null reply (the request threw) or any other state shows a toast. The counters
				// stay unchanged, so the next scroll to the bottom asks for the same page again.
				Toast.makeText(context, R.string.jiazaishibai,Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Clears the shared list and requests current_page of the tab chosen by trans_code. Callers
	 * set current_page to 1 first, so the list restarts from the top. A request still running is
	 * cancelled first, so its reply is not added to the new list.
	 */
	void jiaohu(){
		stopTask();
		// Clearing after the cancel means a reply from the old request cannot be appended to the
		// new tab's list.
		info.clear();
		yadapter.notifyDataSetChanged();
		hadapter.notifyDataSetChanged();
		Map maphead = hd.hd(context);
		maphead.put("trans_code", trans_code);
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		mapdata.put("page_size", "10");
		mapdata.put("current_page", current_page + "");
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		task = new BAOMINGchaxun().execute(map);
	}

	/**
	 * A cancelled AsyncTask does not call onPostExecute, so its reply never reaches info. The new
	 * task started right after it sets isloading again and resets it and the footers when it
	 * finishes. Once a task has finished, task is null and this does nothing.
	 */
	public void stopTask() {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
			task = null;
		}
	}

	/**
	 * Fills progressDialog with the dialog layout, a transparent window background and the
	 * mailijiazai text. The user can dismiss it with back.
	 */
	public void show() {
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView loadingmsg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		loadingmsg.setText(R.string.mailijiazai);
		progressDialog.show();
	}
	
	
}
