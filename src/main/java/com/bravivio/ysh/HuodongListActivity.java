/*
 * Shows a merchant's activities as a paged list or grid and lets the user open one, follow or
 * unfollow it, or file it under a named category. Each server call puts a head map and a data map
 * into one map, serializes it with Gson under the key "json", and runs it through the inner
 * AsyncTask HUODONGchaxun. Its onPostExecute branches on the reply's state code to update the
 * shared huodonginfo list or the category popup, or to show a toast. onCreate reads the Intent,
 * init() wires views and adapters, and loading() requests the first page. The flag isloading, the
 * page counters and the single progress Dialog are shared by every request.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.adapter.HuodongGrid_Adapter;
import com.bravivio.ysh.adapter.ShouYeHuodongAdapter;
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

public class HuodongListActivity extends Activity {
	/**
	 * Replaced in onCreate whenever the Intent is non-null, with null if it has no "title" extra.
	 */
	private String title = "关注商户";
	private String activityid = "";
	private String activityflag = "";
	private String user_id = "";
	private String customer_name = "";
	/**
	 * Request code used when the follow button opens the login screen.
	 */
	public static final int REQUESTDL_CODE = 2;
	/**
	 * Categories from state-9 replies; cleared each time the category popup opens, so replies
	 * append to an empty list.
	 */
	private List<CustomerMerchant_ListInfo> customerinfo = new ArrayList<CustomerMerchant_ListInfo>();
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 存放数据
	private Button popuwindow_addbtn;
	private EditText gexinghua_edit;
	private ListView popuwindow_list;
	PopupWindow popuWindow;
	PopupWindow popuWindow2;
	private Button del;
	private Button gexinghua;
	private Button guanzhu;
	private View listview_footview;
	public SharedPreferences sp;
	private HuodongListActivity context;
	Dialog progressDialog;
	private GridView huodong_gridview;
	private ListView huodong_list;
	private AsyncTask task;
	private Button list_changebtn;
	private TextView title_middle_text;
	private Button middle_btnback;
	private ShouYeHuodongAdapter Huodongadapter;
	private HuodongGrid_Adapter huodong_grid;
	public GridviewView gridView;
	public GridviewView huodong_xl;
	private RelativeLayout title_middle_btnback;
	private Button title_btn;
	private Button title_btn_setting;
	private String merid;
	/**
	 * Backing list for both adapters: page replies append to it and state-5 replies clear it.
	 */
	private List<HuodonglistInfo> huodonginfo = new ArrayList<HuodonglistInfo>();
	private HEAD hd = new HEAD();
	/**
	 * True while the grid is showing and false while the list is showing, after the first change()
	 * call in init().
	 */
	private boolean islist = true;
	/**
	 * Both counters start at 1, so the scroll listeners request nothing until a reply sets
	 * pagetotal higher.
	 */
	int current_page = 1;
	int pagetotal = 1;
	/**
	 * Set in onPreExecute and cleared in onPostExecute of every HUODONGchaxun.
	 */
	private boolean isloading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.huodonglist);
		Intent in = getIntent();
		if (in != null) {
			merid = in.getStringExtra("merid");
			title = in.getStringExtra("title");
		}
		init();
		// Runs after init(), whose listeners and adapters stay on the views; change() looks both
		// views up again on the next toggle.
		huodonginfo.clear();
		huodong_list = null;
		huodong_gridview = null;
		Huodongadapter.notifyDataSetChanged();
		// Cancels any earlier stored task before the first page request.
		stopTask();
		loading();
		// 添加Activity到堆栈
		LocationApplication.getInstance().addActivity(this);
	}

	/**
	 * Requests page current_page with page size 10 under trans_code 30002; called at start and
	 * after a state-5 reply has reset current_page to 1.
	 */
	void loading() {
		show();
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> maphead = hd.hd(context);
		maphead.put("trans_code", "30002");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("merchant_id", merid);
		mapdata.put("page_size", "10");
		mapdata.put("current_page", current_page + "");
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(maps);
		map.put("json", json);
		// Kept in task so stopTask() can cancel it.
		task = new HUODONGchaxun().execute(map);
	}

	public void onBackPressed() {
		// The super call finishes the activity first; the long-press popup is then dismissed.
		super.onBackPressed();
		if (popuWindow != null) {
			popuWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popuWindow != null) {
			popuWindow.dismiss();
		}
		if (popuWindow2 != null) {
			popuWindow2.dismiss();
		}
	}

	/**
	 * This shows the one dialog that init() builds, so a second call leaves no other dialog behind.
	 */
	public void show() {
		// The content, background and message are set on every call, so the same Dialog is reused
		// each time.
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	/**
	 * Must run after setContentView because it looks up views, and it creates the progressDialog
	 * that show() needs.
	 */
	void init() {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		progressDialog = new Dialog(context, R.style.progress_dialog);
		// An empty string means no logged-in user; the click handlers read this value again when
		// they run.
		user_id = sp.getString("userid", "");
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText(title);
		list_changebtn = (Button) findViewById(R.id.titile_middle_btn);
		huodong_gridview = (GridView) findViewById(R.id.huodong_gridview);
		huodong_gridview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last item is on screen, e.g. first visible 4 with 6 visible out of
				// 10. An empty grid also passes (0 + 0 == 0), but the page check still blocks it
				// until pagetotal exceeds 1.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// isloading is set for every HUODONGchaxun request, including follow and
					// category calls, so any request in flight also blocks paging.
					if (!isloading) {
						if (current_page < pagetotal) {
							Map<String, String> map = new HashMap<String, String>();
							Map<String, Object> maphead = hd.hd(context);
							maphead.put("trans_code", "30002");
							Map<String, String> mapdata = new HashMap<String, String>();
							mapdata.put("merchant_id", merid);
							mapdata.put("page_size", "10");
							// The next page number is sent; the reply sets current_page. With
							// pagetotal 3, pages 2 and 3 are requested in turn, then the check
							// stops further calls.
							mapdata.put("current_page", current_page + 1 + "");
							Map<String, Object> maps = new HashMap<String, Object>();
							maps.put("head", maphead);
							maps.put("data", mapdata);
							Gson gson = new GsonBuilder().create();
							String json = gson.toJson(maps);
							map.put("json", json);
							task = new HUODONGchaxun().execute(map);
						}
					}
				}
			}
		});
		huodong_gridview.setVisibility(View.GONE);
		middle_btnback = (Button) findViewById(R.id.middle_btnback);
		title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
		huodong_list = (ListView) findViewById(R.id.huodong_list);
		// islist is true here, so this call shows the list and sets islist false; the first button
		// press then switches to the grid.
		change();
		title_middle_btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		middle_btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		huodong_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id comes from the row's activity_id TextView rather than from huodonginfo.
				activityid = (String) ((TextView) view.findViewById(R.id.activity_id))
						.getText();
				Intent intent = new Intent(context,
						Huodong_xiangqingActivity.class);
				intent.putExtra("activityid", activityid);
				startActivity(intent);
			}
		});
		huodong_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id and flag go into fields that the popup buttons read later, when they are
				// clicked.
				activityid = (String) ((TextView) view.findViewById(R.id.activity_id))
						.getText();
				activityflag = (String) ((TextView) view.findViewById(R.id.activity_flag))
						.getText();
				initPopupWindow();
				return true;
			}
		});
		list_changebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				change();
			}
		});
		// Made visible by HUODONGchaxun while a request runs and hidden again when it ends.
		listview_footview = getLayoutInflater().inflate(
				R.layout.listview_footview_progressbar, null);
		listview_footview.setVisibility(View.INVISIBLE);
		huodong_list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same end-of-list and paging test as the grid's listener above.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (!isloading) {
						if (current_page < pagetotal) {
							Map<String, String> map = new HashMap<String, String>();
							Map<String, Object> maphead = hd.hd(context);
							maphead.put("trans_code", "30002");
							Map<String, String> mapdata = new HashMap<String, String>();
							mapdata.put("merchant_id", merid);
							mapdata.put("page_size", "10");
							mapdata.put("current_page", current_page + 1 + "");
							Map<String, Object> maps = new HashMap<String, Object>();
							maps.put("head", maphead);
							maps.put("data", mapdata);
							Gson gson = new GsonBuilder().create();
							String json = gson.toJson(maps);
							map.put("json", json);
							task = new HUODONGchaxun().execute(map);
						}
					}
				}
			}
		});
		// Both adapters wrap the same huodonginfo list, so notifying both keeps either view
		// current.
		Huodongadapter = new ShouYeHuodongAdapter(context, huodonginfo,
				huodong_list);
		huodong_list.setAdapter(Huodongadapter);
		huodong_grid = new HuodongGrid_Adapter(context, huodonginfo,
				huodong_gridview);
		huodong_gridview.setAdapter(huodong_grid);
	}

	/**
	 * Called only after a state-5 reply whose msg equals the guanzhuchenggong string; the positive
	 * button opens ShakenewActivity and the negative button only closes the dialog.
	 */
	public void choujiang() {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("关注成功获得一次摇奖机会")
				.setPositiveButton("立即前往",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(context,
										ShakenewActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Builds a new popup on every long press and replaces popuWindow; the delete button is hidden.
	 */
	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(
				R.layout.popwindow_listview_layout, null);
		popuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popuWindow.setOutsideTouchable(true);
		del = (Button) view.findViewById(R.id.del);
		del.setVisibility(View.GONE);
		gexinghua = (Button) view.findViewById(R.id.gexinghua);
		guanzhu = (Button) view.findViewById(R.id.guanzhu);
		// A flag of "1" gets the first label and any other value the second; the flag is then sent
		// unchanged as "flag" in the 30003 request.
		if (activityflag.equals("1")) {
			guanzhu.setText("关注商户");
		} else {
			guanzhu.setText("取消关注");
		}
		guanzhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read again at click time, so a login made after init() is picked up.
				user_id = sp.getString("userid", "");
				if (user_id.equals("")) {
					popuWindow.dismiss();
					Intent intent = new Intent(context, DengluActivity.class);
					startActivityForResult(intent, REQUESTDL_CODE);
				} else {
					popuWindow.dismiss();
					show();
					Map<String, String> map = new HashMap<String, String>();
					Map<String, Object> maphead = hd.hd(context);
					maphead.put("trans_code", "30003");
					Map<String, String> mapdata = new HashMap<String, String>();
					mapdata.put("user_id", user_id);
					mapdata.put("activity_id", activityid);
					mapdata.put("flag", activityflag);
					Map<String, Object> maps = new HashMap<String, Object>();
					maps.put("head", maphead);
					maps.put("data", mapdata);
					Gson gson = new GsonBuilder().create();
					String json = gson.toJson(maps);
					map.put("json", json);
					// This task is not stored in task, so stopTask() cannot cancel it, but it
					// still sets isloading and blocks paging.
					new HUODONGchaxun().execute(map);

				}
			}
		});
		gexinghua.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				user_id = sp.getString("userid", "");
				popuWindow.dismiss();
				if (user_id.equals("")) {
					// Unlike the follow button, this opens the login screen without a request
					// code.
					Intent intent = new Intent(context, DengluActivity.class);
					startActivity(intent);
				} else {
					initPopupWindow1();
				}
			}
		});
		popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popuWindow.setFocusable(true);
		popuWindow.update();
	}

	/**
	 * Opens the category popup, then requests the user's categories under trans_code 30006; a
	 * state-9 reply fills popuwindow_list.
	 */
	private void initPopupWindow1() {
		customerinfo.clear();
		View view = getLayoutInflater().inflate(R.layout.popuwindow_add, null);
		popuWindow2 = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popuWindow2.setOutsideTouchable(true);
		popuwindow_list = (ListView) view.findViewById(R.id.popuwindow_list);
		gexinghua_edit = (EditText) view.findViewById(R.id.popuwindow_edit);
		popuwindow_addbtn = (Button) view.findViewById(R.id.popuwindow_btn);
		Button popuclose = (Button) view.findViewById(R.id.popuclose);
		popuclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popuWindow2.dismiss();
			}
		});
		popuwindow_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// R.id.text is bound to "ItemTitle" by the SimpleAdapter, so this is the category
				// name.
				customer_name = (String) ((TextView) view.findViewById(R.id.text))
						.getText();
				add_customer();
			}
		});
		popuwindow_addbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				customer_name = gexinghua_edit.getText().toString();
				// An empty entry shows a toast and sends no request.
				if (!customer_name.equals("")) {
					add_customer();
				} else {
					Toast.makeText(context, "请新建分类", Toast.LENGTH_SHORT).show();
				}
			}
		});
		popuWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
		popuWindow2.setFocusable(true);
		popuWindow2.update();
		show();
		user_id = sp.getString("userid", "");
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> maphead = hd.hd(context);
		maphead.put("trans_code", "30006");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(maps);
		map.put("json", json);
		new HUODONGchaxun().execute(map);
	}

	/**
	 * Sends trans_code 30004 with customer_name, user_id and the activityid from the last long
	 * press; a state-6 reply closes the category popup.
	 */
	void add_customer() {
		show();
		user_id = sp.getString("userid", "");
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Object> maphead = hd.hd(context);
		maphead.put("trans_code", "30004");
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("customer_name", customer_name);
		mapdata.put("user_id", user_id);
		mapdata.put("activity_id", activityid);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(maps);
		map.put("json", json);
		new HUODONGchaxun().execute(map);
	}

	public void stopTask() {
		// Only the stored paging or loading task can be cancelled here; cancel(true) may interrupt
		// its background thread.
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
			task = null;
		}
	}

	/**
	 * Toggles the view: with islist true the list shows and islist becomes false; the next call
	 * shows the grid and sets it back to true.
	 */
	void change() {
		if (islist) {
			huodong_list = (ListView) findViewById(R.id.huodong_list);
			huodong_gridview = (GridView) findViewById(R.id.huodong_gridview);
			huodong_list.setVisibility(View.VISIBLE);
			huodong_gridview.setVisibility(View.GONE);
			list_changebtn.setBackgroundResource(R.drawable.ic_goods_attr);
			islist = false;
		} else {
			huodong_list = (ListView) findViewById(R.id.huodong_list);
			huodong_gridview = (GridView) findViewById(R.id.huodong_gridview);
			huodong_gridview.setVisibility(View.VISIBLE);
			huodong_list.setVisibility(View.GONE);
			list_changebtn.setBackgroundResource(R.drawable.shitu1_pro);
			islist = true;
		}
	}

	class HUODONGchaxun extends
			AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground.
			listview_footview.setVisibility(View.VISIBLE);
			isloading = true;
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo info = null;
			try {
				// Any exception leaves info null, which lands in the final failure branch of
				// onPostExecute.
				info = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(final ResponseInfo result) {
			super.onPostExecute(result);
			// Reset on every reply, whatever its state, so the next scroll can page again.
			listview_footview.setVisibility(View.INVISIBLE);
			isloading = false;
			task = null;
			// State 1 carries a page of activities.
			if (result != null && result.state == 1) {
				huodonginfo.addAll(result.activitylist);
				// The server's page and pagetotal replace the local counters, so current_page
				// becomes whatever page the response reports. Non-numeric values throw
				// NumberFormatException here.
				pagetotal = Integer.parseInt(result.pagetotal);
				current_page = Integer.parseInt(result.page);
				// The checks use the whole list after the append: exactly one activity opens its
				// detail screen and finishes this one, none shows the server message, and
				// otherwise both views refresh.
				if (huodonginfo.size() == 1) {
					activityid = huodonginfo.get(0).getActivity_id();
					Intent intent = new Intent(context,
							Huodong_xiangqingActivity.class);
					intent.putExtra("activityid", activityid);
					startActivity(intent);
					finish();
				} else if (huodonginfo.size() == 0) {
					Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					Huodongadapter.notifyDataSetChanged();
					huodong_grid.notifyDataSetChanged();
				}
			} else if (result != null && result.state == 5) {
				// State 5 clears the list and reloads from page 1 through loading(), which shows
				// the Dialog again before the dismiss at the end of this method.
				huodonginfo.clear();
				Huodongadapter.notifyDataSetChanged();
				huodong_grid.notifyDataSetChanged();
				current_page = 1;
				loading();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
				// 关注成功跳出对话框 前往摇奖机
				if (result.msg.equals(getString(R.string.guanzhuchenggong))) {
					choujiang();
				}
			} else if (result != null && result.state == 6) {
				// State 6 answers add_customer and closes the category popup.
				popuWindow2.dismiss();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else if (result != null && result.state == 9) {
				// State 9 appends the categories and rebuilds listItem from the whole list; the
				// keys map in order to img, text and ItemText in leftmenu_item.
				customerinfo.addAll(result.btlist);
				listItem.clear();
				for (int i = 0; i < customerinfo.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", R.drawable.ic_launcher);
					map.put("ItemTitle", customerinfo.get(i).getCustomermerchant_name());
					map.put("ItemText", customerinfo.get(i).getCustomermerchant_id());
					listItem.add(map);
				}
				SimpleAdapter listItemAdapter = new SimpleAdapter(
						context,
						listItem,
						R.layout.leftmenu_item,
						new String[] { "ItemImage", "ItemTitle", "ItemText" },
						new int[] { R.id.img, R.id.text, R.id.ItemText });
				popuwindow_list.setAdapter(listItemAdapter);
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
			} else {
				// A null result or any other state falls through to here.
				Toast.makeText(context, R.string.jiazaishibai,
						Toast.LENGTH_SHORT).show();
			}
			// show() reuses the one Dialog made in init(), so this dismisses whichever request
			// showed it.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
