/*
 * Shows a paged list of activities of one type, switchable between a list and a grid, with three
 * filter panels above them and popups for filing an activity under a user-made category. Every
 * server call puts a "head" map from HEAD and a "data" map into one JSON string under the key
 * "json" and runs it in a CUDAYOUchaxun task, whose onPostExecute branches on the reply's state to
 * append rows, rebuild the filter panels, reload or fill the category popup. The list and grid
 * adapters share the list huodonginfo, so each change to it is followed by notifyDataSetChanged on
 * both. current_page, pagetotal and isloading are set by replies and by the task, and they gate
 * scroll-driven loading of later pages. init must run before loading or show, because it creates
 * the preferences, dialog and adapters they use.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.adapter.AllAdapter;
import com.bravivio.ysh.adapter.HuodongGrid_Adapter;
import com.bravivio.ysh.adapter.ShouYeHuodongAdapter;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.CDYmidInfo;
import com.bravivio.ysh.domain.City_ListInfo;
import com.bravivio.ysh.domain.CustomerMerchant_ListInfo;
import com.bravivio.ysh.domain.HuodonglistInfo;
import com.bravivio.ysh.domain.Merchantround_listInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;
import com.bravivio.ysh.view.ExpandTabView;
import com.bravivio.ysh.view.GridviewView;
import com.bravivio.ysh.view.Viewleft_all;
import com.bravivio.ysh.view.Viewmiddle_all;
import com.bravivio.ysh.view.Viewright_all;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 促达有活动
 * 
 */
public class CuDaYouActivity extends Activity {
	/**
	 * Taken from the intent extra "activity_type" and sent as activityType in every list request.
	 */
	private String activity_type;/* 活动类型 */
	/**
	 * Replaced in onCreate by the "title" extra whenever an intent is present; getStringExtra
	 * gives null if that extra is absent.
	 */
	private String title="全部活动";
	private CuDaYouActivity context;
	private TextView title_middle_text;
	private Button middle_back;
	private RelativeLayout title_middle_btnback;
	/**
	 * The latest list request started by loading, refesh or a scroll; stopTask cancels it and
	 * onPostExecute clears it. The follow and category requests are not stored here.
	 */
	private AsyncTask task;
	/**
	 * Set by a click, a long click or a row's zidingyi button, and sent as activity_id in the
	 * follow and category requests.
	 */
	private String activityid = "";// 活动ID
	/**
	 * The long-pressed activity's flag: "1" selects one follow-button text and any other value the
	 * other, and it is sent as flag.
	 */
	private String activityflag = "";// 标识
	private String user_id = "";
	private String customer_name = "";// 客户分类名称
	private String pushobject_name = "全部";// 推送对象
	/**
	 * serchOrder, pushobject_name and merchantround_name are the filter values sent with every
	 * 10005 request; initVaule resets them each time it rebuilds the panels.
	 */
	private String serchOrder = "1";// 排序
	private String merchantround_name ="全城";
	public static final int REQUESTDL_CODE = 2;// 登录后跳转
	private List<CustomerMerchant_ListInfo> customerinfo = new ArrayList<CustomerMerchant_ListInfo>();// 客户分类列表
	/**
	 * Rows for the category popup's SimpleAdapter, rebuilt on a state 9 reply.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * The one list behind both mAdapter and huodong_grid; replies append to it and reloads clear
	 * it.
	 */
	private List<HuodonglistInfo> huodonginfo = new ArrayList<HuodonglistInfo>();
	private ShouYeHuodongAdapter Huodongadapter;
	 public GridviewView gridView;
	public GridviewView huodong_xl;
	private ListViewHAdapter mAdapter;
	private HuodongGrid_Adapter   huodong_grid;
	public SharedPreferences sp;
	private HEAD hd = new HEAD();
	private ListView huodong_list;// 活动列表
	private AllAdapter allAdapter;
	private GridView  huodong_gridview;
	/**
	 * 中间筛选列表项
	 */
	private String[] items;
	private Button del;
	private Button gexinghua;
	private Button guanzhu;
	PopupWindow popuWindow;
	PopupWindow popuWindow2 ;
	private EditText gexinghua_edit;
	private Button popuwindow_addbtn;
	private ListView popuwindow_list;
	private Button titile_middle_btn;

	private ExpandTabView expandTabView;
	private Viewleft_all viewLeft;
	private Viewmiddle_all viewMiddle;
	private Viewright_all viewRight;
	private LinkedList<String> tItem1;// 商圈名称列表
	private LinkedList<String> tItem1code;
	private List<City_ListInfo> city_listinfo = new ArrayList<City_ListInfo>();
	private ArrayList<String> city_parent = new ArrayList<String>();// 城市
	private ArrayList<String> city_parentcode= new ArrayList<String>();// 城市code
	/**
	 * Keyed by index into city_parent: the round names (city_content) and ids (city_content_code)
	 * of that district.
	 */
	private SparseArray<LinkedList<String>> city_content = new SparseArray<LinkedList<String>>();
	private SparseArray<LinkedList<String>> city_content_code = new SparseArray<LinkedList<String>>();
	/**
	 * Set from each list reply's page field; a scroll sends current_page + 1, so the counter only
	 * moves once a reply confirms it.
	 */
	int current_page = 1;	//当前页数
	int pagetotal = 1;	//总页数
	private View listview_footview;	//加载中
	/**
	 * True from a task's onPreExecute until its onPostExecute, which blocks extra scroll requests
	 * while one is running.
	 */
	private boolean isloading = false;
	/**
	 * True while the list is the visible view; change flips it.
	 */
	public boolean islist= false;
	
	Dialog progressDialog;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Items for the middle filter panel, rebuilt from objlist on each state 1 reply.
	 */
	private List<CDYmidInfo> midinfo=new ArrayList<CDYmidInfo>();//中间列表数据
	ArrayList<String> listmid = new ArrayList<String>();
	
	/** Called when the activity is first created. */

	 protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.cudayou);

		Intent intent = this.getIntent();
		if (intent != null) {
			activity_type = intent.getStringExtra("activity_type");
		    title = intent.getStringExtra("title");
		}
		// init has to run first, since it builds sp, progressDialog and mAdapter, all used just
		// below.
		init();
		//重置列表和适配器数据源
		huodonginfo.clear();
		// Both view fields are set to null here; change looks them up again, so the toggle button
		// still works.
		huodong_list = null;
		huodong_gridview = null;
		mAdapter.notifyDataSetChanged();
		// Any earlier list task is cancelled before a new one is stored in task. A cancelled
		// AsyncTask does not run onPostExecute, so its reply is dropped.
		stopTask();
		// Sends the first-page request (current_page is still 1).
		loading();
		LocationApplication.getInstance().addActivity(this);
	}

	/**
	 * Cancels with interruption only when a task exists and is not already cancelled, then drops
	 * the reference.
	 */
	public void stopTask() {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
			task = null;
		}
	}
	
	/**
	 * Shows the loading dialog and requests page current_page with trans_code 10002 and ten rows
	 * per page. No filter values are sent. user_id is empty when no "userid" preference is stored.
	 */
	void loading(){
		show();
		user_id = sp.getString("userid", "");
			
		Map<String, String> maps = new HashMap<String, String>();
		Map<String, Object> map = hd.hd(context);
		map.put("trans_code", "10002");
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("activityType", activity_type);
		map1.put("user_id", user_id);
		map1.put("page_size", "10");
		map1.put("current_page", current_page + "");
		Map<String, Map<String, Object>> allMap = new HashMap<String, Map<String, Object>>();
		allMap.put("head", map);
		allMap.put("data", map1);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(allMap);
		maps.put("json", json1);
		
		task = new CUDAYOUchaxun().execute(maps);
	}
	/**
	 * Reuses the single Dialog built in init, resetting its layout and message on each call. It is
	 * dismissed at the end of every onPostExecute.
	 */
	public void show(){
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView tv = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
		tv.setText(R.string.mailijiazai);
		progressDialog.show();
	}
	 
	void init(){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		huodong_list = (ListView) findViewById(R.id.huodong_list);
		
		// The footer is inflated once; each task shows it in onPreExecute and hides it again in
		// onPostExecute.
		listview_footview = getLayoutInflater().inflate(R.layout.listview_footview_progressbar,null);
		listview_footview.setVisibility(View.INVISIBLE);	//隐藏加载圆
		/**
		 * 滚动到底部时加载更多
		 */
		huodong_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					// This fires when the last row is visible, no request is running, and more
					// pages remain. For example, firstVisibleItem 5, visibleItemCount 5 and
					// totalItemCount 10 with page 1 of 3 sends page 2. The request carries the next
					// page number; the counter moves only when the reply sets it.
					if ((firstVisibleItem + visibleItemCount) == totalItemCount && !isloading && (current_page<pagetotal)){
						Map<String, String> hashMap = new HashMap<String, String>();
						Map<String, Object> map = hd.hd(context);
						map.put("trans_code", "10005");
						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put("activityType", activity_type);// 活动类型
						map1.put("pushobject_name", pushobject_name);// 推送对象
						map1.put("merchantround_name", merchantround_name);// 商圈名
						map1.put("serchOrder", serchOrder);// 排序
						map1.put("user_id", user_id);
						map1.put("page_size", "10");// 一页显示条数
					
						map1.put("current_page", (current_page + 1)+"");// 第几页
						Map<String, Map<String, Object>> allMap = new HashMap<String, Map<String, Object>>();
						allMap.put("head", map);
						allMap.put("data", map1);
						Gson gson = new GsonBuilder().create();
						String json1 = gson.toJson(allMap);
						hashMap.put("json", json1);
						task = new CUDAYOUchaxun().execute(hashMap);
					} 
				
			}
		});
		
		
		
		
		huodong_gridview = (GridView)findViewById(R.id.huodong_gridview);
		huodong_gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					// Same rule as the list's listener. Both views share the page counters and
					// huodonginfo, so a page loaded by scrolling either view appears in both.
					if ((firstVisibleItem + visibleItemCount) == totalItemCount && !isloading && (current_page<pagetotal)){
						Map<String, String> hashMap = new HashMap<String, String>();
						Map<String, Object> map = hd.hd(context);
						map.put("trans_code", "10005");
						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put("activityType", activity_type);// 活动类型
						map1.put("pushobject_name", pushobject_name);// 推送对象
						map1.put("merchantround_name", merchantround_name);// 商圈名
						map1.put("serchOrder", serchOrder);// 排序
						map1.put("user_id", user_id);
						map1.put("page_size", "10");// 一页显示条数
					
						map1.put("current_page", (current_page + 1)+"");// 第几页
						Map<String, Map<String, Object>> allMap = new HashMap<String, Map<String, Object>>();
						allMap.put("head", map);
						allMap.put("data", map1);
						Gson gson = new GsonBuilder().create();
						String json1 = gson.toJson(allMap);
						hashMap.put("json", json1);
						task = new CUDAYOUchaxun().execute(hashMap);
					} 
				
			}
		});
		
		
		// Created before any call to show, which depends on it.
		progressDialog = new Dialog(context, R.style.progress_dialog);
		
		titile_middle_btn = (Button) findViewById(R.id.titile_middle_btn);
		// titile_middle_btn must be found first, because change sets its background. On this first
		// call islist is false, so the list is shown and islist becomes true.
		change();
		middle_back = (Button) findViewById(R.id.middle_btnback);
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText(title);
		title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
		//返回
		title_middle_btnback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		/**
		 * 适配器单击
		 */
		huodong_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is used directly as an index into huodonginfo, the same list the
				// adapter draws from.
				activityid = huodonginfo.get(arg2).getActivity_id();
			
				Intent intent = new Intent(context,Huodong_xiangqingActivity.class);
				intent.putExtra("activityid", activityid);//传id
				intent.putExtra("activity_type", activity_type);//传类型
			    startActivity(intent);
			}
		});
		/**
		 * 长按弹出操作菜单
		 */
		huodong_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {	
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// Keeps the pressed activity's id and flag for the popup's buttons. Returning true
				// consumes the press, so no click follows.
				activityid = huodonginfo.get(arg2).getActivity_id();
				activityflag = huodonginfo.get(arg2).getFlag();
				initPopupWindow();
				return true;
			}
		});
		middle_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		/**
		 * 九宫格  单击
		 */
		huodong_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 取activityid
				String id1 = (String) ((TextView) view
						.findViewById(R.id.activity_id)).getText();
				Intent intent = new Intent(context,
						Huodong_xiangqingActivity.class);
				intent.putExtra("activityid", id1);// 传id
				intent.putExtra("activity_type", activity_type);// 传类型
				startActivity(intent);

			}

		});
		/**
		 * 九宫格  长按
		 */
		huodong_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				activityid = (String) ((TextView) arg1
						.findViewById(R.id.activity_id)).getText();
				activityflag = (String) ((TextView) arg1
						.findViewById(R.id.activity_flag)).getText();
				initPopupWindow();
				return true;
			}
			
		});
		//切换列表/九宫格
		
		titile_middle_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				change();
			}
			
		});

		// Both adapters get the same huodonginfo object, so clearing or appending it once updates
		// both after a notify.
		mAdapter = new ListViewHAdapter(context, huodonginfo);
		 
		
		huodong_list.setAdapter(mAdapter);
		
		huodong_grid = new HuodongGrid_Adapter(context, huodonginfo,huodong_gridview);
		huodong_gridview.setAdapter(huodong_grid);
	}
	
	/**
	 * Toggles which of the list and the grid is visible and swaps the button image. Both views are
	 * looked up again because the fields may be null after onCreate.
	 */
	void change(){
		if(islist){
			huodong_gridview = (GridView)findViewById(R.id.huodong_gridview);
			huodong_list = (ListView) findViewById(R.id.huodong_list);
			huodong_gridview.setVisibility(View.VISIBLE);
			huodong_list.setVisibility(View.GONE);
			titile_middle_btn.setBackgroundResource(R.drawable.shitu1_pro);
			islist = false;
		}else{
			huodong_list = (ListView) findViewById(R.id.huodong_list);
			huodong_gridview = (GridView)findViewById(R.id.huodong_gridview);
			huodong_list.setVisibility(View.VISIBLE);
			huodong_gridview.setVisibility(View.GONE);
			titile_middle_btn.setBackgroundResource(R.drawable.ic_goods_attr);
			islist = true;
		}
	}
    /**
     * 头部数据
     */
	private void initVaule() {


		// The right panel gets the district names plus the round names and ids built in
		// onPostExecute; the middle panel gets items from objlist. New panel objects are made on
		// every state 1 reply.
		viewRight = new Viewright_all(this, city_parent,city_content,city_content_code, 0, 3);
		viewMiddle = new Viewmiddle_all(this, items);
		viewLeft = new Viewleft_all(this);

	

		mViewArray.clear();
		// New panels start at 全城/全部/智能排序, and so do the values the filter requests send.
		merchantround_name = "全城";
		pushobject_name = "全部";
		serchOrder = "1";
		// The order here sets tab positions 0, 1 and 2 (district, push object, sort), which
		// getPositon uses to find a panel's tab.
		mViewArray.add(viewRight);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewLeft);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全城");
		mTextArray.add("全部");
		mTextArray.add("智能排序");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle(viewRight.getShowText(), 0);
		expandTabView.setTitle(viewMiddle.getShowText(), 1);
		expandTabView.setTitle(viewLeft.getShowText(), 2);
	}
	/**
	 * 刷新
	 */
	public void refesh() {
		// Reloads from page 1 with the current filters: the list is emptied and both views are
		// notified before trans_code 10005 is sent. The reply's rows are appended to the now-empty
		// list.
		show();
		 huodonginfo.clear();
		mAdapter.notifyDataSetChanged();
		huodong_grid .notifyDataSetChanged();
		current_page = 1;
		user_id = sp.getString("userid", "");
	
		Map<String, String> maps = new HashMap<String, String>();
		Map<String, Object> map = hd.hd(context);
		map.put("trans_code", "10005");
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("activityType", activity_type);// 活动类型
		map1.put("pushobject_name", pushobject_name);// 推送对象
		map1.put("merchantround_name", merchantround_name);// 商圈名
		map1.put("serchOrder", serchOrder);// 排序
		map1.put("user_id", user_id);
		map1.put("page_size", "10");// 一页显示条数
	
		map1.put("current_page", (current_page)+"");// 第几页
		Map<String, Map<String, Object>> allMap = new HashMap<String, Map<String, Object>>();
		allMap.put("head", map);
		allMap.put("data", map1);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(allMap);
		maps.put("json", json1);
		task = new CUDAYOUchaxun().execute(maps);
	}
	/**
	 * 头部
	 */
	private void initListener() {

		// Attaches listeners to the panels made by the last initVaule, so it must follow each
		// initVaule call. Each choice stores a filter value, closes the panel, updates the tab
		// title and reloads from page 1.
		viewLeft.setOnSelectListener(new Viewleft_all.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				// For sorting, the first argument is the value sent; the middle and right panels
				// send their display text instead.
				serchOrder = distance;
				onRefresh(viewLeft, showText);

				System.out.println(showText);

				refesh();
			}
		});
		viewMiddle.setOnSelectListener(new Viewmiddle_all.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
			    pushobject_name = showText;
				onRefresh(viewMiddle, showText);

				System.out.println(showText);

				refesh();
			
			}

		});

		viewRight.setOnSelectListener(new Viewright_all.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				merchantround_name = showText;
				onRefresh(viewRight, showText);

				System.out.println(showText);

				refesh();
			}
		});
	}

	/**
	 * Closes the open panel, then retitles that panel's tab only if the panel is in mViewArray and
	 * the text differs.
	 */
	private void onRefresh(View view, String showText) {
	
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}

	}

	/**
	 * Compares by identity and returns -1 for a view not in the current array, such as a panel
	 * from an earlier initVaule.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// finish runs only when onPressBack returns false, so with a panel open the first back
		// press closes the panel instead.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}
	
    protected void onResume() {
    	super.onResume();
  	}

	/**
	 * 弹窗
	 */
	private void initPopupWindow() {
		// Each call inflates a new popup and overwrites popuWindow. The delete button, the follow
		// button and the divider are hidden, leaving the category button and the close button.
		View view = getLayoutInflater().inflate(
				R.layout.popwindow_listview_layout, null);
		popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		popuWindow.setOutsideTouchable(true);
		// 删除
		del = (Button) view.findViewById(R.id.del);
		del.setVisibility(View.GONE);
		gexinghua = (Button) view.findViewById(R.id.gexinghua);
		Button popuclose = (Button) view.findViewById(R.id.popuclosee);
		popuclose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				popuWindow.dismiss();
			}
			
		});
		// 活动关注
		guanzhu = (Button) view.findViewById(R.id.guanzhu);
		guanzhu.setVisibility(View.GONE);
		
		view.findViewById(R.id.populine).setVisibility(View.GONE);
		// Label follows activityflag: "1" gives guanzhushanghu, anything else quxiaoguanzhu.
		if (activityflag.equals("1")) {
			guanzhu.setText(R.string.guanzhushanghu);
		} else {
			guanzhu.setText(R.string.quxiaoguanzhu);
		}
		guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				user_id = sp.getString("userid", "");// 获取userid
				// With no stored user id, the login screen opens for a result with REQUESTDL_CODE.
				// Otherwise trans_code 30003 is sent with the id and flag kept from the long
				// press; that task is not stored in task.
				if (user_id.equals("")) {// 判断userid是否为空
					popuWindow.dismiss();// gone
					Intent intent = new Intent(context, DengluActivity.class);
					startActivityForResult(intent, REQUESTDL_CODE);

				} else {

					popuWindow.dismiss();// gone
					show();
					Map<String, String> maps = new HashMap<String, String>();
					Map<String, Object> map = hd.hd(context);
					map.put("trans_code", "30003");// 关注接口
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("user_id", user_id);
					map1.put("activity_id", activityid);
					map1.put("flag", activityflag);
					Map<String, Map<String, Object>> allMap = new HashMap<String, Map<String, Object>>();
					allMap.put("head", map);
					allMap.put("data", map1);
					Gson gson = new GsonBuilder().create();
					String json1 = gson.toJson(allMap);
					maps.put("json", json1);
					new CUDAYOUchaxun().execute(maps);
				}
			}
		});
		gexinghua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				user_id = sp.getString("userid", "");// 获取userid
				popuWindow.dismiss();// gone
				// Without a login this opens the login screen; with one it opens the category
				// popup.
				if (user_id.equals("")) {// 判断userid是否为空
					Intent intent = new Intent(context, DengluActivity.class);
					startActivity(intent);
				} else {		
					initPopupWindow1();
				}
			
			}
		});
		popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// The popup is already showing, so update is called to apply the focus change.
		popuWindow.setFocusable(true);
		popuWindow.update();
		
	}
	
  /**
   * 自定义
   */
	private void initPopupWindow1() {
		// Opens the category popup, then requests the user's categories with trans_code 30006; the
		// list stays empty until a state 9 reply fills popuwindow_list.
		customerinfo.clear();
		View view2 = getLayoutInflater().inflate(R.layout.popuwindow_add, null);//popuwindow_add新建分类弹出界面
		popuWindow2 = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		popuWindow2.setOutsideTouchable(true);
		// 列表
		popuwindow_list = (ListView)view2.findViewById(R.id.popuwindow_list);
		// 新分类
		gexinghua_edit =(EditText)view2.findViewById(R.id.popuwindow_edit);
		// 添加按钮
		popuwindow_addbtn =(Button)view2.findViewById(R.id.popuwindow_btn);
		Button popuclose = (Button) view2.findViewById(R.id.popuclose);
		popuclose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				popuWindow2.dismiss();
			}
			
		});
		popuwindow_list.setOnItemClickListener( new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 // Picking an existing category uses the row's R.id.text value, which is the
				 // ItemTitle name set in the state 9 branch.
				 customer_name =(String)((TextView)arg1.findViewById(R.id.text)).getText();
				 add_customer();	
				
			}
		});
		popuwindow_addbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				customer_name = gexinghua_edit.getText().toString();
			
				// An empty new name only shows a toast; no request is sent.
				if(customer_name.equals("")){
					Toast.makeText(context, "请新建分类", Toast.LENGTH_SHORT).show();
				}else{
					add_customer();	
				}
			}
			
		});
		
		
		popuWindow2.showAtLocation(view2, Gravity.CENTER, 0, 0);
		popuWindow2.setFocusable(true);
		popuWindow2.update();
		show();
		user_id = sp.getString("userid", "");
		Map<String, String> maps = new HashMap<String, String>();
		Map<String, Object> map = hd.hd(context);
		map.put("trans_code", "30006");
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("user_id", user_id);
		Map<String, Map<String, Object>> allMap = new HashMap<String, Map<String, Object>>();
		allMap.put("head", map);
		allMap.put("data", map1);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(allMap);
		maps.put("json", json1);
		new CUDAYOUchaxun().execute(maps);
	
	}
	
	/**
	 * 拥有抽奖机会 提示框
	 */
	public void choujiang(){
		// Shown after a state 5 reply whose message equals guanzhuchenggong. The positive button
		// opens ShakenewActivity; the negative button only closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.tishi)
		   .setMessage("关注成功获得一次摇奖机会")
		   .setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
			  Intent intent = new Intent(context,ShakenewActivity.class);
			  startActivity(intent);
		   }
		   })
		   .setNegativeButton(R.string.btn_quxiao, new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
		    
		   }
		   })
		   .show();
	
	}
	/**
	 * 自定义关注商户
	 */
	void add_customer() {
		// Files activityid under customer_name with trans_code 30004; a state 6 reply closes the
		// category popup and shows the server message.
		show();
		user_id = sp.getString("userid", "");// 获取userid
	
		Map<String, String> maps = new HashMap<String, String>();
		Map<String, Object> map = hd.hd(context);
		map.put("trans_code", "30004");//自定义商户分类
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("customer_name", customer_name);
		map1.put("user_id", user_id);
		map1.put("activity_id", activityid);
		Map<String, Map<String, Object>> allMap = new HashMap<String, Map<String, Object>>();
		allMap.put("head", map);
		allMap.put("data", map1);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(allMap);
		maps.put("json", json1);
		new CUDAYOUchaxun().execute(maps);
	}

	/**
	 * Runs every request: one parameter map is sent through RequestUtil.ysh in the background, and
	 * the reply's state picks the UI update on the main thread.
	 */
	class CUDAYOUchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 // 显示加载圆
			listview_footview.setVisibility(View.VISIBLE);
			// Set on the UI thread before the background work starts, so the scroll listeners see
			// it at once.
			isloading = true;
		}
		
		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo responseInfo = null;
			try {
				// Any exception leaves the result null, which ends in the generic jiazaishibai
				// toast.
				responseInfo = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseInfo;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			listview_footview.setVisibility(View.INVISIBLE);	//隐藏加载圆
			// These resets run for every reply, including follow and category requests that were
			// never stored in task.
			isloading = false;
			task = null;
			if (result != null && result.state == 1) {
				// For example, page "2" and pagetotal "3" let one more scroll request page 3;
				// after that reply current_page equals pagetotal and scrolling stops requesting.
				pagetotal =	Integer.parseInt(result.pagetotal);
				current_page = Integer.parseInt(result.page);
				huodonginfo.addAll(result.activitylist);
				mAdapter.notifyDataSetChanged();
				huodong_grid .notifyDataSetChanged();
				
				
				
				// 取商圈数据
				city_listinfo.clear();
			
				city_listinfo.addAll(result.ctjlist);	//ctjlist是商圈列表
			
				// Rebuilds district data by index: two districts where the first has rounds A and
				// B give city_parent [d0, d1], city_content {0: [A, B], 1: []}. A district with a
				// null round list gets empty lists.
				city_parent.clear();
				city_content_code.clear();
				for (int i = 0; i < city_listinfo.size(); i++) {
					city_parent.add(city_listinfo.get(i).getDis_name());
					tItem1 = new LinkedList<String>();
					tItem1code = new LinkedList<String>();
					System.out.println(city_listinfo.get(i).getMerchantround_list());
					 if((city_listinfo.get(i).getMerchantround_list()!=null)){
					for (int j = 0; j < city_listinfo.get(i).getMerchantround_list().size(); j++) {
					
						tItem1.add(city_listinfo.get(i).getMerchantround_list().get(j).getMerchantround_name());
						tItem1code.add(city_listinfo.get(i).getMerchantround_list().get(j).getMerchantround_id());
						
					}
				}
					
					city_content.put(i, tItem1);
					city_content_code.put(i, tItem1code);
				}
				//刷新中列表
				midinfo.clear();
				listmid.clear();
				midinfo.addAll(result.objlist);
				if(midinfo!=null){
				for(int i = 0;i<midinfo.size();i++){
					listmid.add(midinfo.get(i).getPush_name());
					System.out.println(midinfo.get(i).getPush_name());
				}
				// items is built from the push names for the middle panel created in initVaule
				// below.
				items = listmid.toArray(new String[listmid.size()]);
				for(int i = 0; i< listmid.size(); i++){
				
					items[i] = listmid.get(i);
				
				}
				}
				// The panels are rebuilt before listeners are attached, because initListener sets
				// listeners on the new panel objects.
				initVaule();
				initListener();
			} else if (result != null && result.state == 5) {
				// After a follow or unfollow, the first-page request is sent again with trans_code
				// 10002, starting again from an empty list at page 1.
				huodonginfo.clear();
				mAdapter.notifyDataSetChanged();
				huodong_grid .notifyDataSetChanged();
				current_page = 1;
				loading();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
				// The message text picks the follow-success case, which also offers the lottery
				// dialog.
				if(result.msg.equals(getString(R.string.guanzhuchenggong))){
					choujiang();
				}
			} else if(result != null && result.state == 6){
				popuWindow2.dismiss();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if(result != null && result.state == 9){
				// Each row maps an icon, the category name and its id to R.id.img, R.id.text and
				// R.id.ItemText.
				customerinfo.clear();
				customerinfo.addAll(result.btlist);
				listItem.clear();
				 for(int i=0;i<customerinfo.size();i++)  
				 {  
				     HashMap<String, Object> map = new HashMap<String, Object>();  
				     map.put("ItemImage", R.drawable.ic_launcher);//图像资源的ID  
				     map.put("ItemTitle",customerinfo.get(i).getCustomermerchant_name());  
				     map.put("ItemText", customerinfo.get(i).getCustomermerchant_id());  
				     listItem.add(map);  
				 }  
				 //生成适配器的Item和动态数组对应的元素  
				 SimpleAdapter listItemAdapter = new SimpleAdapter(context,listItem,//数据源   
				     R.layout.leftmenu_item,//ListItem的XML实现  
				     new String[] {"ItemImage","ItemTitle", "ItemText"},  
				     new int[] {R.id.img,R.id.text,R.id.ItemText}  
				 );  
				 popuwindow_list.setAdapter(listItemAdapter);
				 Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			}else if(result != null && result.state == 11){
				// Appends the next page without rebuilding the filter panels.
				pagetotal =	Integer.parseInt(result.pagetotal);
				current_page = Integer.parseInt(result.page);
				huodonginfo.addAll(result.activitylist);
				mAdapter.notifyDataSetChanged();
				huodong_grid .notifyDataSetChanged();
				
			}else {
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			// Reached for every outcome, so the dialog opened by show always closes.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}
	
	/**
	 * 活动列表适配器
	 *
	 */

	public class ListViewHAdapter extends BaseSwipeAdapter {
		private Context mContext;
		List<HuodonglistInfo> huodonglistinfo;
		private AsyncImageLoader asyncImageLoader;
		public ListViewHAdapter(Context mContext,List<HuodonglistInfo> huodonglistinfo){
			this.mContext = mContext;
			this.huodonglistinfo =huodonglistinfo;
			// Images are loaded through a memory cache and a file cache from ImageCacheManager.
			ImageCacheManager cacheMgr = new ImageCacheManager(mContext);
			asyncImageLoader = new AsyncImageLoader(mContext,
					cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
			
		}
		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.homelist_item, null);
			return v;
		}

		@Override
		public void fillValues(int position, View convertView) {

			HuodonglistInfo imageAndText = huodonglistinfo.get(position);
			TextView huodong_listitem_tv_begin_time_format = (TextView) convertView.findViewById(R.id.huodong_listitem_tv_begin_time_format);
			TextView activity_flag = (TextView) convertView.findViewById(R.id.activity_flag);
			TextView huodong_listitem_tv_address_format = (TextView)convertView.findViewById(R.id.huodong_listitem_tv_address_format);
			TextView txtcode = (TextView) convertView.findViewById(R.id.activity_id);
			TextView txt = (TextView) convertView.findViewById(R.id.huodong_listitem_tv_sub_name);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.huodong_listitem_iv_img);
			
			// The image address is a string read from preferences (empty if never stored) followed
			// by the activity's picture path. The view is tagged with it before loading.
			String imageUrl = sp.getString(
					"http://22.37.17.249:8080", "")
					+ imageAndText.getActivity_picture();
				imageView.setTag(imageUrl);
			// A null picture path, or a null bitmap from loadBitmap, shows the nopic placeholder.
			if (imageAndText.getActivity_picture() == null) {
				imageView.setImageResource(R.drawable.nopic);
			} else {
				Bitmap bmp = asyncImageLoader.loadBitmap(imageView,
						imageUrl, true);
				if (bmp == null) {
					imageView.setImageResource(R.drawable.nopic);
				} else {
					imageView.setImageBitmap(bmp);
				}
			}
			
			huodong_listitem_tv_address_format.setText(imageAndText.getMerchant_address());//地址
			activity_flag.setText(imageAndText.getFlag());
			huodong_listitem_tv_begin_time_format.setText(imageAndText.getActivity_start_time()+"至"+imageAndText.getActivity_end_time());
			txt.setText(imageAndText.getActivity_name());//标题
			// The id is kept in a hidden text view so it can be read back below and by the click
			// handler.
			txtcode.setVisibility(View.GONE);	
			txtcode.setText(imageAndText.getActivity_id());
			SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
			// Only the zidingyi swipe button stays visible. It stores this row's id as activityid,
			// then opens the login screen or the category popup.
			swipeLayout.findViewById(R.id.delete).setVisibility(View.GONE);
			String act_id = (String)txtcode.getText();
				swipeLayout.findViewById(R.id.guangzhu).setVisibility(View.GONE);
			swipeLayout.findViewById(R.id.zidingyi).setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View arg0) {
				user_id = sp.getString("userid", "");// 获取userid
				activityid = act_id;
				if (user_id.equals("")) {// 判断userid是否为空
					Intent intent = new Intent(context, DengluActivity.class);
					startActivity(intent);
				} else {		
					initPopupWindow1();
				}
			
			}
		});
			
		}
		@Override
		public int getCount() {
			return huodonglistinfo.size();
		}
		@Override
		public Object getItem(int position) {
			// Callers reach rows through huodonglistinfo by position; getItem returns null and the
			// id is just the position.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
}
