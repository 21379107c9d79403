/*
 * Shows a signed-in user's saved activities beside a sliding left menu of that user's categories,
 * and sends every server call through the inner AsyncTask DINGZHIchaxun. Each action builds a map
 * with a "head" from HEAD.hd carrying a trans_code and a "data" map, turns it into JSON with Gson,
 * puts it under the key "json" and runs the task. onPostExecute branches on result.state to fill
 * the activity list, rebuild the menu or fill the category popup. Click handlers and the response
 * handler share state through fields such as huodonginfo, customerinfo, current_page, pagetotal,
 * customer_id and activityid. onResume calls loading(), so each return to the screen reloads page
 * 1.
 */
package com.bravivio.ysh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ShowToast")
public class GeRenDingZhiActivity extends Activity {
	/**
	 * Holds this activity so anonymous listeners and the inner task can pass it where a Context is
	 * needed.
	 */
	private GeRenDingZhiActivity context;
	private View itemView;
	private ListView listview;// 中间活动列表
	public GridviewView gridView, huodong_xl;
	private TextView title_txt;
	private Button gexinghua,guanzhu,del;// 弹出窗口
	/**
	 * Every DINGZHIchaxun sets this true in onPreExecute and false in onPostExecute, so scroll
	 * paging waits while any request is running, not only a paging one.
	 */
	private boolean isloading = false;
	/**
	 * Passed to mAdapter by reference, so the code edits this one list in place and calls
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<HuodonglistInfo> huodonginfo = new ArrayList<HuodonglistInfo>();// item列表
	private ListViewHAdapter mAdapter;
	private HEAD hd = new HEAD();
	/**
	 * Only the scroll listener and loading() store their task here, so stopTask can cancel only
	 * those; onPostExecute resets it to null.
	 */
	private AsyncTask task;
	private Button title_btn;
	private Button title_btn_setting;
	public SharedPreferences sp;
	Dialog progressDialog;
	/**
	 * Hold the id and flag of the row last long-pressed or swiped, because popup buttons and
	 * add_customer read them later rather than taking parameters.
	 */
	private String activityid = "",activityflag="";
	/**
	 * customer_id is the category in use: a left-menu click sets it, and so does the first btlist
	 * entry of a state 1 response; paged queries and removals send it.
	 */
	private String user_id = "",customer_name="",customer_id="";
	/**
	 * Request code passed when the follow action opens DengluActivity for a result.
	 */
	public static final int REQUESTDL_CODE = 2;
	private Button popuwindow_addbtn,ic_user;
	private ShouYeHuodongAdapter Huodongadapter;
	private TextView text;
	SimpleAdapter listItemAdapterr;
	private ListView list,popuwindow_list;
	private View listview_footview;
	/**
	 * current_page is the last page requested or reported, and pagetotal is the server's page
	 * count; scrolling asks for more only while current_page < pagetotal, so starting both at 1
	 * allows no paging until a response reports more pages.
	 */
	int current_page = 1, pagetotal = 1;
	/**
	 * Rows for SimpleAdapter, keyed ItemImage, ItemTitle and ItemText to match R.id.img, R.id.text
	 * and R.id.ItemText; both the left menu and the category popup build their adapters from this
	 * same list.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> listItem1 = new ArrayList<HashMap<String, Object>>();
	private EditText gexinghua_edit;
	PopupWindow popuWindow; // 弹出窗口
	PopupWindow popuWindow2; // 弹出窗口
	/**
	 * Categories from the latest response's btlist; loading() and initPopupWindow1 clear it before
	 * their requests.
	 */
	private List<CustomerMerchant_ListInfo> customerinfo = new ArrayList<CustomerMerchant_ListInfo>();

	@SuppressLint({ "InflateParams", "ShowToast" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		huodonginfo.clear();
		listview = null;
		// Declared final so the header button and menu clicks can toggle it; it is set up and
		// attached only after setContentView.
		final SlidingMenu menu = new SlidingMenu(this);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		progressDialog = new Dialog(context, R.style.progress_dialog);

		// 主页面
		RelativeLayout view = new RelativeLayout(this);
		// The views are built in code, so ids are set by hand; the list's BELOW rule refers to the
		// header's id 10.
		itemView = View.inflate(this, R.layout.title_back_middle, null);
		view.setBackgroundColor(Color.WHITE);
		title_txt = (TextView) itemView.findViewById(R.id.title_middle_text);
		ic_user = (Button) itemView.findViewById(R.id.middle_btnback);
		ic_user.setBackgroundResource(R.drawable.my_btn_selector);
		ic_user.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menu.toggle();
			}
		});
		final int itemViewID = 10;
		itemView.setId(itemViewID);
		RelativeLayout.LayoutParams rl_lpar = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		view.addView(itemView, rl_lpar);

		// listview
		final int listviewID = 200;
		listview = new ListView(this);
		listview.setId(listviewID);
		listview.setCacheColorHint(R.color.listc);
		RelativeLayout.LayoutParams rl_lpara2 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rl_lpara2.addRule(RelativeLayout.BELOW, itemViewID);
		view.addView(listview, rl_lpara2);

		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg2 >= huodonginfo.size()) return false; // 点击底部加载栏时不弹出
				// Stored in fields because initPopupWindow and its buttons read activityid and
				// activityflag after this handler returns.
				activityid = huodonginfo.get(arg2).getActivity_id();
				activityflag = huodonginfo.get(arg2).getFlag();
				initPopupWindow();
				return true;
			}

		});

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 >= huodonginfo.size()) return; // 点击底部加载栏时不跳转
				// The detail screen gets the activity id under the extra key "activityid".
				activityid = huodonginfo.get(arg2).getActivity_id();
				Intent intent = new Intent(context,
						Huodong_xiangqingActivity.class);
				intent.putExtra("activityid", activityid);
				startActivity(intent);
			}

		});

		setContentView(view);

		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setBehindWidth(300);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		menu.setMenu(R.layout.gerendingzhi_leftmenu);
		list = (ListView) menu.findViewById(R.id.list);

		// ======左侧分类按钮点击事件
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's title and id come from the text and ItemText views that SimpleAdapter
				// filled from ItemTitle and ItemText.
				menu.toggle();
				String title = (String) ((TextView) view.findViewById(R.id.text))
						.getText();
				customer_id = (String) ((TextView) view.findViewById(R.id.ItemText))
						.getText();
				title_txt.setText(title);
				// Paging is reset to 1 of 1 and the list emptied before the request, so the 30007
				// response replaces the shown activities instead of appending to them.
				current_page = 1;
				pagetotal = 1;
				huodonginfo.clear();
				mAdapter.notifyDataSetChanged();
				show();
				user_id = sp.getString("userid", "");
				String json = null;
				Map maphead = hd.hd(context);
				maphead.put("trans_code", "30007");
				Map mapdata = new HashMap();
				mapdata.put("user_id", user_id);
				mapdata.put("customermerchant_id", customer_id);
				mapdata.put("page_size", "10");
				// current_page is 1 at this point, so the first page of the chosen category is
				// requested.
				mapdata.put("current_page", current_page+"");
				Map maps = new HashMap();
				maps.put("head", maphead);
				maps.put("data", mapdata);
				Gson gson = new GsonBuilder().create();
				json = gson.toJson(maps);
				Map map = new HashMap();
				map.put("json", json);
				System.out.println(json);
				new DINGZHIchaxun().execute(map);
			}
		});

		list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3)
			{
				final String title = (String) ((TextView) arg1.findViewById(R.id.text)).getText();
				final String title_id = (String) ((TextView) arg1.findViewById(R.id.ItemText)).getText();
				// A long press on a category asks dele to confirm removal of the category and its
				// activities.
				dele(title,title_id);
				return false;
			}

		});

		// listview加载更多功能
		listview_footview = getLayoutInflater().inflate(
				R.layout.listview_footview_progressbar, null);
		// Hidden at rest; DINGZHIchaxun shows it in onPreExecute and hides it in onPostExecute.
		listview_footview.setVisibility(View.INVISIBLE);
		listview.addFooterView(listview_footview);
		listview.setFooterDividersEnabled(false);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer: with 10 rows plus the footer it is 11, so
				// firstVisibleItem 3 with 8 visible items reaches the bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (!isloading && current_page < pagetotal) {
							Map maphead = hd.hd(context);
							maphead.put("trans_code", "30007");
							Map mapdata = new HashMap();
							mapdata.put("user_id", user_id);
							mapdata.put("customermerchant_id", customer_id);
							mapdata.put("page_size", "10");
							// The pre-increment updates the field before the value is sent, so
							// with current_page 1 the request asks for page 2; a successful
							// response that carries paging data then overwrites current_page with
							// result.page.
							mapdata.put("current_page", ++current_page + "");
							Map maps = new HashMap();
							maps.put("head", maphead);
							maps.put("data", mapdata);
							Gson gson = new GsonBuilder().create();
							String json = gson.toJson(maps);
							Map map = new HashMap();
							map.put("json", json);
							task = new DINGZHIchaxun().execute(map);
						}
					}
			}
		});

		// Created after the listeners, and wrapping huodonginfo by reference so later changes to
		// that list show after notifyDataSetChanged.
		mAdapter = new ListViewHAdapter(context, huodonginfo);
		listview.setAdapter(mAdapter);
		LocationApplication.getInstance().addActivity(this);
	}

	/**
	 * Cancels the stored task only if it is not already cancelled, then drops the reference; tasks
	 * started without being stored in task are not affected.
	 */
	public void stopTask() {
		if (task != null) {
			if (!task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
		}
	}

	// 返回键弹出是否确认退出窗口
	public void back() {
		// The dialog is built on getParent(), so this activity is meant to run inside a parent
		// activity; confirming calls LocationApplication.exit() and then kills this process, and
		// cancelling does nothing.
		new AlertDialog.Builder(getParent())
				.setTitle(R.string.tishi)
				.setMessage(R.string.quedingtuichuchengxu)
				.setPositiveButton(R.string.btn_queren,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								LocationApplication.getInstance().exit();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						})
				.setNegativeButton(R.string.btn_quxiao,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.show();
	}

	public void dele(String title,  final String title_id) {
		// On confirm, sends trans_code 30008 with the category's id under customer_id; the reply
		// goes through the same state branches as every other request.
		new AlertDialog.Builder(getParent())
				.setTitle(R.string.tishi)
				.setMessage("确定删除"+title+"分类和所属分类活动?")
				.setPositiveButton(R.string.btn_queren,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								show();
								Map maphead = hd.hd(context);
								maphead.put("trans_code", "30008");
								Map mapdata = new HashMap();
								mapdata.put("customer_id", title_id);
								Map maps = new HashMap();
								maps.put("head", maphead);
								maps.put("data", mapdata);
								Gson gson = new GsonBuilder().create();
								String json = gson.toJson(maps);
								Map map = new HashMap();
								map.put("json", json);
								new DINGZHIchaxun().execute(map);
							}
						})
				.setNegativeButton(R.string.btn_quxiao,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.show();
	}

	@Override
	public void onBackPressed() {
		// The back key never finishes this activity directly; it always goes through the exit
		// prompt in back().
		back();
	}

	/**
	 * One task class serves every trans_code; the caller passes a single map holding the "json"
	 * string, and the response's state decides which screen parts are updated.
	 */
	class DINGZHIchaxun extends
			AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listview_footview.setVisibility(View.VISIBLE);
			isloading = true;
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo ri = null;
			try {
				// Any exception is printed and null is returned, so onPostExecute skips every
				// branch and only dismisses the progress dialog.
				ri = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ri;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			listview_footview.setVisibility(View.INVISIBLE);
			isloading = false;
			task = null;
			// State 1 appends activitylist to huodonginfo (callers wanting a fresh list clear it
			// first), replaces customerinfo with btlist and rebuilds the left menu from it.
			if (result != null && result.state == 1) {
				if (result.pagetotal != null) {
					// Both values arrive as strings and are parsed only when pagetotal is present,
					// so a response without paging keeps the current counters.
					pagetotal = Integer.parseInt(result.pagetotal);
					current_page = Integer.parseInt(result.page);
				}
				huodonginfo.addAll(result.activitylist);
				mAdapter.notifyDataSetChanged();
				customerinfo.clear();
				customerinfo.addAll(result.btlist);
				listItem.clear();
				if (customerinfo.size() > 0) {
					for (int i = 0; i < customerinfo.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemImage", R.drawable.ic_launcher);// 加入图片
						map.put("ItemTitle", customerinfo.get(i)
								.getCustomermerchant_name());
						map.put("ItemText", customerinfo.get(i)
								.getCustomermerchant_id());
						System.out.println(customerinfo.get(i)
								.getCustomermerchant_name());
						listItem.add(map);
						// Each pass assigns the first category's id, so after the loop customer_id
						// names the same category whose name goes into the title below.
						customer_id = customerinfo.get(0).getCustomermerchant_id();
					}
				}

				// 生成适配器的Item和动态数组对应的元素
				SimpleAdapter listItemAdapter = new SimpleAdapter(context,
						listItem,// 数据源
						R.layout.leftmenu_item,// ListItem的XML实现
						// 动态数组与ImageItem对应的子项
						new String[] { "ItemImage","ItemTitle","ItemText"},
						// ImageItem的XML文件里面的一个ImageView,两个TextView ID
						new int[] { R.id.img,R.id.text,R.id.ItemText});
				// 添加并且显示
				list.setAdapter(listItemAdapter);
				if (customerinfo.size() > 0) {
					title_txt.setText(customerinfo.get(0)
							.getCustomermerchant_name());
				}
				// An empty category list clears the title and shows the server's message instead.
				if (customerinfo.size() == 0) {
					title_txt.setText("");
					Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
				}
	
			}else if (result!=null&&result.state == 7) {
				// State 7 with msg "del" reloads everything from page 1; any other state 7 reply
				// is treated as a further page, appended to the list with its paging values
				// applied.
				if (result.msg.equals("del")) {
					loading();
				}else {
					huodonginfo.addAll(result.activitylist);
					if (result.pagetotal != null) {
						pagetotal = Integer.parseInt(result.pagetotal);
						current_page = Integer.parseInt(result.page);
					}
					mAdapter.notifyDataSetChanged();
				}
			}else if (result!=null&&result.state == 5) {
				// State 5 reloads the screen and then shows the server's message.
				loading();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			}else if (result!=null&&result.state == 6) {
				// Depends on initPopupWindow1 having created popuWindow2 before this reply
				// arrives; the category popup is closed and the screen reloaded.
				popuWindow2.dismiss();
				loading();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if (result != null&&result.state == 9) {
				// State 9 fills the category popup; customerinfo was cleared when the popup
				// opened, so appending here yields only this reply's categories.
				customerinfo.addAll(result.btlist);
				listItem.clear();
				for (int i = 0; i < customerinfo.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", R.drawable.ic_launcher);// 加入图片
					map.put("ItemTitle",customerinfo.get(i).getCustomermerchant_name());
					map.put("ItemText",customerinfo.get(i).getCustomermerchant_id());
					listItem.add(map);
				}

				listItemAdapterr = new SimpleAdapter(context,
						listItem,// 数据源
						R.layout.leftmenu_item,// ListItem的XML实现
						// 动态数组与ImageItem对应的子项
						new String[] { "ItemImage","ItemTitle","ItemText"},
						// ImageItem的XML文件里面的一个ImageView,两个TextView ID
						new int[] { R.id.img,R.id.text,R.id.ItemText});
				// 添加并且显示
				if (listItemAdapterr != null) {
					popuwindow_list.setAdapter(listItemAdapterr);
				}
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			}
			// Runs for every outcome, including a null result, so each show() before a request is
			// matched here.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Swipe-enabled rows over huodonginfo: generateView inflates a row layout, and fillValues
	 * binds data and sets the three swipe-button listeners each time a row is bound; getItem
	 * returns null, so row data is looked up by position in the list.
	 */
	public class ListViewHAdapter extends BaseSwipeAdapter {

		List<HuodonglistInfo> huodonglistinfo;
		private AsyncImageLoader asyncImageLoader;

		private Context mContext;

		public ListViewHAdapter(Context _context,
				List<HuodonglistInfo> huodonglistinfo) {
			mContext = _context;
			this.huodonglistinfo = huodonglistinfo;
			ImageCacheManager cacheMgr = new ImageCacheManager(_context);
			this.asyncImageLoader = new AsyncImageLoader(_context,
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
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item, null);
			return v;
		}

		@Override
		public void fillValues(final int position, View convertView) {
			// The row's data comes straight from the shared list by position, so position must be
			// below huodonginfo.size(), which getCount guarantees.
			HuodonglistInfo imageAndText = huodonglistinfo.get(position);
			TextView huodong_listitem_tv_begin_time_format = (TextView) convertView.findViewById(R.id.huodong_listitem_tv_begin_time_format);
			TextView activity_flag = (TextView) convertView.findViewById(R.id.activity_flag);
			TextView huodong_listitem_tv_address_format = (TextView) convertView.findViewById(R.id.huodong_listitem_tv_address_format);
			TextView txtcode =(TextView) convertView.findViewById(R.id.activity_id);
			TextView txt = (TextView) convertView.findViewById(R.id.huodong_listitem_tv_sub_name);
			// 获取显示图片
			ImageView imageView = (ImageView) convertView.findViewById(R.id.huodong_listitem_iv_img);
			// 获取服务器里面的图片路径
			String imageUrl = sp.getString("http://22.37.17.249:8080", "")
					+ imageAndText.getActivity_picture();
			imageView.setTag(imageUrl);
			// No picture path shows the placeholder; otherwise the loader's bitmap is used when it
			// returns one right away, and the placeholder when it returns null.
			if (imageAndText.getActivity_picture() == null) {
				imageView.setImageResource(R.drawable.nopic);
			} else {
				Bitmap bmp = asyncImageLoader.loadBitmap(imageView, imageUrl,
						true);
				if (bmp == null) {
					imageView.setImageResource(R.drawable.nopic);
				} else {
					imageView.setImageBitmap(bmp);
				}
			}
			huodong_listitem_tv_address_format.setText(imageAndText
					.getMerchant_address());
			activity_flag.setText(imageAndText
					.getFlag());
			huodong_listitem_tv_begin_time_format.setText(imageAndText
					.getActivity_start_time()
					+ "至"
					+ imageAndText.getActivity_end_time());
			txt.setText(imageAndText.getActivity_name());
			// The hidden id view still carries the activity id, and the swipe handlers read act_id
			// from it.
			txtcode.setVisibility(View.GONE);
			txtcode.setText(imageAndText.getActivity_id());
			SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
			// Final copies taken at bind time, so this row's handlers send this row's id and flag
			// even after the activityid and activityflag fields change.
			final String act_id=(String) txtcode.getText();
			final String act_flag = (String) activity_flag.getText();
			swipeLayout.findViewById(R.id.guangzhu).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An empty stored userid means not signed in: the login screen opens for a
					// result; otherwise trans_code 30003 sends the row's id and flag.
					user_id = sp.getString("userid", "");
					if (user_id.equals("")) {
						Intent intent = new Intent(context, DengluActivity.class);
						startActivityForResult(intent, REQUESTDL_CODE);
					} else {
						show();
						Map maphead = hd.hd(context);
						maphead.put("trans_code", "30003");
						Map mapdata = new HashMap();
						mapdata.put("user_id", user_id);
						mapdata.put("activity_id", act_id);
						mapdata.put("flag",act_flag);
						Map maps = new HashMap();
						maps.put("head", maphead);
						maps.put("data", mapdata);
						Gson gson = new GsonBuilder().create();
						String json = gson.toJson(maps);
						Map map = new HashMap();
						map.put("json", json);
						new DINGZHIchaxun().execute(map);
					}
				}
			});
			swipeLayout.findViewById(R.id.delete).setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View arg0) {
						// Removal sends trans_code 30009 with the category in customer_id and this
						// row's activity id, without a confirmation step or sign-in check.
						show();
						  Map maphead = hd.hd(context);
						maphead.put("trans_code", "30009");
						Map mapdata = new HashMap();
						mapdata.put("customer_id", customer_id);
						mapdata.put("activity_id", act_id);
						Map maps = new HashMap();
						maps.put("head", maphead);
						maps.put("data", mapdata);
						Gson gson = new GsonBuilder().create();
						String json = gson.toJson(maps);
						Map map = new HashMap();
						map.put("json", json);
						new DINGZHIchaxun().execute(map);
				}
			});
			swipeLayout.findViewById(R.id.zidingyi).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					user_id = sp.getString("userid", "");
					// Copied into activityid because add_customer reads the field when the user
					// later picks or creates a category in the popup.
					activityid=act_id;
					if (user_id.equals("")) {
						Intent intent = new Intent(context, DengluActivity.class);
						startActivity(intent);
					}else {
						initPopupWindow1();
					}
				}
			});
		}
	}

	/**
	 * Builds a fresh action popup for the long-pressed row on each call; its buttons act on
	 * activityid and activityflag set by that long press.
	 */
	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.popwindow_listview_layout, null);
		popuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT); // 创建一个PopuWidow对象
		popuWindow.setOutsideTouchable(true);
		del = (Button) view.findViewById(R.id.del);
		gexinghua = (Button) view.findViewById(R.id.gexinghua);
		Button popuclose = (Button) view.findViewById(R.id.popuclosee);
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popuWindow.dismiss();
				show();
				 Map maphead = hd.hd(context);
				// Same removal request as the row's swipe delete button, using the long-pressed
				// row's id.
				maphead.put("trans_code", "30009");
				Map mapdata = new HashMap();
				mapdata.put("customer_id", customer_id);
				mapdata.put("activity_id", activityid);
				Map maps = new HashMap();
				maps.put("head", maphead);
				maps.put("data", mapdata);
				Gson gson = new GsonBuilder().create();
				String json = gson.toJson(maps);
				Map map = new HashMap();
				map.put("json", json);
				new DINGZHIchaxun().execute(map);
			}
		});
		popuclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popuWindow.dismiss();
			}
		});
		guanzhu = (Button) view.findViewById(R.id.guanzhu);
		// Flag "1" labels the button as follow and any other flag as unfollow; the same flag is
		// sent as "flag" with trans_code 30003.
		if (activityflag.equals("1")) {
			guanzhu.setText("关注商户");
		}else {
			guanzhu.setText("取消关注");
		}
		guanzhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				user_id = sp.getString("userid", "");
				if (user_id.equals("")) {
					popuWindow.dismiss();
					Intent intent = new Intent(context, DengluActivity.class);
					startActivityForResult(intent, REQUESTDL_CODE);
				} else {
					popuWindow.dismiss();
					show();
					Map maphead = hd.hd(context);
					maphead.put("trans_code", "30003");
					Map mapdata = new HashMap();
					mapdata.put("user_id", user_id);
					mapdata.put("activity_id", activityid);
					mapdata.put("flag", activityflag);
					Map maps = new HashMap();
					maps.put("head", maphead);
					maps.put("data", mapdata);
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(maps);
					Map map = new HashMap();
					map.put("json", json);
					new DINGZHIchaxun().execute(map);
				}
			}
		});
		gexinghua.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				user_id = sp.getString("userid", "");
				popuWindow.dismiss();
				if (user_id.equals("")) {
					Intent intent = new Intent(context, DengluActivity.class);
					startActivity(intent);
				}else {
					initPopupWindow1();
				}
			}
		});

		// The window is shown first and then made focusable, and update() applies that change to
		// the window already on screen.
		popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popuWindow.setFocusable(true);
		popuWindow.update(); // 记得在显示的时候调用update()方法更新
	}

	private void initPopupWindow1() {
		// Cleared so the state 9 reply to the 30006 request below, which appends, lists only the
		// categories it returns.
		customerinfo.clear();
		View view = getLayoutInflater().inflate(R.layout.popuwindow_add, null);
		popuWindow2 = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT); // 创建一个PopuWidow对象
		popuWindow2.setOutsideTouchable(true);
		popuwindow_list = (ListView) view.findViewById(R.id.popuwindow_list);
		gexinghua_edit = (EditText) view.findViewById(R.id.popuwindow_edit);
		popuwindow_addbtn = (Button) view.findViewById(R.id.popuwindow_btn);
		popuwindow_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Picking an existing category sends its name through add_customer, the same path
				// as typing a new name.
				customer_name=(String) ((TextView) arg1.findViewById(R.id.text)).getText();
				add_customer();
			}
		});
		Button popuclose = (Button) view.findViewById(R.id.popuclose);
		popuclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popuWindow2.dismiss();
			}
		});
		popuwindow_addbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customer_name=gexinghua_edit.getText().toString();
				// An empty name shows a prompt and sends no request.
				if (!customer_name.equals("")) {
					add_customer();
				}else {
					Toast.makeText(context, "请新建分类", Toast.LENGTH_SHORT).show();
				}
			}
		});
		popuWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
		popuWindow2.setFocusable(true);
		popuWindow2.update(); // 记得在显示的时候调用update()方法更新
		show();
		user_id = sp.getString("userid", "");
		Map maphead = hd.hd(context);
		maphead.put("trans_code", "30006");
		Map mapdata = new HashMap();
		mapdata.put("user_id", user_id);
		Map maps = new HashMap();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(maps);
		Map map = new HashMap();
		map.put("json", json);
		new DINGZHIchaxun().execute(map);
	}
	
	/**
	 * Sends trans_code 30004 with the name, the user and the activity; callers must set
	 * customer_name and activityid first.
	 */
	void add_customer() {
		show();
		user_id = sp.getString("userid", "");
		Map maphead = hd.hd(context);
		maphead.put("trans_code", "30004");
		Map mapdata = new HashMap();
		mapdata.put("customer_name", customer_name);
		mapdata.put("user_id", user_id);
		mapdata.put("activity_id", activityid);
		Map maps = new HashMap();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(maps);
		Map map = new HashMap();
		map.put("json", json);
		System.out.println(json);
		new DINGZHIchaxun().execute(map);
	}

	/**
	 * Both lists are cleared first so the response replaces the screen instead of appending to it,
	 * starting again at page 1.
	 */
	void loading() {
		customerinfo.clear();
		huodonginfo.clear();
		mAdapter.notifyDataSetChanged();
		current_page = 1;
		show();
		user_id = sp.getString("userid", "");
		String json = null;
		Map maphead = hd.hd(context);
		// Unlike the 30007 category query, this request carries no customermerchant_id, only the
		// user and page 1 of size 10.
		maphead.put("trans_code", "30005");
		Map mapdata = new HashMap();
		mapdata.put("user_id", user_id);
		mapdata.put("page_size", "10");
		mapdata.put("current_page", current_page+"");
		Map maps = new HashMap();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		json = gson.toJson(maps);
		Map map = new HashMap();
		map.put("json", json);
		System.out.println(json);
		// Stored in task so stopTask can cancel this reload.
		task = new DINGZHIchaxun().execute(map);
	}

	public void show() {
		// Sets up the layout again on the same Dialog at each call; it is cancelable, so the back
		// key can close it while a request runs. Scroll paging does not call it, so there the
		// footer is the only sign of loading.
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView txt = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		txt.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		// Runs on every resume, including the first one after onCreate, so onCreate itself sends
		// no request and the data is fetched again each time the screen comes back.
		loading();
	}
	
	public void choujiang() {
		// Like back(), this builds its dialog on getParent(); the positive button opens
		// ShakenewActivity and the negative one only closes the dialog.
		new AlertDialog.Builder(getParent())
				.setTitle("提示")
				.setMessage("关注成功获得一次摇奖机会")
				.setPositiveButton("立即前往",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(context,ShakenewActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.show();
	}
}
