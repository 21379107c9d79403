/*
 * Shows a paged list of activities of one activity_type and lets the user filter them, follow them
 * and file them under personal categories. The same list backs a list view and a grid view, and a
 * title button switches between the two. Every server call builds a head/data map, turns it into
 * one Gson "json" entry and runs it through the inner HUODONGchaxun task. That task's
 * onPostExecute branches on the response state: 1 fills the list and the filter panels, 11 appends
 * a page, 5 reloads after a follow change, 9 fills the category picker and 6 closes it. The scroll
 * listeners, the filter tabs and the task share current_page, pagetotal, isloading and the filter
 * strings.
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
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.bravivio.ysh.adapter.MiaoshaAdapter;
import com.bravivio.ysh.adapter.ShouYeHuodongAdapter;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.CDYmidInfo;
import com.bravivio.ysh.domain.City_ListInfo;
import com.bravivio.ysh.domain.CustomerMerchant_ListInfo;
import com.bravivio.ysh.domain.HuodonglistInfo;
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

public class ALLhuodongListActivity extends Activity {
	private ListView huodong_list;
	private ALLhuodongListActivity context;
	/**
	 * Holds the task for list loads (initial, filtered and next page) so stopTask can cancel it;
	 * follow and category requests are not stored here, and onPostExecute sets it back to null.
	 */
	private AsyncTask task;
	private Button titile_middle_btn;
	private Button middle_back;
	/**
	 * Read from the launching intent and sent as activityType in every list request; it stays null
	 * if the extra is absent.
	 */
	private String activity_type;
	private String title = "全部活动";
	private Button gexinghua;
	/**
	 * activityid and activityflag are set from the long-pressed item, or from a swipe row, and are
	 * read later by the follow (30003) and category (30004) requests.
	 */
	private String activityid = "";
	private String activityflag = "";
	private Button guanzhu;
	private Button del;
	private String user_id = "";
	/**
	 * These three filter values are sent with every 10005 request; the tab listeners overwrite
	 * them and initVaule resets them to the first tab titles.
	 */
	private String pushobject_name = "全部";
	private String serchOrder = "1";
	private String merchantround_name = "全城";// 区域
	private String customer_name = "";
	private ListView popuwindow_list;
	private Button popuwindow_addbtn;
	private EditText gexinghua_edit;
	/**
	 * Filled from btlist when a state 9 response arrives and turned into rows of the category
	 * popup.
	 */
	private List<CustomerMerchant_ListInfo> customerinfo = new ArrayList<CustomerMerchant_ListInfo>();
	private HuodongGrid_Adapter huodong_grid;
	/**
	 * Rows for the category popup's SimpleAdapter, keyed ItemImage, ItemTitle and ItemText to
	 * match the from/to arrays built in onPostExecute.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	public static final int REQUESTDL_CODE = 2;
	private ShouYeHuodongAdapter Huodongadapter;
	private MiaoshaAdapter mAdapter;
	/**
	 * Single backing list shared by mAdapter and huodong_grid, so each add or clear here is
	 * followed by notifying both adapters to keep the two views in step.
	 */
	private List<HuodonglistInfo> huodonginfo = new ArrayList<HuodonglistInfo>();
	private HEAD hd = new HEAD();
	/**
	 * Rebuilt from ctjlist on each state 1 response; index i of city_parent is an area name, and
	 * city_content.get(i) and city_content_code.get(i) hold its sub-area names and ids in the same
	 * order.
	 */
	private List<City_ListInfo> city_listinfo = new ArrayList<City_ListInfo>();
	private ArrayList<String> city_parent = new ArrayList<String>();
	private ArrayList<String> city_parentcode = new ArrayList<String>();
	private SparseArray<LinkedList<String>> city_content = new SparseArray<LinkedList<String>>();
	private SparseArray<LinkedList<String>> city_content_code = new SparseArray<LinkedList<String>>();
	private LinkedList<String> tItem1;
	private LinkedList<String> tItem1code;
	/**
	 * Both are overwritten from the page and pagetotal strings of each successful list response;
	 * scrolling only asks for more while current_page is below pagetotal.
	 */
	int current_page = 1;
	int pagetotal = 1;
	/**
	 * True from onPreExecute to onPostExecute of any HUODONGchaxun, including follow and category
	 * calls, and while true the scroll listeners send nothing.
	 */
	private boolean isloading = false;
	private View listview_footview;
	PopupWindow popuWindow;
	PopupWindow popuWindow2;
	private ExpandTabView expandTabView;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * True while the grid is visible; change() flips it and picks the matching icon.
	 */
	public static boolean islist = false;// 默认行列表
	private Viewleft_all viewLeft;
	private Viewmiddle_all viewMiddle;
	private Viewright_all viewRight;
	private AllAdapter allAdapter;
	public SharedPreferences sp;
	/**
	 * Merchant categories from objlist; their push names become items, the choices of the middle
	 * filter tab.
	 */
	private List<CDYmidInfo> midinfo = new ArrayList<CDYmidInfo>();// 商户分类
	private GridView huodong_gridview;
	private String[] items;
	private Button title_btn_setting;
	private TextView title_middle_text;
	private RelativeLayout title_middle_btnback;
	public GridviewView gridView, huodong_xl;

	private Button title_btn;
	/**
	 * Created in init; show() uses it, so no request may start before init has run.
	 */
	Dialog progressDialog;
	ArrayList<String> listmid = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must come before the adapter notify and loading(), because it creates sp,
		// progressDialog, mAdapter and huodong_grid.
		super.onCreate(savedInstanceState);
		context = ALLhuodongListActivity.this;
		setContentView(R.layout.huodonglist);
		Intent i = getIntent();
		if (i != null) {
			activity_type = i.getStringExtra("activity_type");
			title = i.getStringExtra("title");
		}

		init();

		huodonginfo.clear();
		huodong_list = null;
		huodong_gridview = null;

		mAdapter.notifyDataSetChanged();

		// Cancels any earlier list task before the initial request, so a stale response cannot
		// append to the cleared list.
		stopTask();

		loading();
		// Registers this activity with the application object so it can be tracked alongside the
		// app's other screens.
		LocationApplication.getInstance().addActivity(this);
	}

	/**
	 * 取消异步
	 */
	public void stopTask() {
		// Cancels only a task that is not already cancelled, using cancel(true), which may
		// interrupt the worker thread; task is then cleared so a new load can be stored.
		if (task != null) {
			if (!task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
		}
	}

	/**
	 * 加载方法
	 */
	void loading() {
		// Sends the first-page request (trans_code 10002) with only type, user, page size 10 and
		// current_page, and no filters; its state 1 handling also builds the filter panels.
		show();

		user_id = sp.getString("userid", "");
		Map<String, String> head = hd.hd(context);
		head.put("trans_code", "10002");

		Map<String, String> data = new HashMap<String, String>();
		data.put("activityType", activity_type);
		data.put("user_id", user_id);
		data.put("page_size", "10");
		data.put("current_page", current_page + "");

		Map<String, Object> reqData = new HashMap<String, Object>();
		reqData.put("head", head);
		reqData.put("data", data);
		// json解析报文
		Gson gson = new GsonBuilder().create();
		// Gson turns the nested head/data maps into one JSON string, and that string is the only
		// entry, "json", passed to RequestUtil.ysh in the background.
		String reqDataS = gson.toJson(reqData);

		Map<String, String> signdata = new HashMap<String, String>();
		signdata.put("json", reqDataS);

		task = new HUODONGchaxun().execute(signdata);
	}

	/**
	 * 动画
	 */
	public void show() {
		// The one dialog is reused for each request: its layout and message are set again on each
		// call, and it is dismissed at the end of every onPostExecute.
		progressDialog.setContentView(R.layout.dialog);
		// Cancelable, so back closes the spinner while the request keeps running.
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	/**
	 * 初始化控件
	 */
	void init() {
		// Read first because the scroll listeners, loading and the popups all read the stored
		// userid from it.
		sp = PreferenceManager.getDefaultSharedPreferences(context);

		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		huodong_list = (ListView) findViewById(R.id.huodong_list);
		huodong_list.setDivider(new ColorDrawable(getResources().getColor(R.color.gray0)));
		huodong_list.setDividerHeight(1);

		// 上拉加载
		listview_footview = getLayoutInflater().inflate(
				R.layout.listview_footview_progressbar, null);
		// The footer starts INVISIBLE, and the task toggles it to VISIBLE and back around each
		// request.
		listview_footview.setVisibility(View.INVISIBLE);
		huodong_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is on screen; for example with 10 rows, firstVisibleItem
				// 6 plus 4 visible equals 10. It also fires when the list is shorter than the
				// screen, and for an empty list, where 0 + 0 == 0.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 加载更多数据
					if (isloading == true) {
						return;
					}

					if (current_page < pagetotal) {

						user_id = sp.getString("userid", "");
						Map<String, String> head = hd.hd(context);
						// Uses the filtered query with the current tab values, so later pages
						// follow the filters chosen for page 1.
						head.put("trans_code", "10005");
						Map<String, String> data = new HashMap<String, String>();
						data.put("activityType", activity_type);
						data.put("pushobject_name", pushobject_name);
						data.put("merchantround_name", merchantround_name);
						data.put("serchOrder", serchOrder);
						data.put("user_id", user_id);
						data.put("page_size", "10");
						// The next page is asked for without advancing the counter. The response then
						// sets current_page and pagetotal, so the server's values win and a failed
						// request leaves the counter at the last page loaded. Example: with
						// pagetotal 3 and current_page 1, the first bottom hit asks for page 2,
						// the next asks for page 3, and after that nothing more is requested.
						data.put("current_page", current_page + 1 + "");

						Map<String, Object> reqData = new HashMap<String, Object>();
						reqData.put("head", head);
						reqData.put("data", data);
						// json解析报文
						Gson gson = new GsonBuilder().create();
						String reqDataS = gson.toJson(reqData);

						Map<String, String> signdata = new HashMap<String, String>();
						signdata.put("json", reqDataS);

						task = new HUODONGchaxun().execute(signdata);
					}
				}
			}

		});

		huodong_gridview = (GridView) findViewById(R.id.huodong_gridview);// 行区域
		huodong_gridview.setVisibility(View.GONE);
		// Same paging logic as the list; both listeners share current_page, pagetotal and
		// isloading, so whichever view is visible drives paging.
		huodong_gridview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 当拉到最底部，继续加载下一页内容
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 加载更多数据
					if (isloading == true) {
						return;
					}

					if (current_page < pagetotal) {

						user_id = sp.getString("userid", "");
						Map<String, String> head = hd.hd(context);
						head.put("trans_code", "10005");
						Map<String, String> data = new HashMap<String, String>();
						data.put("activityType", activity_type);
						data.put("pushobject_name", pushobject_name);
						data.put("merchantround_name", merchantround_name);
						data.put("serchOrder", serchOrder);
						data.put("user_id", user_id);
						data.put("page_size", "10");
						data.put("current_page", current_page + 1 + "");

						Map<String, Object> reqData = new HashMap<String, Object>();
						reqData.put("head", head);
						reqData.put("data", data);
						// json解析报文
						Gson gson = new GsonBuilder().create();
						String reqDataS = gson.toJson(reqData);

						Map<String, String> signdata = new HashMap<String, String>();
						signdata.put("json", reqDataS);

						task = new HUODONGchaxun().execute(signdata);
					}
				}

			}
		});

		// Created after the listeners are attached but before any code path can call show().
		progressDialog = new Dialog(context, R.style.progress_dialog);

		titile_middle_btn = (Button) findViewById(R.id.titile_middle_btn);
		titile_middle_btn.setBackgroundResource(R.drawable.ic_goods_attr);

		// 左上角的返回
		middle_back = (Button) findViewById(R.id.middle_btnback);
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText(title);
		title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
		// The back area in the title bar and middle_back both just close the activity.
		title_middle_btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ALLhuodongListActivity.this.finish();
			}
		});

		huodong_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 indexes huodonginfo directly, the same list the list adapter displays, so
				// positions match one to one.
				activityid = huodonginfo.get(arg2).getActivity_id();
				Intent i = new Intent(context, Huodong_xiangqingActivity.class);
				i.putExtra("activityid", activityid);
				i.putExtra("activity_type", activity_type);
				startActivity(i);
			}
		});

		huodong_list
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

						// Stores the pressed item's id and flag for the popup; returning true
						// consumes the press so the normal click does not also open the detail
						// screen.
						activityid = huodonginfo.get(arg2).getActivity_id();
						activityflag = huodonginfo.get(arg2).getFlag();
						initPopupWindow();
						return true;
					}
				});

		middle_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		huodong_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The grid reads the id back from a TextView in the row view rather than from
				// huodonginfo, so the grid row layout must contain activity_id and activity_flag.
				String activityid = (String) ((TextView) arg1
						.findViewById(R.id.activity_id)).getText();

				Intent i = new Intent(context, Huodong_xiangqingActivity.class);
				i.putExtra("activityid", activityid);
				i.putExtra("activity_type", activity_type);
				startActivity(i);

			}
		});

		huodong_gridview
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

						activityid = (String) ((TextView) arg1
								.findViewById(R.id.activity_id)).getText();
						activityflag = (String) ((TextView) arg1
								.findViewById(R.id.activity_flag)).getText();
						initPopupWindow();
						return true;
					}
				});
		// The title icon button switches between list and grid view.
		titile_middle_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				change();
			}
		});

		// Both adapters receive the same huodonginfo list, which is why refresh and append code
		// notifies both.
		mAdapter = new MiaoshaAdapter(context, huodonginfo, huodong_list);// 列表
		huodong_list.setAdapter(mAdapter);

		huodong_grid = new HuodongGrid_Adapter(context, huodonginfo,
				huodong_gridview);
		huodong_gridview.setAdapter(huodong_grid);

	}

	void change() {
		// Looks both views up by id again on each toggle, then shows one and hides the other,
		// updating the icon and islist together.
		if (islist == true) {
			huodong_gridview = (GridView) findViewById(R.id.huodong_gridview);
			huodong_list = (ListView) findViewById(R.id.huodong_list);
			huodong_gridview.setVisibility(View.GONE);
			huodong_list.setVisibility(View.VISIBLE);
			titile_middle_btn.setBackgroundResource(R.drawable.ic_goods_attr);
			islist = false;
		} else {
			huodong_list = (ListView) findViewById(R.id.huodong_list);
			huodong_gridview = (GridView) findViewById(R.id.huodong_gridview);
			huodong_list.setVisibility(View.GONE);
			huodong_gridview.setVisibility(View.VISIBLE);
			titile_middle_btn.setBackgroundResource(R.drawable.shitu1_pro);
			islist = true;
		}
	}

	/** 初始化数据 **/
	private void initVaule() {

		// Rebuilds all three panels from the latest response data: right from the city lists,
		// middle from items, left with no data. It runs after every state 1 response.
		viewRight = new Viewright_all(ALLhuodongListActivity.this, city_parent,
				city_content, city_content_code, 0, 3);
		viewMiddle = new Viewmiddle_all(ALLhuodongListActivity.this, items);
		viewLeft = new Viewleft_all(ALLhuodongListActivity.this);

		// Cleared and refilled in tab order right, middle, left, so getPositon's indexes 0 to 2
		// match the tab titles set below.
		mViewArray.clear();
		// New panels start at 全城/全部/智能排序, and so do the values the filter requests send.
		merchantround_name = "全城";
		pushobject_name = "全部";
		serchOrder = "1";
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
	 * 筛选条件动态加载
	 * */
	public void refesh() {
		// Clears the shown list before asking for the filtered result, starting again at page 1.
		show();
		huodonginfo.clear();
		mAdapter.notifyDataSetChanged();
		huodong_grid.notifyDataSetChanged();
		current_page = 1;
		user_id = sp.getString("userid", "");
		Map<String, String> head = hd.hd(context);
		head.put("trans_code", "10005");// 10005

		Map<String, String> data = new HashMap<String, String>();
		data.put("activityType", activity_type);// 活动类型
		data.put("pushobject_name", pushobject_name);// 商户分类
		data.put("merchantround_name", merchantround_name);// 区域
		data.put("serchOrder", serchOrder);// 排序
		data.put("user_id", user_id);
		data.put("page_size", "10");
		data.put("current_page", current_page + "");

		Map<String, Object> reqData = new HashMap<String, Object>();
		reqData.put("head", head);
		reqData.put("data", data);
		// json解析报文
		Gson gson = new GsonBuilder().create();
		String reqDataS = gson.toJson(reqData);

		Map<String, String> signdata = new HashMap<String, String>();
		signdata.put("json", reqDataS);

		task = new HUODONGchaxun().execute(signdata);

	}

	/**
	 * 初始化监听器。
	 */
	private void initListener() {

		// Each panel gets a new listener because initVaule has just replaced the panels. A
		// selection stores its value, updates the tab title and reloads from page 1.
		viewLeft.setOnSelectListener(new Viewleft_all.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {

				// The left panel supplies a sort code as distance, which goes into serchOrder; the
				// middle and right panels use their display text as the category and area values.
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
	 * 通过传过来view跟文字，判断被点击的是哪个tab，然后进行刷新
	 * 
	 * @param view
	 * @param showText
	 */
	private void onRefresh(View view, String showText) {
		// Closes the open panel first, then sets the title only when the view is found (position 0
		// to 2) and the text has changed.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}

	}

	/** 判断当前View 位置 **/
	private int getPositon(View tView) {
		// Compares by identity against the current panels; -1 means the view is not one of them,
		// and onRefresh then leaves the titles alone.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only when onPressBack returns false; otherwise back just closes
		// the open filter panel.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 关注 、给个性化
	 * */
	private void initPopupWindow() {
		// A new popup is inflated on each long press; its delete button is always hidden in this
		// screen.
		LayoutInflater layoutInflater = getLayoutInflater();
		View vPopupWindow = layoutInflater.inflate(
				R.layout.popwindow_listview_layout, null, false);
		popuWindow = new PopupWindow(vPopupWindow,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popuWindow.setOutsideTouchable(true);

		del = (Button) vPopupWindow.findViewById(R.id.del);
		del.setVisibility(View.GONE);
		gexinghua = (Button) vPopupWindow.findViewById(R.id.gexinghua);
		Button popuclose = (Button) vPopupWindow.findViewById(R.id.popuclosee);
		popuclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popuWindow.dismiss();
			}
		});
		guanzhu = (Button) vPopupWindow.findViewById(R.id.guanzhu);
		// Flag "1" shows the follow label and any other value shows the unfollow label; the same
		// flag goes unchanged into the 30003 request.
		if (activityflag.equals("1")) {
			guanzhu.setText(R.string.guanzhushanghu);
		} else {
			guanzhu.setText(R.string.quxiaoguanzhu);
		}

		guanzhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				user_id = sp.getString("userid", "");
				// With no stored userid the popup closes and login opens for a result with
				// REQUESTDL_CODE; otherwise the follow toggle is sent.
				if (user_id.equals("")) {
					popuWindow.dismiss();
					Intent i = new Intent(context, DengluActivity.class);
					startActivityForResult(i, REQUESTDL_CODE);
				}

				else {
					popuWindow.dismiss();
					show();

					Map<String, String> head = hd.hd(context);
					head.put("trans_code", "30003");

					Map<String, String> data = new HashMap<String, String>();
					data.put("user_id", user_id);
					data.put("activity_id", activityid);
					data.put("flag", activityflag);

					Map<String, Object> reqData = new HashMap<String, Object>();
					reqData.put("head", head);
					reqData.put("data", data);
					// json解析报文
					Gson gson = new GsonBuilder().create();
					String reqDataS = gson.toJson(reqData);

					Map<String, String> signdata = new HashMap<String, String>();
					signdata.put("json", reqDataS);

					// Not stored in task, so stopTask cannot cancel it, but it still sets
					// isloading and blocks scroll loading until it returns.
					new HUODONGchaxun().execute(signdata);
				}
			}
		});
		// Opening the category popup also needs a stored userid; without one, login opens as a
		// plain start with no result code.
		gexinghua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				user_id = sp.getString("userid", "");
				popuWindow.dismiss();
				if (user_id.equals("")) {
					Intent i = new Intent(context, DengluActivity.class);
					startActivity(i);
				} else {
					initPopupWindow1();
				}

			}
		});

		// Shown centred on screen; focusability is set after showing, and update() applies it.
		popuWindow.showAtLocation(vPopupWindow, Gravity.CENTER, 0, 0);
		popuWindow.setFocusable(true);// 获取焦点

		popuWindow.update();// 刷新状态
	}

	/**
	 * 给个性化
	 * */
	private void initPopupWindow1() {
		// Clears the old categories, shows an empty picker, then requests the user's categories
		// (30006); a state 9 response fills popuwindow_list.
		customerinfo.clear();
		LayoutInflater layoutInflater = getLayoutInflater();
		View vPopupWindow = layoutInflater.inflate(R.layout.popuwindow_add,
				null, false);
		popuWindow2 = new PopupWindow(vPopupWindow,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popuWindow2.setOutsideTouchable(true);

		popuwindow_list = (ListView) vPopupWindow
				.findViewById(R.id.popuwindow_list);
		gexinghua_edit = (EditText) vPopupWindow
				.findViewById(R.id.popuwindow_edit);
		popuwindow_addbtn = (Button) vPopupWindow
				.findViewById(R.id.popuwindow_btn);
		// 关闭
		Button popuclose = (Button) vPopupWindow.findViewById(R.id.popuclose);
		popuclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popuWindow2.dismiss();
			}
		});

		popuwindow_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads the name from the row's R.id.text, which the SimpleAdapter fills from
				// ItemTitle, and files the activity under it.
				customer_name = (String) ((TextView) arg1.findViewById(R.id.text))
						.getText();

				add_customer();
			}
		});

		popuwindow_addbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customer_name = gexinghua_edit.getText().toString();
				// An empty name only shows a toast; any other text is sent as a category name to
				// add_customer.
				if (!customer_name.equals("")) {
					add_customer();
				} else {
					Toast.makeText(context, "请新建分类", Toast.LENGTH_SHORT).show();
				}

			}
		});

		popuWindow2.showAtLocation(vPopupWindow, Gravity.CENTER, 0, 0);
		popuWindow2.setFocusable(true);// 获取焦点

		popuWindow2.update();// 刷新状态

		show();

		// 查询接口
		user_id = sp.getString("userid", "");
		Map<String, String> head = hd.hd(context);
		head.put("trans_code", "30006");

		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", user_id);

		Map<String, Object> reqData = new HashMap<String, Object>();
		reqData.put("head", head);
		reqData.put("data", data);
		// json解析报文
		Gson gson = new GsonBuilder().create();
		String reqDataS = gson.toJson(reqData);

		Map<String, String> signdata = new HashMap<String, String>();
		signdata.put("json", reqDataS);

		new HUODONGchaxun().execute(signdata);
	}

	/**
	 * 将活动加入个性化分类
	 * */
	void add_customer() {
		// Sends 30004 with the chosen name, the user and the current activityid; a state 6
		// response closes the category popup.
		show();
		user_id = sp.getString("userid", "");
		Map<String, String> head = hd.hd(context);
		head.put("trans_code", "30004");

		Map<String, String> data = new HashMap<String, String>();
		data.put("customer_name", customer_name);
		data.put("user_id", user_id);
		data.put("activity_id", activityid);

		Map<String, Object> reqData = new HashMap<String, Object>();
		reqData.put("head", head);
		reqData.put("data", data);
		// json解析报文
		Gson gson = new GsonBuilder().create();
		String reqDataS = gson.toJson(reqData);

		Map<String, String> signdata = new HashMap<String, String>();
		signdata.put("json", reqDataS);

		new HUODONGchaxun().execute(signdata);
	}

	/**
	 * 关注成功赠送摇一摇次数
	 * */
	public void choujiang() {
		// Offered after a follow succeeds; the positive button opens ShakenewActivity and the
		// negative one just closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle(R.string.tishi)
				.setMessage("关注成功获得一次摇奖机会")
				.setPositiveButton("立即前往",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// 跳转到摇一摇
								Intent i = new Intent(context,
										ShakenewActivity.class);
								startActivity(i);

							}
						})
				.setNegativeButton(R.string.btn_quxiao,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	/**
	 * 异步查询 加载更多
	 * */
	class HUODONGchaxun extends
			AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		/**
		 * Runs for every request type, so the footer and isloading change even for follow and
		 * category calls.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			listview_footview.setVisibility(View.VISIBLE);
			isloading = true;

		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo info = null;
			try {
				// Any exception is printed and leaves info null, which ends in the generic failure
				// toast in onPostExecute.
				info = RequestUtil.ysh(context, params[0]);

			} catch (Exception e) {
				e.printStackTrace();

			}
			return info;
		}

		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			listview_footview.setVisibility(View.INVISIBLE);
			isloading = false;
			// Cleared after any task, including follow and category tasks that were never stored
			// in task.
			task = null;

			// Initial load: page strings are parsed with Integer.parseInt, so a non-numeric value
			// throws here. Example: page "1" and pagetotal "3" let scrolling later ask for pages 2
			// and 3.
			if (result != null && result.state == 1) {
				pagetotal = Integer.parseInt(result.pagetotal);
				current_page = Integer.parseInt(result.page);
				huodonginfo.addAll(result.activitylist);
				mAdapter.notifyDataSetChanged();
				huodong_grid.notifyDataSetChanged();

				// Each area gets entry i in city_content and city_content_code; an area whose
				// merchantround list is null gets two empty lists.
				city_listinfo.clear();
				city_listinfo.addAll(result.ctjlist);// 城市，区域
				city_parent.clear();
				city_content_code.clear();
				for (int i = 0; i < city_listinfo.size(); i++) {
					city_parent.add(city_listinfo.get(i).getDis_name());
					tItem1 = new LinkedList<String>();
					tItem1code = new LinkedList<String>();
					System.out.println(city_listinfo.get(i)
							.getMerchantround_list());
					if (city_listinfo.get(i).getMerchantround_list() != null) {
						for (int j = 0; j < city_listinfo.get(i)
								.getMerchantround_list().size(); j++) {

							tItem1.add(city_listinfo.get(i)
									.getMerchantround_list().get(j)
									.getMerchantround_name());
							tItem1code.add(city_listinfo.get(i)
									.getMerchantround_list().get(j)
									.getMerchantround_id());

						}
					}

					city_content.put(i, tItem1);
					city_content_code.put(i, tItem1code);
				}
				midinfo.clear();
				listmid.clear();
				// Each category's push name goes into listmid, and those names become the items
				// array for the middle tab.
				midinfo.addAll(result.objlist);// 获取商户分类信息
				if (midinfo != null) {
					for (int i = 0; i < midinfo.size(); i++) {

						listmid.add(midinfo.get(i).getPush_name());

					}
					items = listmid.toArray(new String[listmid.size()]);
					for (int j = 0; j < listmid.size(); j++) {
						items[j] = listmid.get(j);
					}
				}

				// Rebuilding the panels here resets the filter values and tab titles after every
				// state 1 response.
				initVaule();
				initListener();

			} else if (result != null && result.state == 5) {
				huodonginfo.clear();
				mAdapter.notifyDataSetChanged();
				huodong_grid.notifyDataSetChanged();
				current_page = 1;
				loading();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
				// 关注成功提示摇一摇次数
				if (result.msg.equals(getString(R.string.guanzhuchenggong))) {
					choujiang();
				}
			} else if (result != null && result.state == 6) {
				popuWindow2.dismiss();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if (result != null && result.state == 9) {
				customerinfo.clear();
				customerinfo.addAll(result.btlist);
				listItem.clear();
				for (int i = 0; i < customerinfo.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", R.drawable.ic_launcher);
					map.put("ItemTitle", customerinfo.get(i)
							.getCustomermerchant_name());
					map.put("ItemText", customerinfo.get(i)
							.getCustomermerchant_id());
					listItem.add(map);
				}
				SimpleAdapter listItemAdapter = new SimpleAdapter(context,
						listItem, R.layout.leftmenu_item, new String[] {
								"ItemImage", "ItemTitle", "ItemText" },
						new int[] { R.id.img, R.id.text, R.id.ItemText });

				popuwindow_list.setAdapter(listItemAdapter);
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if (result != null && result.state == 11) {

				pagetotal = Integer.parseInt(result.pagetotal);
				current_page = Integer.parseInt(result.page);
				huodonginfo.addAll(result.activitylist);
				mAdapter.notifyDataSetChanged();
				huodong_grid.notifyDataSetChanged();
			} else {
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}

			// Runs after every branch, so the spinner from show() is always hidden here.
			if (progressDialog != null) {
				progressDialog.dismiss();

			}
		}
	}

	/* 可侧滑的活动列表适配器 */
	public class ListViewHAdapter extends BaseSwipeAdapter {
		private Context mContext;
		List<HuodonglistInfo> huodonglistinfo;
		private AsyncImageLoader asyncImageLoader;

		public ListViewHAdapter(Context ctx,
				List<HuodonglistInfo> huodonglistinfo) {
			mContext = ctx;
			this.huodonglistinfo = huodonglistinfo;
			// 下載圖片快取
			ImageCacheManager cacheMgr = new ImageCacheManager(ctx);
			asyncImageLoader = new AsyncImageLoader(mContext,
					cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());

		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Each generated row must contain a SwipeLayout with id swipe, which fillValues looks
			// up again.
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
			TextView huodong_listitem_tv_begin_time_format = (TextView) convertView
					.findViewById(R.id.huodong_listitem_tv_begin_time_format);
			TextView activity_flag = (TextView) convertView
					.findViewById(R.id.activity_flag);
			TextView huodong_listitem_tv_address_format = (TextView) convertView
					.findViewById(R.id.huodong_listitem_tv_address_format);
			TextView txtcode = (TextView) convertView
					.findViewById(R.id.activity_id);
			TextView txt = (TextView) convertView
					.findViewById(R.id.huodong_listitem_tv_sub_name);
			// 图片
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.huodong_listitem_iv_img);

			// 完整圖片路徑
			String imageUrl = sp.getString("http://22.37.17.249:8080", "")
					+ imageAndText.getActivity_picture_two();
			imageView.setTag(imageUrl);
			// A null picture path or a null bitmap from loadBitmap both show the nopic
			// placeholder.
			if (imageAndText.getActivity_picture_two() == null) {
				imageView.setImageResource(R.drawable.nopic);
			} else {
				// 下載圖片加顯示
				Bitmap bmp = asyncImageLoader.loadBitmap(imageView, imageUrl,
						true);
				if (bmp == null) {
					imageView.setImageResource(R.drawable.nopic);
				} else {
					imageView.setImageBitmap(bmp);
				}
			}

			huodong_listitem_tv_address_format.setText(imageAndText
					.getMerchant_address()); // 地址
			activity_flag.setText(imageAndText.getFlag());
			huodong_listitem_tv_begin_time_format
					.setText(imageAndText.getActivity_start_time()
							+ "至"
							+ imageAndText.getActivity_end_time());
			txt.setText(imageAndText.getActivity_name()); // 活动名称
			// The id is kept in a hidden TextView and read back below, so each row's handlers
			// capture their own row's values.
			txtcode.setVisibility(View.GONE);
			txtcode.setText(imageAndText.getActivity_id());

			SwipeLayout swipeLayout = (SwipeLayout) convertView
					.findViewById(getSwipeLayoutResourceId(position));

			swipeLayout.findViewById(R.id.delete).setVisibility(View.GONE);

			// Captured as finals per row, so the click handlers send this row's id and flag rather
			// than the shared activityid.
			final String act_id = (String) txtcode.getText();
			final String act_flag = (String) activity_flag.getText();

			// Same follow-toggle request as the long-press popup, but built from the row's own id
			// and flag.
			swipeLayout.findViewById(R.id.guangzhu).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							user_id = sp.getString("userid", "");
							if (user_id.equals("")) {
								Intent i = new Intent(context,
										DengluActivity.class);
								startActivityForResult(i, REQUESTDL_CODE);
							}

							else {
								show();

								Map<String, String> head = hd.hd(context);
								head.put("trans_code", "30003");

								Map<String, String> data = new HashMap<String, String>();
								data.put("user_id", user_id);
								data.put("activity_id", act_id);
								data.put("flag", act_flag);

								Map<String, Object> reqData = new HashMap<String, Object>();
								reqData.put("head", head);
								reqData.put("data", data);
								// json解析报文
								Gson gson = new GsonBuilder().create();
								String reqDataS = gson.toJson(reqData);

								Map<String, String> signdata = new HashMap<String, String>();
								signdata.put("json", reqDataS);

								new HUODONGchaxun().execute(signdata);
							}

						}
					});

			// Sets activityid before opening the category popup so the later add_customer files
			// this row's activity.
			swipeLayout.findViewById(R.id.zidingyi).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							user_id = sp.getString("userid", "");
							activityid = act_id;
							if (user_id.equals("")) {
								Intent i = new Intent(context,
										DengluActivity.class);
								startActivity(i);
							}

							else {
								initPopupWindow1();
							}

						}
					});

		}

		@Override
		public int getCount() {

			return huodonglistinfo.size();
		}

		/**
		 * getItem gives null, so row data must be read from huodonglistinfo by position, as
		 * fillValues does; getItemId simply returns the position.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

	}

}
