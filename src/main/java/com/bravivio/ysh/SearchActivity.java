/*
 * Shows a paged list of activities matching a name passed in the launching Intent, and lets the
 * user follow or unfollow an activity or file it under a named customer category. Every server
 * call builds the same body: a "head" map from HEAD plus a trans_code, and a "data" map,
 * serialized by Gson and placed under the single key "json". Each body is run through
 * SOUSUOchaxun, whose onPostExecute branches on the reply's state to append a page, reload from
 * page one, close the category popup or fill the category list. The list huodonginfo is shared
 * with the swipe adapter, and replies overwrite the paging counters that the scroll listener
 * reads. init must run before loading, because show() and the task use the dialog, footer and
 * adapter that init creates.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.bravivio.ysh.adapter.ShouYeHuodongAdapter;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.CustomerMerchant_ListInfo;
import com.bravivio.ysh.domain.HuodonglistInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;
import com.bravivio.ysh.view.GridviewView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity {

	/**
	 * Holds this activity; used as the Context for dialogs, intents, preferences and the HEAD
	 * header builder.
	 */
	private SearchActivity context;
	/** title */
	private RelativeLayout title_middle_btnback;

	/** 中间所有控件 */
	private Button middle_back, del, guanzhu, gexinghua, popuwindow_addbtn;
	/**
	 * Replaced in onCreate by the Intent's "title" extra, which gives null when that extra is
	 * absent.
	 */
	private String title = "全部活动";
	/**
	 * Starts at 1 and after each successful list reply holds the page number the server returned,
	 * not the page that was asked for.
	 */
	int current_page = 1; // 当前页数
	/**
	 * Starts at 1, equal to current_page, so the scroll listener asks for no further page until a
	 * reply sets the real total.
	 */
	int pagetotal = 1;
	/**
	 * Set in onPreExecute and cleared in onPostExecute of every SOUSUOchaxun, including follow and
	 * category calls, so scroll paging waits while any request runs.
	 */
	private boolean isloading = false;

	private TextView title_middle_text;

	/**
	 * Set by a long press or a swipe button; read by the follow request and by add_customer.
	 */
	private String activityid = "";// 活动ID
	/**
	 * Text of the row's activity_flag view; "1" picks the follow label in the popup, and the value
	 * is sent unchanged as "flag".
	 */
	private String activityflag = "";
	/**
	 * Re-read from preferences before each user action; an empty string makes the handlers open
	 * the login screen instead of sending a request.
	 */
	private String user_id = "";// 会员id
	/**
	 * Category name taken from a tapped popup row or the edit box, then sent by add_customer.
	 */
	private String customer_name = "";// 客户名称
	private List<CustomerMerchant_ListInfo> customerinfo = new ArrayList<CustomerMerchant_ListInfo>();// 客户商户信息
	/**
	 * One map per category, with keys ItemImage, ItemTitle and ItemText, rebuilt from customerinfo
	 * on each state 9 reply.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private String activityname;

	/**
	 * The same list object is held by mAdapter, so it is only cleared or appended to, never
	 * reassigned.
	 */
	private List<HuodonglistInfo> huodonginfo = new ArrayList<HuodonglistInfo>(); // 活动信息的集合
	PopupWindow popuWindow; // 操作菜单
	PopupWindow popuWindow2;// 分组
	private ShouYeHuodongAdapter Huodongadapter;
	/**
	 * Request code passed to startActivityForResult when the login screen is opened from a follow
	 * button.
	 */
	public static final int REQUESTDL_CODE = 2;
	public SharedPreferences sp;// XML文件存储
	/**
	 * Created in init; show() displays it and each onPostExecute dismisses it.
	 */
	Dialog progressDialog;
	/** 布局 */
	private ListView huodong_list;// 活动布局

	public GridviewView gridView, huodong_xl;

	/** 适配器+任务 */
	private GridView huodong_gridview;
	private ListView popuwindow_list; // 弹出框
	private EditText gexinghua_edit; // 个性化修改
	private ListViewHAdapterr mAdapter;
	/**
	 * Receives each list-page request; onPostExecute sets it back to null.
	 */
	private AsyncTask task;
	/**
	 * Footer row that becomes visible while a request runs and invisible when it ends.
	 */
	private View listview_footview; // 底部等待栏
	private HEAD hd = new HEAD();  //头文件信息

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before init, which uses it for preferences, the dialog and the adapter.
		context = this;// 定义上下文参数
		setContentView(R.layout.huodonglist);
		
		Intent intent = getIntent();
		if (intent != null) {
			activityname = intent.getStringExtra("activityname");//对应类型的活动名称
			title = intent.getStringExtra("title");
		}
		// init comes first because loading calls show(), which needs progressDialog, and the task
		// touches the footer and adapter.
		init(); // 初始化一些控件的信息
		loading();// 列表的加载
		LocationApplication.getInstance().addActivity(this);
	}

	/** 数据列表页面逻辑部分 */
	/**
	 * 活动列表加载
	 */
	void loading() {
		// loading sends current_page unchanged, so it serves both the first load and the reload
		// after a state 5 reply, which resets the page to 1 first.
		show();
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> maphead = hd.hd(context);//头文件
		maphead.put("trans_code", "20007");//交易码
		
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("activityName", activityname);//活动名称
		mapdata.put("user_id", user_id);
		// Page size is fixed at 20 here and in the scroll request.
		mapdata.put("page_size", "20");	
		mapdata.put("current_page", current_page + "");//当前页数
		
		Map<String, Map<String, String>> maps = new HashMap<String, Map<String, String>>();
		maps.put("head", maphead);//头文件的数据
		maps.put("data", mapdata);//接口所需数据
		
		Gson gson = new GsonBuilder().create();
		// Yields one string like
		// {"head":{...,"trans_code":"20007"},"data":{"current_page":"1",...}}, sent as the value
		// of "json".
		String json1 = gson.toJson(maps);//map转为json串
		map.put("json", json1);
		task = new SOUSUOchaxun().execute(map);
	}

	// 请稍等..
	public void show() {
		// The layout and message are applied on every call, so the same dialog object is reused
		// for each request.
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	void init() {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty string here means no stored login.
		user_id = sp.getString("userid", "");
		progressDialog = new Dialog(context, R.style.progress_dialog);

		middle_back = (Button) findViewById(R.id.middle_btnback);// 返回按钮
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);// 标题
		title_middle_text.setText("相关活动");
		huodong_gridview = (GridView) findViewById(R.id.huodong_gridview);
		huodong_gridview.setVisibility(View.GONE);
		title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
		title_middle_btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		huodong_list = (ListView) findViewById(R.id.huodong_list);
		// 获取视图
		listview_footview = getLayoutInflater().inflate(
				R.layout.listview_footview_progressbar, null);
		// INVISIBLE keeps the footer as a real row, so totalItemCount is always one more than
		// huodonginfo.size().
		listview_footview.setVisibility(View.INVISIBLE);
		huodong_list.addFooterView(listview_footview);
		huodong_list.setFooterDividersEnabled(false);
		huodong_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 20 activities plus the footer give 21 rows; with row 12 first and 9
				// rows visible, 12 + 9 = 21 and the next page is considered.
				if (firstVisibleItem + visibleItemCount == totalItemCount) { // 如果第一个在最可见视线的Item的下标+当前最可见视线的Item总数==总数，说明已经滑动到底部了
					// onScroll fires repeatedly at the bottom, so isloading blocks duplicate
					// requests; with page 2 of 3 the request asks for 3, and once the reply sets
					// current_page to 3 the check fails and paging stops.
					if (!isloading && current_page < pagetotal) {
						Map<String, String> map = new HashMap<String, String>();
						Map<String, String> maphead = hd.hd(context);
						maphead.put("trans_code", "20007");
						
						Map<String, String> mapdata = new HashMap<String, String>();
						mapdata.put("activityName", activityname);
						mapdata.put("user_id", user_id);
						mapdata.put("page_size", "20");
						// The request asks for the next page; current_page is set from the reply.
						mapdata.put("current_page", current_page + 1 + "");
						
						Map<String, Map<String, String>> maps = new HashMap<String, Map<String, String>>();
						maps.put("head", maphead);
						maps.put("data", mapdata);
						
						Gson gson = new GsonBuilder().create();
						String json1 = gson.toJson(maps);
						map.put("json", json1);
						task = new SOUSUOchaxun().execute(map);
					}
				}
			}
		});
		huodong_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The footer sits at position huodonginfo.size(), just after the last
						// activity row, and has no activity_id view to read.
						if (position >= huodonginfo.size()) return; // 点击底部加载栏时不跳转
						// The id comes from the hidden activity_id TextView that fillValues fills
						// for each row.
						String activityid = (String) ((TextView) (view
								.findViewById(R.id.activity_id))).getText();
						Intent intent = new Intent(context,
								Huodong_xiangqingActivity.class);
						intent.putExtra("activityid", activityid);
						startActivity(intent);
					}
				});
		huodong_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning false leaves a long press on the footer unhandled.
						if (position >= huodonginfo.size()) return false; // 点击底部加载栏时不弹出
						// Stored in fields because the popup's button handlers run later and read
						// them from there.
						activityid = (String) ((TextView) (view
								.findViewById(R.id.activity_id))).getText();
						activityflag = (String) ((TextView) (view
								.findViewById(R.id.activity_flag))).getText();
						initPopupWindow();
						return true;
					}

				});

		middle_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mAdapter = new ListViewHAdapterr(context, huodonginfo);
		huodong_list.setAdapter(this.mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 长按某个item弹出操作菜单 */
	private void initPopupWindow() {
		View view = this.getLayoutInflater().inflate(
				R.layout.popwindow_listview_layout, null);
		// 利用layoutInflater获得View
		popuWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popuWindow.setOutsideTouchable(true);

		del = (Button) view.findViewById(R.id.del);
		// Delete is hidden on this screen; only follow and categorize are offered.
		del.setVisibility(View.GONE);
		gexinghua = (Button) view.findViewById(R.id.gexinghua);
		Button popuclose = (Button) view.findViewById(R.id.popuclosee);
		popuclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuWindow.dismiss();
			}

		});
		guanzhu = (Button) view.findViewById(R.id.guanzhu);
		// Any flag other than "1", including an empty one, shows the second label.
		if (activityflag.equals("1")) {
			guanzhu.setText(R.string.guanzhushanghu);
		} else {
			guanzhu.setText(R.string.quxiaoguanzhu);
		}
		/** 关注点击事件 */
		guanzhu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Re-read here because the user may have logged in since the screen opened.
				user_id = sp.getString("userid", "");
				if (user_id.equals("")) {
					popuWindow.dismiss();
					Intent intent = new Intent(context, DengluActivity.class);
					startActivityForResult(intent, REQUESTDL_CODE);
				} else {
					popuWindow.dismiss();
					show();
					Map<String, String> map = new HashMap<String, String>();
					Map<String, String> maphead = hd.hd(context);
					maphead.put("trans_code", "30003");//交易码
					
					Map<String, String> mapdata = new HashMap<String, String>();
					mapdata.put("user_id", user_id);
					mapdata.put("activity_id", activityid);
					// The flag is sent as the row showed it; the reply's state decides what the
					// screen does next, and state 5 reloads the list from page one.
					mapdata.put("flag", activityflag);
					
					Map<String, Map<String, String>> maps = new HashMap<String, Map<String, String>>();
					maps.put("head", maphead);
					maps.put("data", mapdata);
					
					Gson gson = new GsonBuilder().create();
					String json1 = gson.toJson(maps);
					map.put("json", json1);
					// Not stored in task, but it still sets isloading, so paging waits for this
					// reply too.
					new SOUSUOchaxun().execute(map);
				}
			}
		});
		/** 归类点击的事件 */
		gexinghua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user_id = sp.getString("userid", "");
				// The popup closes in both branches, before either the login screen or the
				// category popup opens.
				popuWindow.dismiss();
				if (user_id.equals("")) {
					Intent intent = new Intent(context, DengluActivity.class);
					// Opened with startActivity, unlike the follow button, so no result code comes
					// back from this login screen.
					startActivity(intent);
				} else {
					initPopupWindow1();
				}
			}

		});
		popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);// 居中显示
		// Focus is enabled after showing, and update() applies that change to the window already
		// on screen.
		popuWindow.setFocusable(true);
		popuWindow.update();
	}

	/**
	 * Shows the category popup at once, then requests the user's existing categories with
	 * trans_code 30006; a state 9 reply fills popuwindow_list.
	 */
	private void initPopupWindow1() {
		customerinfo.clear();
		View view = this.getLayoutInflater()
				.inflate(R.layout.popuwindow_add, null); // 利用layoutInflater获得View
		popuWindow2 = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT); // 创建PopupWindow实例
		popuWindow2.setOutsideTouchable(true); // 设置PopupWindow外部区域是否可触摸
		popuwindow_list = (ListView) view.findViewById(R.id.popuwindow_list);
		gexinghua_edit = (EditText) view.findViewById(R.id.popuwindow_edit);
		popuwindow_addbtn = (Button) view.findViewById(R.id.popuwindow_btn);
		Button popuclose = (Button) view.findViewById(R.id.popuclose);
		popuclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuWindow2.dismiss();
			}

		});
		popuwindow_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped row's text view is bound to ItemTitle, so this is the
						// category name, not its id.
						customer_name = (String) ((TextView) view.findViewById(R.id.text))
								.getText();
						add_customer();
					}
				});
		popuwindow_addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customer_name = gexinghua_edit.getText().toString();
				// Only an exactly empty entry is rejected; the text is not trimmed, so a name of
				// spaces is sent.
				if (!customer_name.equals("")) {
					add_customer();
				} else {
					Toast.makeText(context, "请新建分类", Toast.LENGTH_SHORT).show();
				}
			}
		});
		popuWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);// 居中显示
		popuWindow2.setFocusable(true);
		popuWindow2.update();
		// The loading dialog opens on top of the popup and is closed when the category reply
		// arrives.
		show();
		user_id = sp.getString("userid", "");
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> maphead = hd.hd(context);
		maphead.put("trans_code", "30006");//交易码
		
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		
		Map<String, Map<String, String>> maps = new HashMap<String, Map<String, String>>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		map.put("json", json1);
		new SOUSUOchaxun().execute(map);
	}

	/** 添加客户商户信息 */
	void add_customer() {
		show();
		user_id = sp.getString("userid", "");
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> maphead = hd.hd(context);
		maphead.put("trans_code", "30004");//交易码
		
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("customer_name", customer_name);
		mapdata.put("user_id", user_id);
		mapdata.put("activity_id", activityid);
		
		Map<String, Map<String, String>> maps = new HashMap<String, Map<String, String>>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		map.put("json", json1);
		new SOUSUOchaxun().execute(map);
	}

	// 活动列表和归类
	class SOUSUOchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示加载更多
			listview_footview.setVisibility(View.VISIBLE);
			isloading = true;
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports with the failure
				// toast.
				result = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// 隐藏加载更多
			listview_footview.setVisibility(View.INVISIBLE);
			isloading = false;
			task = null;
			if (result != null) {
				// Only states 1, 5, 6 and 9 get their own handling; any other state shows the
				// failure toast.
				if (result.state == 1) {
					// The adapter holds this same list object, so pages are added to it in place;
					// assigning a new list would leave the adapter on the old one.
					// The server's page and page total overwrite the local counters, so the next
					// scroll check uses the values from this reply rather than the ones sent.
					pagetotal = Integer.parseInt(result.pagetotal);
					current_page = Integer.parseInt(result.page);
					huodonginfo.addAll(result.activitylist);
					mAdapter.notifyDataSetChanged();
				} else if (result.state == 5) {// 返回状态码为5
					huodonginfo.clear();
					mAdapter.notifyDataSetChanged();
					current_page = 1;
					loading();
					Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
							.show();
				} else if (result.state == 6) {
					// popuWindow2 exists only after initPopupWindow1 has run.
					popuWindow2.dismiss();
					Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
							.show();
				} else if (result.state == 9) {
					// Category replies replace both customerinfo and the popup's row maps rather
					// than adding to them.
					customerinfo.clear();
					customerinfo.addAll(result.btlist);
					listItem.clear();

					for (int i = 0; i < customerinfo.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Every row uses the same launcher icon; ItemText holds the category id
						// and ItemTitle its name.
						map.put("ItemImage", R.drawable.ic_launcher);// 设置图片
						map.put("ItemTitle", customerinfo.get(i)
								.getCustomermerchant_name());
						map.put("ItemText", customerinfo.get(i)
								.getCustomermerchant_id());// 客户商户id
						listItem.add(map);
					}

					// A new SimpleAdapter is built for each reply, mapping the three keys to the
					// img, text and ItemText views in order.
					SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem,// 数据源
							R.layout.leftmenu_item,// ListItem的XML实现

							new String[] { "ItemImage", "ItemTitle", "ItemText" },

							// ListItem的XML文件里面的控件ID
							new int[] { R.id.img, R.id.text, R.id.ItemText });

					// 添加并且显示
					popuwindow_list.setAdapter(listItemAdapter);
					Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, R.string.jiazaishibai,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT)
						.show();
			}
			// Runs after every branch, so the dialog opened by show() closes whether the reply
			// succeeded, failed or was null.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Swipe-enabled list adapter from the daimajia library: generateView inflates a row and
	 * fillValues binds one activity to it, with follow and categorize buttons inside the swipe
	 * layout.
	 */
	public class ListViewHAdapterr extends BaseSwipeAdapter {

		private Context mContext;
		List<HuodonglistInfo> huodonglistinfo;
		private AsyncImageLoader asyncImageLoader;

		public ListViewHAdapterr(Context context,
				List<HuodonglistInfo> huodonglistinfo) {
			this.mContext = context;
			// Keeps the caller's list reference, so getCount reads its current size after each
			// addAll or clear.
			this.huodonglistinfo = huodonglistinfo;
			ImageCacheManager cacheMgr = new ImageCacheManager(context);
			// The image loader is given a memory cache and a file cache from ImageCacheManager.
			asyncImageLoader = new AsyncImageLoader(context,
					cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
		}

		@Override
		public int getCount() {
			return huodonglistinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the row id.
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Tells the swipe base class which view in each row is the SwipeLayout.
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item, null);
			return v;
		}

		@Override
		public void fillValues(int position, View convertView) {
			HuodonglistInfo imageAndText = huodonglistinfo.get(position);
			TextView begin_time = (TextView) convertView
					.findViewById(R.id.huodong_listitem_tv_begin_time_format);
			TextView activity_flag = (TextView) convertView
					.findViewById(R.id.activity_flag);
			TextView address = (TextView) convertView
					.findViewById(R.id.huodong_listitem_tv_address_format);
			TextView txtcode = (TextView) convertView
					.findViewById(R.id.activity_id);
			TextView txt = (TextView) convertView
					.findViewById(R.id.huodong_listitem_tv_sub_name);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.huodong_listitem_iv_img);
			// The URL is a prefix read from preferences (empty when unset) followed by the picture
			// path.
			String imageUrl = sp.getString("http://22.37.17.249:8080", "")
					+ imageAndText.getActivity_picture_two();
			System.out.println(imageUrl);
			// The full URL is stored on the ImageView as its tag.
			imageView.setTag(imageUrl);
			// A null picture path gets the placeholder; otherwise loadBitmap may still return
			// null, which also shows the placeholder.
			if (imageAndText.getActivity_picture_two() == null) {
				imageView.setImageResource(R.drawable.nopic);
			} else {
				// 绑定图片资源
				Bitmap bmp = asyncImageLoader.loadBitmap(imageView, imageUrl,
						true);
				if (bmp == null) {
					imageView.setImageResource(R.drawable.nopic);
				} else {
					imageView.setImageBitmap(bmp);
				}
			}
			address.setText(imageAndText.getMerchant_address());
			activity_flag.setText(imageAndText.getFlag());
			begin_time.setText(imageAndText.getActivity_start_time() + "至"
					+ imageAndText.getActivity_end_time());
			txt.setText(imageAndText.getActivity_name());
			// The id stays hidden but is still filled in, because the click and long-press
			// handlers read it back from this view.
			txtcode.setVisibility(View.GONE);
			txtcode.setText(imageAndText.getActivity_id());
			SwipeLayout swipeLayout = (SwipeLayout) convertView
					.findViewById(getSwipeLayoutResourceId(position));
			// The swipe delete action is hidden, matching the popup menu.
			swipeLayout.findViewById(R.id.delete).setVisibility(View.GONE);
			// Copied into finals so each row's button listeners keep that row's id and flag.
			final String act_id = (String) txtcode.getText();
			final String act_flag = (String) activity_flag.getText();

			// Follow through the swipe button sends the same trans_code 30003 request as the
			// popup, but with this row's captured values.
			swipeLayout.findViewById(R.id.guangzhu).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							user_id = sp.getString("userid", "");
							if (user_id.equals("")) {
								Intent intent = new Intent(context,
										DengluActivity.class);
								startActivityForResult(intent, REQUESTDL_CODE);
							} else {
								show();
								Map<String, String> map = new HashMap<String, String>();
								Map<String, String> maphead = hd.hd(context);
								maphead.put("trans_code", "30003");//交易码
								
								Map<String, String> mapdata = new HashMap<String, String>();
								mapdata.put("user_id", user_id);
								mapdata.put("activity_id", act_id);
								mapdata.put("flag", act_flag);
								
								Map<String, Map<String, String>> maps = new HashMap<String, Map<String, String>>();
								maps.put("head", maphead);
								maps.put("data", mapdata);
								
								Gson gson = new GsonBuilder().create();
								String json1 = gson.toJson(maps);
								map.put("json", json1);
								new SOUSUOchaxun().execute(map);
							}
						}
					});
			swipeLayout.findViewById(R.id.zidingyi).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							user_id = sp.getString("userid", "");
							// Sets the shared field so that add_customer, run later from the
							// category popup, files this row's activity.
							activityid = act_id;

							if (user_id.equals("")) {
								Intent intent = new Intent(context,
										DengluActivity.class);
								startActivity(intent);

							} else {
								initPopupWindow1();
							}

						}

					});
		}
	}

}
