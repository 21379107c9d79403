/*
 * Shows a paged list of activity entries, fills the three filter tabs from the same server
 * replies, and offers a follow popup and a custom-category popup for a chosen row. Every request
 * is a map with a head from HEAD.hd plus a trans_code and a data map, serialized by Gson and
 * passed under the single key "json" to a BANGDANchaxun task that calls RequestUtil.ysh. onCreate
 * starts with a category query (20002) or a business-circle query (20010). Tab choices and
 * pull-to-refresh go through refreshlist (20008), and the scroll listener asks 20008 for the next
 * page. onPostExecute picks its action from the reply's state, and the fields current_page,
 * pagetotal, huodonginfo, activityid and activityflag carry state between the listeners and that
 * task.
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
import android.os.Handler;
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
import com.bravivio.ysh.adapter.HuodongGrid_Adapter;
import com.bravivio.ysh.adapter.ShouYeHuodongAdapter;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.City_ListInfo;
import com.bravivio.ysh.domain.CustomerMerchant_ListInfo;
import com.bravivio.ysh.domain.HuodonglistInfo;
import com.bravivio.ysh.domain.Parent_listInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.ui.XListView;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;
import com.bravivio.ysh.view.ExpandTabView;
import com.bravivio.ysh.view.GridviewView;
import com.bravivio.ysh.view.ViewLeft;
import com.bravivio.ysh.view.ViewMiddle;
import com.bravivio.ysh.view.ViewRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lists activities filtered by three tabs: category, business circle and sort order. Each tab
 * selection reloads from page 1, and scrolling to the bottom appends the next page. All requests
 * go through BANGDANchaxun, whose result state decides how the reply is applied.
 */
public class BillboardActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * The XListView showing huodonginfo; onLoad and change look it up again by id and reassign
	 * this field.
	 */
	private XListView ListView;
	private GridView board_grid;
	private BillboardActivity context;
	private Button list_changebtn;// 列表是切换
	private RelativeLayout title_btnback;// 标题返回
	private RelativeLayout map_rela;
	private Handler mHandler;
	private String title_txt;
	private EditText gexinghua_edit;
	private ListView popuwindow_list;
	PopupWindow popuWindow;
	PopupWindow popuWindow2;
	String[] strs;
	private View listview_footview;// listview脚注
	private TextView fenlei_titile;
	/**
	 * Initial index passed to ViewMiddle, set from the title in onCreate; it stays 0 when the
	 * title matches none of the listed names.
	 */
	private int pos = 0;// 分类位置
	/**
	 * The "SQpost" extra, or -1 when absent; it picks the category or circle query in onCreate and
	 * the ViewLeft arguments in initVaule.
	 */
	private int city_pos;// 商圈位置
	private Button btnback;
	private Button map_btn;
	private Button popuwindow_addbtn;
	public GridviewView huodong_xl;
	public GridviewView gridView;
	/**
	 * Flipped by change(): when true, the next call shows the list and hides the grid.
	 */
	private boolean islist = true;
	private Button del;
	private Button gexinghua;// 个性化
	private Button guanzhu;// 关注
	private HuodongGrid_Adapter huodong_grid;
	private ShouYeHuodongAdapter Huodongadapter;
	Dialog progressDialog;
	private ListViewHAdapter mAdapter;
	public SharedPreferences sp;
	private Button title_btn;
	private Button title_btn_setting;
	/**
	 * Holds only list requests (loading, loadingcity, refreshlist, next page) so stopTask can
	 * cancel them; follow and category requests are started without storing them here.
	 */
	private AsyncTask task;
	/**
	 * Tab content views in tab order middle, left, right; getPositon returns an index into this
	 * list, which is also the index of that tab's title in expandTabView.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	// 全部\离我最近\商圈\列表切换按钮

	private ExpandTabView expandTabView;
	private ViewRight viewRight;
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	/**
	 * Circle name sent as merchantround_name; onCreate or the left tab replaces this initial
	 * label.
	 */
	private String merchantround_id = "全城";
	/**
	 * Sort code sent as serchOrder; "1" until the right tab reports a choice.
	 */
	private String serchOrder = "1";
	/**
	 * Category name sent as itemtype_name; it is also the middle tab's first title.
	 */
	private String son_type = "全部";

	// 大商圈，大商圈内容
	public List<Parent_listInfo> parent_info = new ArrayList<Parent_listInfo>();
	/**
	 * Category names; parent_content and parentcode/parent_contentcode hold, per category index,
	 * the subcategory names and codes. A state 1 reply refills them, and ViewMiddle is given these
	 * same list objects in initVaule.
	 */
	private ArrayList<String> parent = new ArrayList<String>();
	private SparseArray<LinkedList<String>> parent_content = new SparseArray<LinkedList<String>>();
	private ArrayList<String> parentcode = new ArrayList<String>();
	private SparseArray<LinkedList<String>> parent_contentcode = new SparseArray<LinkedList<String>>();
	private List<City_ListInfo> city_listinfo = new ArrayList<City_ListInfo>();;
	/**
	 * District names and codes, with circle names and ids per district index in the two
	 * SparseArrays; these list objects are handed to ViewLeft in initVaule.
	 */
	private ArrayList<String> city_parent = new ArrayList<String>();
	private ArrayList<String> city_parentcode = new ArrayList<String>();
	private SparseArray<LinkedList<String>> city_content = new SparseArray<LinkedList<String>>();
	private SparseArray<LinkedList<String>> city_content_code = new SparseArray<LinkedList<String>>();
	/**
	 * Scratch lists, replaced with a new list for each category or district entry while
	 * onPostExecute builds the SparseArrays.
	 */
	private LinkedList<String> tItem;
	private LinkedList<String> tItemcode;
	private LinkedList<String> tItem1;
	private LinkedList<String> tItem1code;

	/**
	 * current_page and pagetotal are reset to 1 by refreshlist and overwritten from state 1 and 10
	 * replies; the scroll listener only asks for more while current_page < pagetotal.
	 */
	int current_page = 1;
	int pagetotal = 1;
	/**
	 * Set in onPreExecute and cleared in onPostExecute of every BANGDANchaxun. The scroll listener
	 * checks it so reaching the bottom again does not start a second page request while one is
	 * still running.
	 */
	private boolean isloading = false;
	private List<HuodonglistInfo> huodonginfo = new ArrayList<HuodonglistInfo>();
	/**
	 * Row chosen by a long press or the swipe action; the follow (30003) and add-to-category
	 * (30004) requests read these two fields.
	 */
	private String activityid = "";
	private String activityflag = "";
	private String user_id = "";
	private String customer_name = "";
	private String SQpos = "";
	/**
	 * Request code used when the follow button opens the login screen.
	 */
	public static final int REQUESTDL_CODE = 2;
	private List<CustomerMerchant_ListInfo> customerinfo = new ArrayList<CustomerMerchant_ListInfo>();
	/**
	 * Rows for the category popup's SimpleAdapter, keyed ItemImage, ItemTitle and ItemText.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	private HEAD hd = new HEAD();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_billboard);
		// 从页面接受值，设置title值
		Intent in = getIntent();
		if (in != null) {
			title_txt = in.getStringExtra("title");
			city_pos = in.getIntExtra("SQpost", -1);
		}
		// Maps the title to the middle tab's initial index; for example "电影" gives pos 5.
		if (title_txt.equals("全部")) {
			pos = 0;
		} else if (title_txt.equals("更多")) {
			pos = 2;
		} else if (title_txt.equals("娱乐")) {
			pos = 6;
		} else if (title_txt.equals("电影")) {
			pos = 5;
		} else if (title_txt.equals("生活")) {
			pos = 4;
		} else if (title_txt.equals("美食")) {
			pos = 3;
		} else if (title_txt.equals("酒店")) {
			pos = 1;
		}
		// initView must run first: it creates sp, progressDialog and the adapters that the lines
		// below and loading() use.
		initView();
		huodonginfo.clear();
		ListView = null;
		Huodongadapter.notifyDataSetChanged();
		// Cancels any list request still running before the first query of this screen is sent.
		stopTask();
		// With no SQpost extra the title is a category name; otherwise it is a circle name and
		// becomes the left tab's title.
		if (city_pos == -1) {
			son_type = title_txt;
			loading();
		} else {
			merchantround_id = title_txt;
			loadingcity();
		}
		// initVaule runs after son_type and merchantround_id are set, because it uses them as tab
		// titles; initListener needs the tab views that initVaule creates.
		initVaule();
		initListener();
		LocationApplication.getInstance().addActivity(this);// 把该activity压入栈中
	}

	/**
	 * 停止线程
	 */
	public void stopTask() {
		// Per AsyncTask, a cancelled task gets onCancelled instead of onPostExecute, so that
		// method's cleanup does not run for it.
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
			task = null;
		}
	}
	
	// 按一级分类查询活动列表
	void loading(){
		// 显示加载进度
		show();
		// An empty user_id is sent when no "userid" is stored.
		user_id=sp.getString("userid", "");
		// 请求代码
		Map maphead = hd.hd(context);
		// The category query: 10 rows per page for the current_page value.
		maphead.put("trans_code", "20002");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("parent_type", title_txt);
		mapdata.put("user_id", user_id);
		mapdata.put("page_size", "10");
		mapdata.put("current_page", current_page + "");
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		System.out.println(json1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		// onPostExecute decides from the reply's state whether the rows replace or extend the
		// list.
		task = new BANGDANchaxun().execute(map);
	}

	// 按商圈查询活动列表
	void loadingcity() {
		show();
		user_id = sp.getString("userid", "");
		// 请求代码
		Map maphead = hd.hd(context);
		// Same request shape as loading(), filtered by circle name under trans_code 20010.
		maphead.put("trans_code", "20010");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("merchantround_name", title_txt);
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
		task = new BANGDANchaxun().execute(map);
	}

	/**
	 * Reuses the single progressDialog created in initView. It is dismissed at the end of every
	 * BANGDANchaxun.onPostExecute, whatever the result.
	 */
	public void show() {// 数据加载进度条显示方法
		// The content view is set again on each call, and the message is reset before showing.
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView tv = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		tv.setText(R.string.mailijiazai);
		progressDialog.show();
	};

	private void initView() {
		// 实例化sp
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// 实例化progressdialog
		progressDialog = new Dialog(context, R.style.progress_dialog);
		list_changebtn = (Button) findViewById(R.id.list_changebtn);
		// The switch button and the grid start hidden, so the list is what shows first.
		list_changebtn.setVisibility(View.GONE);
		ListView = (XListView) findViewById(R.id.board_list);
		ListView.setPullLoadEnable(true);
		board_grid = (GridView) findViewById(R.id.board_grid);
		board_grid.setVisibility(View.GONE);
		// Footer row with a progress bar, made visible by onPreExecute and hidden by
		// onPostExecute.
		listview_footview = getLayoutInflater().inflate(
				R.layout.listview_footview_progressbar, null);
		listview_footview.setVisibility(View.INVISIBLE);
		ListView.addFooterView(listview_footview);
		ListView.setFooterDividersEnabled(false);
		ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// 判断是否已经滚动到底，加载新的一页
				if (firstVisibleItem + visibleItemCount == totalItemCount&& !isloading) {
					// 数据加载是否已经加载完毕了
					if (current_page < pagetotal) {
						// 请求代码
						Map maphead = hd.hd(context);
						maphead.put("trans_code", "20008");
						Map<String, String> mapdata = new HashMap<String, String>();
						mapdata.put("itemtype_name", son_type);
						mapdata.put("merchantround_name", merchantround_id);
						mapdata.put("serchOrder", serchOrder);
						mapdata.put("page_size", "10");
						// Asks for the next page without advancing the counter. Example:
						// current_page 1 sends "2". A state 10 reply then appends the rows and
						// sets current_page from the server; after a failure it stays put.
						mapdata.put("current_page", String.valueOf(current_page + 1));
						Map<String, Object> maps = new HashMap<String, Object>();
						maps.put("head", maphead);
						maps.put("data", mapdata);
						Gson gson = new GsonBuilder().create();
						String json1 = gson.toJson(maps);
						Map<String, String> map = new HashMap<String, String>();
						map.put("json", json1);
						task = new BANGDANchaxun().execute(map);
					}
				}
			}
		});
		// 地图导航
		map_rela = (RelativeLayout) findViewById(R.id.map_rela);
		// 返回
		title_btnback = (RelativeLayout) findViewById(R.id.title_btnback);
		map_btn = (Button) findViewById(R.id.map_btn);
		map_btn.setVisibility(View.GONE);
		fenlei_titile = (TextView) findViewById(R.id.title_text);
		fenlei_titile.setText(title_txt);
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		btnback = (Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new View.OnClickListener() {// 返回
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_btnback.setOnClickListener(new View.OnClickListener() {// 标题返回
			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		map_btn.setOnClickListener(new View.OnClickListener() {// 地图导航

			@Override
			public void onClick(View arg0) {
				// 切换到地图显示
				Intent intent = new Intent(context, MapOverlayActivity.class);
				startActivity(intent);
			}
		});
		map_rela.setOnClickListener(new View.OnClickListener() {// 地图导航

			@Override
			public void onClick(View arg0) {
				// 切换到地图显示
				Intent intent = new Intent(context, MapOverlayActivity.class);
				startActivity(intent);
			}
		});
		// 点击
		board_grid
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The grid row keeps the activity id in a TextView, so it is read from the
						// view rather than from a list.
						String activityid = (String) ((TextView) view.findViewById(R.id.activity_id)).getText();
						Intent intent = new Intent(context,Huodong_xiangqingActivity.class);
						intent.putExtra("activityid", activityid);
						startActivity(intent);
					}
				});
		// 长按
		board_grid
				.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,View view, final int position, long id) {
						activityid = (String) ((TextView) view.findViewById(R.id.activity_id)).getText();
						activityflag = (String) ((TextView) view.findViewById(R.id.activity_flag)).getText();
						initPopupWindow();
						// Returns false, so the long press is not marked as consumed.
						return false;
					}
				});

		ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// 点击底部加载栏时不跳转
				if (arg2 > huodonginfo.size()) {
					return;
				}
				Intent intent = new Intent(context,
						Huodong_xiangqingActivity.class);
				intent.putExtra("activityid", huodonginfo.get(arg2 - 1)
						.getActivity_id());
				startActivity(intent);
			}
		});
		ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				if (arg2 > huodonginfo.size()) {
					return true;
				}
				activityid = huodonginfo.get(arg2 - 1).getActivity_id();
				activityflag = huodonginfo.get(arg2 - 1).getFlag();
				initPopupWindow();
				return true;
			}
		});
		// 设置listview自定义布局
		Huodongadapter = new ShouYeHuodongAdapter(context, huodonginfo,ListView);
		ListView.setAdapter(Huodongadapter);
		list_changebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				change();// 更改视图布局
			}
		});
		// mAdapter reads huodonginfo directly, so onPostExecute changes that list and then calls
		// notifyDataSetChanged.
		mAdapter = new ListViewHAdapter(context, huodonginfo);
		ListView.setAdapter(mAdapter);
		// Pull-to-refresh on the XListView calls onRefresh() on this activity.
		ListView.setXListViewListener(this);
		mHandler = new Handler();
	}

	private void onLoad() {
		// Stops the pull-to-refresh header animation.
		ListView = (XListView) findViewById(R.id.board_list);
		ListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Waits 2 seconds on the UI thread, then stops the header and reloads page 1 with the
		// current tab filters.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				refreshlist();
			}
		}, 2000);
	}

	void change() {
		// Swaps which of the list and the grid is visible and sets the switch button's icon to
		// match.
		if (islist) {
			ListView = (XListView) findViewById(R.id.board_list);
			board_grid = (GridView) findViewById(R.id.board_grid);
			ListView.setVisibility(View.VISIBLE);
			board_grid.setVisibility(View.GONE);
			list_changebtn.setBackgroundResource(R.drawable.ic_goods_attr);
			islist = false;
		} else {
			ListView = (XListView) findViewById(R.id.board_list);
			board_grid = (GridView) findViewById(R.id.board_grid);
			board_grid.setVisibility(View.VISIBLE);
			ListView.setVisibility(View.GONE);
			list_changebtn.setBackgroundResource(R.drawable.shitu1_pro);
			islist = true;
		}
	}

	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(
				R.layout.popwindow_listview_layout, null);
		// A new popup is built on each long press; its buttons act on activityid and activityflag
		// set just before.
		popuWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popuWindow.setOutsideTouchable(true);
		del = (Button) view.findViewById(R.id.del);
		// Delete and follow are hidden here, so close and the custom-category button are the
		// visible actions.
		del.setVisibility(View.GONE);
		gexinghua = (Button) view.findViewById(R.id.gexinghua);
		Button popuclose = (Button) view.findViewById(R.id.popuclosee);
		popuclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popuWindow.dismiss();

			}
		});
		guanzhu = (Button) view.findViewById(R.id.guanzhu);
		guanzhu.setVisibility(View.GONE);
		view.findViewById(R.id.populine).setVisibility(View.GONE);
		// The label follows the row's flag: "1" offers follow, any other value offers unfollow,
		// matching the icon rule in fillValues.
		if (activityflag.equals("1")) {
			guanzhu.setText("关注商户");
		} else {
			guanzhu.setText("取消关注");
		}
		guanzhu.setOnClickListener(new View.OnClickListener() {// 关注或取消关注

			@Override
			public void onClick(View arg0) {
				user_id = sp.getString("userid", "");
				// An empty stored user id means no login, so the login screen opens instead of
				// sending the request.
				if (user_id.equals("")) {
					popuWindow.dismiss();
					Intent intent = new Intent(context, DengluActivity.class);
					startActivityForResult(intent, REQUESTDL_CODE);
					;
				} else {
					// 关注
					popuWindow.dismiss();
					// 显示加载进度
					show();
					// 请求代码
					Map maphead = hd.hd(context);
					// The request sends the current flag together with the activity id; it is not
					// stored in task, so stopTask does not cancel it.
					maphead.put("trans_code", "30003");
					Map<String, String> mapdata = new HashMap<String, String>();
					mapdata.put("user_id", user_id);
					mapdata.put("activity_id", activityid);
					mapdata.put("flag", activityflag);
					Map<String, Object> maps = new HashMap<String, Object>();
					maps.put("head", maphead);
					maps.put("data", mapdata);
					Gson gson = new GsonBuilder().create();
					String json1 = gson.toJson(maps);
					Map<String, String> map = new HashMap<String, String>();
					map.put("json", json1);
					new BANGDANchaxun().execute(map); // 发送请求

				}
			}
		});
		gexinghua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 获取userid
				user_id = sp.getString("userid", "");
				popuWindow.dismiss();
				// 个性化
				if (user_id.equals("")) {
					Intent intent = new Intent(context, DengluActivity.class);
					startActivity(intent);
				} else {
					initPopupWindow1();
				}
			}

		});
		// The popup is shown first and then made focusable; the update() call applies the focus
		// change to the window already showing.
		popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popuWindow.setFocusable(true);
		popuWindow.update();
	}

	private void initPopupWindow1() {
		// Cleared here; the state 9 reply to the request below refills it.
		customerinfo.clear();
		View view = getLayoutInflater().inflate(R.layout.popuwindow_add, null);
		popuWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popuWindow2.setOutsideTouchable(true);
		popuwindow_list = (ListView) view.findViewById(R.id.popuwindow_list);
		gexinghua_edit = (EditText) view.findViewById(R.id.popuwindow_edit);
		popuwindow_addbtn = (Button) view.findViewById(R.id.popuwindow_btn);
		popuwindow_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping an existing category adds the chosen activity to it by name.
				customer_name = (String) ((TextView) arg1.findViewById(R.id.text))
						.getText();
				add_customer();
			}
		});
		Button popuclose = (Button) view.findViewById(R.id.popuclose);
		popuclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popuWindow2.dismiss();
			}
		});
		popuwindow_addbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customer_name = gexinghua_edit.getText().toString();
				// A blank name only shows a toast and sends nothing.
				if (!customer_name.equals("")) {
					add_customer();
				} else {
					Toast.makeText(context, "请新建分类",Toast.LENGTH_SHORT).show();
				}

			}
		});
		popuWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
		popuWindow2.setFocusable(true);
		popuWindow2.update();
		// 显示加载进度
		show();
		user_id = sp.getString("userid", "");
		// 请求代码
		Map maphead = hd.hd(context);
		// Asks for the user's categories; the state 9 branch of onPostExecute fills
		// popuwindow_list from the reply.
		maphead.put("trans_code", "30006");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		new BANGDANchaxun().execute(map); // 发送请求
	}

	void add_customer() {
		// 显示加载进度
		show();
		user_id = sp.getString("userid", "");
		// 请求代码
		Map maphead = hd.hd(context);
		// Adds activityid to the category named customer_name; a state 6 reply closes popuWindow2.
		maphead.put("trans_code", "30004");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("customer_name", customer_name);
		mapdata.put("user_id", user_id);
		mapdata.put("activity_id", activityid);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		System.out.println(json1);
		new BANGDANchaxun().execute(map); // 发送请求
	}

	private void initVaule() {
		// 初始化左边菜单栏
		if (city_pos == -1) {
			viewLeft = new ViewLeft(this, city_parent, city_content,
					city_content_code, 0, 3);
		} else {
			viewLeft = new ViewLeft(this, city_parent, city_content,
					city_content_code, 1, city_pos);
		}
		viewMiddle = new ViewMiddle(this, parent, parentcode, parent_content,
				parent_contentcode, pos, 0);
		viewRight = new ViewRight(this);
		// The order here sets the tab order; mTextArray lists the titles in the same order.
		mViewArray.add(viewMiddle);
		mViewArray.add(viewLeft);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add(son_type);
		mTextArray.add(merchantround_id);
		mTextArray.add("智能排序");
		expandTabView.setValue(mTextArray, mViewArray);
	}

	private void initListener() {
		// Each selection closes the open tab, updates its title, stores the new filter and reloads
		// from page 1.
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String showText1) {
				onRefresh(viewLeft, showText1);
				merchantround_id = showText1;
				refreshlist();
			}
		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(String showText) {
				onRefresh(viewMiddle, showText);
				fenlei_titile.setText(showText);
				son_type = showText;
				refreshlist();
			}
		});
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewRight, showText);
				serchOrder = distance;
				refreshlist();

			}
		});
	}

	private void onRefresh(View view, String showText) {
		// Collapses the open tab, then sets its title only when the text has changed.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}

	}

	private int getPositon(View tView) {
		// Compares by identity; returns -1 when the view is not one of the tabs.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// When onPressBack returns false the activity finishes; otherwise the back press is left
		// to the tab view.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}

	void refreshlist() {
		// Paging and rows are reset before the request, so the reply starts again from page 1.
		current_page = 1;
		pagetotal = 1;
		huodonginfo.clear();
		// 请求代码
		Map maphead = hd.hd(context);
		// Sends the three current filters; the scroll listener's next-page request uses the same
		// trans_code and filters.
		maphead.put("trans_code", "20008");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("itemtype_name", son_type);
		mapdata.put("merchantround_name", merchantround_id);
		mapdata.put("serchOrder", serchOrder);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		System.out.println(json1);
		task = new BANGDANchaxun().execute(map); // 重新查询
	}

	/**
	 * 后台请求
	 */
	class BANGDANchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background call, marking a request as in flight.
			listview_footview.setVisibility(View.VISIBLE);
			isloading = true;

		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			// A thrown exception leaves data null, which reaches the final else branch and shows
			// the load-failure toast.
			ResponseInfo data = null;
			try {
				data = RequestUtil.ysh(context, params[0]);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// Cleared for every reply, so the scroll listener may start another page request.
			listview_footview.setVisibility(View.INVISIBLE);
			isloading = false;
			task = null;
			// State 1 rebuilds both tab data sets and replaces the rows; the middle-tab data comes
			// from objlist.
			if (result != null && result.state == 1) {
				// 给二级商圈赋值
				parent_info.clear();
				parent_info.addAll(result.objlist);
				parent.clear();
				parent_content.clear();
				parent_contentcode.clear();
				// Each category index gets its subcategory names and codes; for example, entry 2
				// with subs a and b gives parent_content 2 = [a, b].
				for (int i = 0; i < parent_info.size(); i++) {
					parent.add(parent_info.get(i).getParent_name());
					tItem = new LinkedList<String>();
					tItemcode = new LinkedList<String>();
					// A null sub list still stores empty lists, so index i stays present in
					// parent_content and parent_contentcode.
					if (parent_info.get(i).getSub_list() != null) {
						for (int b = 0; b < parent_info.get(i).getSub_list()
								.size(); b++) {
							tItem.add(parent_info.get(i).getSub_list().get(b)
									.getSub_name());
							tItemcode.add(parent_info.get(i).getSub_list()
									.get(b).getSub_id());
						}
					}
					parent_content.put(i, tItem);
					parent_contentcode.put(i, tItemcode);
				}
				// 给片区赋值
				city_listinfo.clear();
				// District data comes from ctjlist; put(i) replaces the entry at each index in
				// city_content and city_content_code.
				city_listinfo.addAll(result.ctjlist);
				city_parent.clear();
				for (int i = 0; i < city_listinfo.size(); i++) {
					city_parent.add(city_listinfo.get(i).getDis_name());
					tItem1 = new LinkedList<String>();
					tItem1code = new LinkedList<String>();
					System.out.println(city_listinfo.get(i)
							.getMerchantround_list());
					if (city_listinfo.get(i).getMerchantround_list() != null) {
						for (int b = 0; b < city_listinfo.get(i)
								.getMerchantround_list().size(); b++) {
							tItem1.add(city_listinfo.get(i)
									.getMerchantround_list().get(b)
									.getMerchantround_name());
							tItem1code.add(city_listinfo.get(i)
									.getMerchantround_list().get(b)
									.getMerchantround_id());
						}
					}

					city_content.put(i, tItem1);
					city_content_code.put(i, tItem1code);

				}
				// Example: pagetotal "3" and page "1" let the scroll listener fetch pages 2 and 3.
				pagetotal = Integer.parseInt(result.pagetotal);
				current_page = Integer.parseInt(result.page);
				huodonginfo.clear();
				huodonginfo.addAll(result.activitylist);
				mAdapter.notifyDataSetChanged();
				// An empty first page only shows a toast; the list stays empty.
				if (huodonginfo.size() == 0) {
					Toast.makeText(context, "该项暂时没有活动!", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (result != null && result.state == 5) {
				loading();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if (result != null && result.state == 10) {
				pagetotal = Integer.parseInt(result.pagetotal);
				current_page = Integer.parseInt(result.page);
				huodonginfo.addAll(result.activitylist);
				mAdapter.notifyDataSetChanged();
			} else if (result != null && result.state == 6) {
				popuWindow2.dismiss();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if (result != null && result.state == 9) {
				customerinfo.clear();
				customerinfo.addAll(result.btlist);
				listItem.clear();
				for (int i = 0; i < customerinfo.size(); i++) {// 用TextView控件作为模本导入
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", R.drawable.ic_launcher);// 添加图像资源的ID
					map.put("ItemTitle", customerinfo.get(i)
							.getCustomermerchant_name());// 分类名称
					map.put("ItemText", customerinfo.get(i)
							.getCustomermerchant_id());// 分类编号
					listItem.add(map);
				}
				// SimpleAdapter binds ItemTitle to R.id.text, the view that the popup's item click
				// reads as the category name.
				SimpleAdapter listItemAdapter = new SimpleAdapter(context,
						listItem, R.layout.leftmenu_item, new String[] {
								"ItemImage", "ItemTitle", "ItemText" },
						new int[] { R.id.img, R.id.text, R.id.ItemText });
				popuwindow_list.setAdapter(listItemAdapter);
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.jiazaishibai,
						Toast.LENGTH_SHORT).show();
			}
			// 调用dialog消失
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Swipe-row adapter over the shared huodonginfo list: generateView inflates a row, and
	 * fillValues binds one entry and its swipe action.
	 */
	public class ListViewHAdapter extends BaseSwipeAdapter {
		private Context mContext;
		List<HuodonglistInfo> huodonglistinfo;
		private AsyncImageLoader asyncImageLoader;

		public ListViewHAdapter(Context mContext,
				List<HuodonglistInfo> huodonglistinfo) {
			super();
			this.mContext = mContext;
			this.huodonglistinfo = huodonglistinfo;

			// 异步加载
			ImageCacheManager cacheMgr = new ImageCacheManager(mContext);
			asyncImageLoader = new AsyncImageLoader(mContext,
					cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Every row's SwipeLayout uses this same view id.
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.homelist_item, null);
			return v;
		}

		@Override
		public void fillValues(int position, View convertView) {
			// Position indexes the shared list directly, so it must be below getCount().
			HuodonglistInfo imageAndText = huodonglistinfo.get(position);
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.rela_lay);
			ImageView guanzhu_img = (ImageView) convertView
					.findViewById(R.id.guanzhu_img);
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
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.huodong_listitem_iv_img);

			// The URL is a prefix read from shared preferences (empty when unset) followed by the
			// picture path.
			String imageUrl = sp.getString("http://22.37.17.249:8080",
					"") + imageAndText.getActivity_picture();

			imageView.setTag(imageUrl);

			// A null picture path shows the placeholder without calling the loader; a null bitmap
			// from the loader also shows the placeholder.
			if (null == imageAndText.getActivity_picture()) {
				imageView.setImageResource(R.drawable.nopic);
			} else {

				Bitmap bmp = asyncImageLoader.loadBitmap(imageView, imageUrl,
						true);
				if (null == bmp) {
					imageView.setImageResource(R.drawable.nopic);
				} else {
					imageView.setImageBitmap(bmp);
				}

			}
			// A flag of "1" picks one follow icon and any other value the other.
			if (imageAndText.getFlag().equals("1")) {
				// 关注
				guanzhu_img.setBackgroundResource(R.drawable.new_guanzhuo);
			} else {
				// 取消关注
				guanzhu_img.setBackgroundResource(R.drawable.new_guanzhup);
			}

			huodong_listitem_tv_address_format.setText(imageAndText
					.getMerchant_address());
			activity_flag.setText(imageAndText.getFlag());
			huodong_listitem_tv_begin_time_format.setText(imageAndText
					.getActivity_start_time() + "至"
					+ imageAndText.getActivity_end_time());

			txt.setText(imageAndText.getActivity_name());
			// The id is kept in a hidden TextView; act_id copies it into a final local for the
			// click listener below.
			txtcode.setVisibility(View.GONE);
			txtcode.setText(imageAndText.getActivity_id());

			SwipeLayout swipeLayout = (SwipeLayout) convertView
					.findViewById(getSwipeLayoutResourceId(position));
			final String act_id = (String) txtcode.getText();
			String text = (String) activity_flag.getText();
			// Delete and follow are hidden; zidingyi is the one swipe action given a listener
			// here.
			swipeLayout.findViewById(R.id.delete).setVisibility(View.GONE);
			swipeLayout.findViewById(R.id.guangzhu).setVisibility(View.GONE);
			swipeLayout.findViewById(R.id.zidingyi).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 获取userid
							user_id = sp.getString("userid", "");
							// Sets activityid first so the add request sent from the category
							// popup targets this row.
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

		@Override
		public int getCount() {
			// Counts the shared list, so rows change only when huodonginfo changes and
			// notifyDataSetChanged is called.
			return huodonglistinfo.size();

		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position; the listeners read rows from huodonginfo instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
	/**
	 * 关注成功请您前往摇一摇活动
	 */
	public void choujiang() {
		// Shows a dialog whose positive button opens ShakenewActivity; the negative button only
		// closes it.
		new AlertDialog.Builder(context)
				// 提示
				.setTitle("提示")
				// 关注成功请您前往摇一摇活动
				.setMessage("关注成功获得一次摇奖机会")
				// 立即前往
				.setPositiveButton("立即前往",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(context,
										ShakenewActivity.class);
								startActivity(intent);
							}
						})
				// 取消
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();

	}
}
