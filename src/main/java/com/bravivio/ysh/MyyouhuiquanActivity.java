/*
 * Lists the user's coupons on three tabs, each tab giving a favorable_status of "0", "1" or "2"
 * and a matching stat for the adapter. A tab click resets paging and calls jiaohu, which cancels
 * any running request, empties the list and asks for page 1. Scrolling to the bottom asks for the
 * next page of 10 while no load is running and pages remain. YOUHUIQUANchaxun appends each reply
 * to the shared info list and takes current_page and pagetotal from the server. Tapping a coupon
 * opens YouHuiQuanEWMActivity with the text shown in that row.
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
import com.bravivio.ysh.adapter.YouHuiQuanAdapter;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.domain.YouHuiQuanInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券页面
 *
 */
public class MyyouhuiquanActivity extends Activity {

	/**
	 * These are the tab buttons. Each click gives the chosen one its pressed background and the
	 * other two their normal one.
	 */
	private Button wei_quan,yi_quan,guo_quan;
	private ListView youhuiquan_list;
	private RelativeLayout title_middle_btnback;
	private Button middle_btnback;
	private TextView title_middle_text;
	private String user_id;
	private HEAD hd=new HEAD();
	/**
	 * Sent as favorable_status. The tab handlers always set it together with stat, so the two stay
	 * in step.
	 */
	private String status="0";
	/**
	 * Passed to the adapter when a tab's first page arrives.
	 */
	private int stat=0;
	public SharedPreferences sp;
	/**
	 * This list is shared with the adapter. It is cleared by jiaohu and appended to by each
	 * successful reply.
	 */
	private List<YouHuiQuanInfo> info=new ArrayList<YouHuiQuanInfo>();
	private YouHuiQuanAdapter adapter;
	private MyyouhuiquanActivity context;
	/**
	 * Holds the latest running request, so stopTask can cancel it. onPostExecute sets it back to
	 * null.
	 */
	private AsyncTask task;
	/**
	 * Both counters start at 1, so 1 < 1 fails and no scroll load can start before the first reply
	 * sets the real pagetotal.
	 */
	int current_page=1;
	int pagetotal=1;
	/**
	 * This flag is true from onPreExecute to onPostExecute. It keeps scroll events from starting a
	 * second page request while one is running.
	 */
	private boolean isloading=false;
	private View listview_footview;
	Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.wodeyouhuiquan);
		init();
		// The first load uses the default status "0".
		jiaohu();
		LocationApplication.getInstance().addActivity(this);
	}

	/**
	 * 初始化控件
	 */
	void init(){
		sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Read once at creation. It is an empty string if no "userid" is stored.
		user_id=sp.getString("userid", "");
		wei_quan=(Button)findViewById(R.id.wei_quan);
		yi_quan=(Button)findViewById(R.id.yi_quan);
		guo_quan=(Button)findViewById(R.id.guo_quan);
		youhuiquan_list=(ListView)findViewById(R.id.youhuiquan_list);
		title_middle_text=(TextView)findViewById(R.id.title_middle_text);
		title_middle_text.setText(R.string.wodeyouhuiquan);
        title_middle_btnback=(RelativeLayout)findViewById(R.id.title_middle_btnback);
        title_middle_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        middle_btnback=(Button)findViewById(R.id.middle_btnback);
        middle_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		wei_quan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				status="0";
				stat=0;
				// Resetting to page 1 makes jiaohu fetch the first page. Setting pagetotal to 1
				// blocks scroll loads until that page's reply gives the real total.
				current_page = 1; 
				pagetotal = 1;
				jiaohu();
				wei_quan.setBackgroundResource(R.drawable.floor_left_more_bg_press);
				yi_quan.setBackgroundResource(R.drawable.floor_middle_more_bg_normal);
				guo_quan.setBackgroundResource(R.drawable.floor_right_more_bg_normal);
			}
		});
		yi_quan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				status="1";
				stat=1;
				current_page = 1; 
				pagetotal = 1;
				jiaohu();
				wei_quan.setBackgroundResource(R.drawable.floor_left_more_bg_normal);
				yi_quan.setBackgroundResource(R.drawable.floor_middle_more_bg_press);
				guo_quan.setBackgroundResource(R.drawable.floor_right_more_bg_normal);
			}
		});
		guo_quan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				status="2";
				stat=2;
				current_page = 1; 
				pagetotal = 1;
				jiaohu();
				wei_quan.setBackgroundResource(R.drawable.floor_left_more_bg_normal);
				yi_quan.setBackgroundResource(R.drawable.floor_middle_more_bg_normal);
				guo_quan.setBackgroundResource(R.drawable.floor_right_more_bg_press);
			}
		});
		listview_footview = getLayoutInflater()
				.inflate(R.layout.listview_footview_progressbar, null);
		// The footer stays in the list but hidden. The task shows it while a request runs and
		// hides it when the reply arrives.
		listview_footview.setVisibility(View.INVISIBLE);
		youhuiquan_list.addFooterView(listview_footview);
		youhuiquan_list.setFooterDividersEnabled(false);
		youhuiquan_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// The three arguments are the first visible position, the visible count and the
				// total item count. They sum to the total when the last item is on screen; for
				// example, 5 + 6 == 11. The total includes the footer view.
				if (arg1+arg2==arg3) {
					if(!isloading&&current_page<pagetotal){
						Map map=new HashMap();
						Map maphead=hd.hd(context);
						maphead.put("trans_code", "40002");
						Map mapdata=new HashMap();
						mapdata.put("user_id", user_id);
						mapdata.put("favorable_status", status);
						mapdata.put("page_size", "10");
						// Requests the next page and leaves current_page to the reply: with 1 of
						// 3, page "2" is sent and the server's "page" then sets current_page. A
						// failed request so leaves it at the last page loaded.
						mapdata.put("current_page", current_page+1+"");
						Map maps=new HashMap();
						maps.put("head", maphead);
						maps.put("data", mapdata);
						Gson gson=new GsonBuilder().create();
						String json=gson.toJson(maps);//将java对象转换成json格式的数据
						map.put("json", json);
						task=new YOUHUIQUANchaxun().execute(map);
					}
				}
			}
		});
		youhuiquan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The values are read from the tapped row's TextViews, so they are whatever the
				// adapter displayed for that coupon.
				String code=(String)((TextView)arg1.findViewById(R.id.youhuiquan_quanma)).getText();
				String title=(String)((TextView)arg1.findViewById(R.id.youhuiquan_mer_name)).getText();
				String leibie=(String)((TextView)arg1.findViewById(R.id.youhuiquan_mer_leibie)).getText();
				Intent intent=new Intent(context,YouHuiQuanEWMActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("title", title);
				intent.putExtra("leibie", leibie);
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * 加载第一页优惠券
	 */
	void jiaohu(){
		// Cancels a page request still running and clears the earlier tab's coupons, so this first
		// page replaces them rather than appending.
		stopTask();
		// The adapter is notified right away, so old rows vanish before the new page arrives.
		info.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		show();
		Map map=new HashMap();
		Map maphead=hd.hd(context);
		maphead.put("trans_code", "40002");
		Map mapdata=new HashMap();
		mapdata.put("user_id", user_id);
		mapdata.put("favorable_status", status);
		mapdata.put("page_size", "10");
		mapdata.put("current_page", current_page+"");
		Map maps=new HashMap();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson=new GsonBuilder().create();
		String json=gson.toJson(maps);//将java对象转换成json格式的数据
		map.put("json", json);
		task=new YOUHUIQUANchaxun().execute(map);
	}
	/**
	 * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so its reply is never
	 * appended to info. The next task's onPostExecute resets isloading and the footer.
	 */
	public void stopTask() {
		if (task != null && (!task.isCancelled())) {
			task.cancel(true);
			task = null;
		}
	}
	/**
	 * Only jiaohu calls this. Scroll loads show the footer instead, and their replies call dismiss
	 * on a dialog that is already closed.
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
	//网络请求
		class YOUHUIQUANchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo>{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				listview_footview.setVisibility(View.VISIBLE);
				isloading = true;
			}
			@Override
			protected ResponseInfo doInBackground(Map<String, String>... params) {
				ResponseInfo response=null;
				try {
					response=RequestUtil.ysh(context, params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}
			@Override
			protected void onPostExecute(ResponseInfo result) {
				super.onPostExecute(result);
				listview_footview.setVisibility(View.INVISIBLE);
				isloading = false;
				task = null;
				if(result!=null&&result.state==1){
					info.addAll(result.objlist);
					// Both fields are parsed as integers. A value that is not numeric throws
					// NumberFormatException here, on the UI thread.
					pagetotal=Integer.parseInt(result.pagetotal);
					current_page=Integer.parseInt(result.page);
					// A tab's first page gets a new adapter for its stat. Later pages only notify
					// it, so the list keeps its scroll position.
					if (current_page == 1) {
						adapter=new YouHuiQuanAdapter(context, info, youhuiquan_list,stat);
						youhuiquan_list.setAdapter(adapter);
					}
					// This also runs for a freshly created adapter.
					adapter.notifyDataSetChanged();
				}else{
					// Both a null reply and a state other than 1 get the same message. The paging
					// counters and the list stay as they were.
					Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed after every reply, whether it succeeded or failed.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}

}
