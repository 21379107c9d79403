/*
 * Runs a user's subscription screen. It shows a swipe grid of subscribed types, a paged list of
 * activities below it, a popup for adding types, and removal by the trash button or a long press.
 * Every server call builds a map with "head" and "data" maps, turns it into JSON with Gson, and
 * passes it under the key "json" to a DINGYUEchaxun task, which calls RequestUtil.ysh off the main
 * thread. onPostExecute then chooses its work by the reply's state: 1 and 12 append activities and
 * update paging, 5 fills the popup grid, and 6 starts over through loading(). The click handlers,
 * the scroll listener and those replies all share current_page, pagetotal, isloading, shaixuan_id,
 * yidy and leixingid.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.adapter.DingyueLeiXingAdapter;
import com.bravivio.ysh.adapter.ShouYeHuodongAdapter;
import com.bravivio.ysh.domain.DY_ALLliexingInfo;
import com.bravivio.ysh.domain.DingYueLeiXingInfo;
import com.bravivio.ysh.domain.HuodonglistInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MydingyueActivity extends Activity {
	/**
	 * Static, yet each DY_setlay_gridAdapter constructor sets it again; getView there inflates
	 * rows through the activity's own inflater.
	 */
	private static LayoutInflater inflater = null;
	private ShouYeHuodongAdapter Huodongadapter; 
	DingyueLeiXingAdapter dingyueadapter;
	private GridView dingyue_grid;
	private ListView mydingyue_list;
	private Button popu_btn;
	private GridView dy_setlay_grid;
	/**
	 * Type ids checked in the popup, each followed by a comma. The popup's button sends them as
	 * parent_type and then empties this field.
	 */
	private String leixingid = "";
	/**
	 * Subscribed itemtype_ids, each followed by a comma. Every state 1 reply appends to it, and
	 * only a state 6 reply empties it; openPopupwin sends it as parent_type.
	 */
	private String yidy = "";
	// The itemtype_id picked in the type grid, so further pages keep to it; "" for all types.
	private String shaixuan_id = "";
	/**
	 * hd(context) returns the map each request starts from; each request adds its trans_code
	 * either to that map or to a separate head map.
	 */
	private HEAD hd = new HEAD();
	private PopupWindow popupWindow;					
	/**
	 * Set in onCreate and used as the Context for dialogs, inflaters, requests and adapters.
	 */
	private MydingyueActivity context;
	private RelativeLayout title_middle_btnback;		
	private Button middle_btnback;						
	private Button titile_middle_btn;					
	private TextView title_middle_text;
	private LinearLayout middle_linear;
	private String user_id;
	/**
	 * Types shown in the popup grid, refilled from objlist on a state 5 reply.
	 */
	private List<DY_ALLliexingInfo> dyallinfo = new ArrayList<DY_ALLliexingInfo>();
	/**
	 * Subscribed types shown in dingyue_grid, replaced on every state 1 reply.
	 */
	private List<DingYueLeiXingInfo> dyinfo = new ArrayList<DingYueLeiXingInfo>();
	/**
	 * Backing list of Huodongadapter; replies append to it, so callers that start a fresh listing
	 * clear it first.
	 */
	private List<HuodonglistInfo> huodonginfo = new ArrayList<HuodonglistInfo>();
	private CheckBox mbox,cbox,ybox,gbox,fbox,jbox;
	/**
	 * Replaced by every show(); onPostExecute dismisses whichever dialog is current.
	 */
	Dialog progressDialog;								
	/**
	 * Holds the request from loading() or paging so stopTask can cancel it; onPostExecute sets it
	 * back to null.
	 */
	private AsyncTask task;								
	private View listview_footview;						
	/**
	 * Last page loaded, as given by the reply's page value; 1 after loading() or a grid click.
	 */
	int current_page = 1;								
	/**
	 * Page count from the reply; paging stops once current_page reaches it.
	 */
	int pagetotal = 1; 									
	/**
	 * True from onPreExecute to onPostExecute of any request, so the scroll listener never starts
	 * a second page in between.
	 */
	private boolean isloading = false;					
	public SharedPreferences sp ;		
	View menuView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		setContentView(R.layout.mydingyue);
		init();

		// init() must run first, because it creates Huodongadapter and the views; show() opens the
		// dialog that the reply from loading() dismisses.
		huodonginfo.clear();
		mydingyue_list = null;
		Huodongadapter.notifyDataSetChanged();
		stopTask();
		show();
		loading();
		LocationApplication.getInstance().addActivity(this);
	}

	//查询
	void loading(){
		// Starts the unfiltered listing from page 1. Resetting shaixuan_id makes later pages use
		// trans_code 40001 as well. Head gets hd's fields plus trans_code, and data gets user_id,
		// page_size 10 and current_page; a state 1 reply fills both the grid and the list.
		current_page = 1;
		pagetotal = 1;
		shaixuan_id = "";
		Map<String, Object> maps = new HashMap<String, Object>();
		Map<String, String> maphead = new HashMap<String, String>();
		maphead = hd.hd(context);
		maphead.put("trans_code", "40001");
		System.out.println(user_id);
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		mapdata.put("page_size", "10");
		mapdata.put("current_page", current_page+"");
		maps.put("head", maphead);
		maps.put("data", mapdata);
		GsonBuilder builder1 = new GsonBuilder();
		Gson gson1 = builder1.create();
		String json1 = gson1.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		// Kept in task so stopTask can cancel it.
		task = new DINGYUEchaxun().execute(map);
	}
	
	/**
	 * Cancels the kept request, which may interrupt its thread; does nothing when no request is
	 * held or it is already cancelled.
	 */
	public void stopTask() {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
			task = null;
		}
	}
	
	void init(){
		// The user id saved under "userid", or "" when none is stored; it is sent as is in every
		// request.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid", "");
		dingyue_grid = (GridView) findViewById(R.id.dingyue_grid);
		// Picking a subscribed type restarts the list from page 1 with that type only. The id is
		// read from the item's R.id.position text, which fillValues set to itemtype_id.
		dingyue_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View view,
					final int arg2, long arg3) {
				current_page = 1;
				pagetotal = 1;
				Huodongadapter.clear();				
				Huodongadapter.notifyDataSetChanged();
				mydingyue_list = null;
				stopTask();
				final String deldy_id = (String) ((TextView) view.findViewById(R.id.position)).getText();
				shaixuan_id = deldy_id;
				System.out.println(deldy_id);
				show();
				Map<String, Object> maps = new HashMap<String, Object>();
				Map<String, String> mapdata = new HashMap<String, String>();
				// Here hd's fields go into data along with itemtype_id and paging, and head
				// carries only trans_code 40010; later pages of this type use the same layout.
				mapdata = hd.hd(context);
				mapdata.put("itemtype_id", deldy_id);
				mapdata.put("user_id", user_id);
				mapdata.put("page_size", "10");
				mapdata.put("current_page", current_page+"");
				Map<String, String> maphead = new HashMap<String, String>();
				maphead.put("trans_code", "40010");
				maps.put("head", maphead);
				maps.put("data", mapdata);
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				String json1 = gson.toJson(maps);
				Map<String, String> map = new HashMap<String, String>();
				map.put("json", json1);
				// Not kept in task, so stopTask does not cancel this request.
				new DINGYUEchaxun().execute(map);		
			}
		});
		// Both back controls just close the screen.
		title_middle_btnback=(RelativeLayout) findViewById(R.id.title_middle_btnback);			
		title_middle_btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		middle_btnback=(Button) findViewById(R.id.middle_btnback);			
		middle_btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText(R.string.wodedingyue);
		
		titile_middle_btn = (Button) findViewById(R.id.titile_middle_btn);
		titile_middle_btn.setBackgroundResource(R.drawable.dy_set_btnselector);
		titile_middle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openPopupwin();
			}
		});
		//加载更多
		mydingyue_list = (ListView) findViewById(R.id.mydingyue_list);					
		// The footer holds a progress bar and stays in the list at all times; only its visibility
		// changes, shown by onPreExecute and hidden by onPostExecute.
		listview_footview = getLayoutInflater().inflate(R.layout.listview_footview_progressbar, null);	
		listview_footview.setVisibility(View.INVISIBLE);
		mydingyue_list.addFooterView(listview_footview);
		mydingyue_list.setFooterDividersEnabled(false);
		mydingyue_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer counts in totalItemCount, so this holds once the last row, footer
				// included, is on screen. It fires on every scroll callback there, and isloading
				// limits that to one request. Example: with pagetotal 3 after page 1, it asks for
				// page 2, the reply sets current_page to 2, then page 3 follows, and 3<3 stops
				// further requests.
				if(firstVisibleItem + visibleItemCount == totalItemCount){
					if(!isloading && current_page<pagetotal){
						Map<String, Object> maps = new HashMap<String, Object>();
						Map<String, String> maphead = new HashMap<String, String>();
						maphead = hd.hd(context);
						// Further pages use trans_code 40001, the same listing that loading()
						// starts, or 40010 for the type picked in the grid, with the head fields
						// in data as its first page sends them.
						maphead.put("trans_code", shaixuan_id.equals("") ? "40001" : "40010");
						System.out.println(user_id);
						Map<String, String> mapdata = new HashMap<String, String>();
						if (!shaixuan_id.equals("")) {
							mapdata.putAll(hd.hd(context));
							mapdata.put("itemtype_id", shaixuan_id);
						}
						mapdata.put("user_id", user_id);
						mapdata.put("page_size", "10");
						// Sends the next page and leaves current_page to the reply's page value in
						// onPostExecute, so a failed request keeps the last page loaded.
						mapdata.put("current_page", (current_page+1)+"");
						maps.put("head", maphead);
						maps.put("data", mapdata);
						GsonBuilder builder1 = new GsonBuilder();
						Gson gson1 = builder1.create();
						String json1 = gson1.toJson(maps);
						Map<String, String> map = new HashMap<String, String>();
						map.put("json", json1);
						task = new DINGYUEchaxun().execute(map);
					}
				}
				
			}
		});
		// Opens the detail screen with the id read from the row's R.id.activity_id text.
		mydingyue_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String activityid = (String) ((TextView)arg1.findViewById(R.id.activity_id)).getText();
				Intent intent = new Intent(context, Huodong_xiangqingActivity.class);
				intent.putExtra("activityid", activityid);
				startActivity(intent);
			}
		});
		// Built on huodonginfo; replies add to that list and then call notifyDataSetChanged.
		Huodongadapter = new ShouYeHuodongAdapter(context, huodonginfo, mydingyue_list);
		mydingyue_list.setAdapter(Huodongadapter);
	}
	
	/**
	 * Builds a new cancelable loading dialog on each call and keeps only the latest in
	 * progressDialog.
	 */
	public void show(){
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}
	
	//删除选择的订阅
	private void deldy(final String delid){
		// After confirmation, clears the list and sends trans_code 40013 with the type id as
		// parent_type. A state 6 reply empties yidy and reloads through loading(), which rebuilds
		// the grid as well; the cancel button does nothing.
		new AlertDialog.Builder(context).setTitle(R.string.tishi)
		.setMessage(R.string.quedingquxiaodingyue)					
		.setPositiveButton(R.string.btn_queren, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				show();
				huodonginfo.clear();
				Huodongadapter.notifyDataSetChanged();
				Map<String, Object> maps = new HashMap<String, Object>();
				Map<String, String> maphead = new HashMap<String, String>();
				maphead = hd.hd(context);
				maphead.put("trans_code", "40013");
				Map<String, String> mapdata = new HashMap<String, String>();
				mapdata.put("parent_type", delid);
				mapdata.put("user_id", user_id);
				maps.put("head", maphead);
				maps.put("data", mapdata);
				GsonBuilder builder1 = new GsonBuilder();
				Gson gson1 = builder1.create();
				String json1 = gson1.toJson(maps);
				Map<String, String> map = new HashMap<String, String>();
				map.put("json", json1);
				new DINGYUEchaxun().execute(map);
			}
		}).setNegativeButton(R.string.btn_quxiao, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
			}
		}).show();
	}

	//打开订阅设置界面
	private void openPopupwin() {
		// The popup's boxes start unchecked, and so does the selection, also after a popup closed
		// by a touch outside.
		leixingid = "";
		// Builds the add-subscription popup afresh on each call, replacing menuView, popu_btn,
		// dy_setlay_grid and popupWindow.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.dy_setlay, null,true);
		popu_btn = (Button) menuView.findViewById(R.id.dy_setlay_brn);
		dy_setlay_grid = (GridView) menuView.findViewById(R.id.dy_setlay_grid);
		// The confirm button sends the checked ids as parent_type with trans_code 40012 and closes
		// the popup. An empty selection is sent as "", and a state 6 reply reloads everything.
		popu_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				huodonginfo.clear();
				Huodongadapter.notifyDataSetChanged();
				show();
				Map<String, Object> maps = new HashMap<String, Object>();
				Map<String, String> maphead = new HashMap<String, String>();
				maphead = hd.hd(context);
				maphead.put("trans_code", "40012");
				Map<String, String> mapdata = new HashMap<String, String>();
				mapdata.put("user_id", user_id);
				mapdata.put("parent_type", leixingid);
				maps.put("head", maphead);
				maps.put("data", mapdata);
				GsonBuilder builder1 = new GsonBuilder();
				Gson gson1 = builder1.create();
				String json1 = gson1.toJson(maps);
				Map<String, String> map = new HashMap<String, String>();
				map.put("json", json1);
				System.out.println(json1);
				new DINGYUEchaxun().execute(map);
				leixingid = "";
				popupWindow.dismiss();
			}
		});

		// Focusable, and with a background drawable set, so a touch outside can dismiss it.
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(menuView, Gravity.CENTER, 0, 0);
		popupWindow.update();

		// Then asks for the type list, passing yidy as parent_type and, as on grid clicks, hd's
		// fields in data. A state 5 reply fills dy_setlay_grid; an empty list instead shows a
		// toast and closes the popup.
		show();
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata = hd.hd(context);
		mapdata.put("parent_type", yidy);

		Map<String, String> maphead = new HashMap<String, String>();
		maphead.put("trans_code", "40011");
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		new DINGYUEchaxun().execute(map);
	}

	//新增订阅的适配器
	public class DY_setlay_gridAdapter extends ArrayAdapter<DY_ALLliexingInfo>{
		/**
		 * Shows each type as a checkbox labelled with its name, with its parent type in a gone
		 * TextView; checking and unchecking edits leixingid.
		 */
		private GridView gridView;
		public DY_setlay_gridAdapter(List<DY_ALLliexingInfo> dyinfo, GridView gridView){
			super(context, 0, dyinfo);
			this.gridView = gridView;
			inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row with the GdCache from its tag, or inflates dingyuecheckboxitem
			// and tags it with a new GdCache.
			View rowView = convertView;
			GdCache gdCache = null;
			final Activity activity = (Activity) getContext();
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.dingyuecheckboxitem, null);
				gdCache = new GdCache(rowView);
				rowView.setTag(gdCache);
			} else {
				gdCache = (GdCache) rowView.getTag();
			}
			final DY_ALLliexingInfo imageAndText = getItem(position);
			final TextView textView = gdCache.getTxtcode();
			
			final CheckBox box =gdCache.getBox();
			box.setText(imageAndText.getItemtype_name());
			textView.setText(imageAndText.getItemtype_parentType());
			textView.setVisibility(View.GONE);
			// The listener is replaced on each bind, so a reused box edits leixingid with the id
			// of its current item.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(box.isChecked()){
						System.out.println(textView.getText());
						// Checking 3 and then 7 gives "3,7,". Unchecking 3 then removes the whole
						// id "3," and leaves "7,", also next to 13 ("13,3," gives "13,").
						leixingid += textView.getText().toString()+",";
						System.out.println(leixingid);
					}else {
						// Prefixing a comma lets the first id match ",id," too, and substring(1)
						// removes that comma again. Example: "3,7," becomes ",3,7,", unchecking 3
						// gives ",7,", and the result is "7,".
						leixingid=(","+leixingid).replaceAll(","+textView.getText().toString()+",", ",").substring(1);
						System.out.println(leixingid);
					}
				}
			});
			return rowView;
		}
		/**
		 * Caches a row's views, each looked up on first use.
		 */
		class GdCache {
			private View baseView;
			private TextView txtcode;
			private CheckBox box;
	 
			public GdCache(View rowView) {
				this.baseView = rowView;
			}
			public TextView getTxtcode() {
				if (txtcode == null) {
					txtcode = (TextView) baseView.findViewById(R.id.dy_id);
				}
	 
				return txtcode;
			}
			public CheckBox getBox() {
				if (box == null) {
					box = (CheckBox) baseView.findViewById(R.id.box);
				}
	 
				return box;
			}
		}
	}
		
	//已订阅的适配器
	public class GridViewAdapter extends BaseSwipeAdapter {
		/**
		 * Binds subscribed types into swipe rows of scroll_grid_item; each row's trash button and
		 * long press ask to remove that type.
		 */
		private Context mContext;
		private List<DingYueLeiXingInfo> info;
		private TextView t;
		private TextView text;
		public GridViewAdapter(Context c, List<DingYueLeiXingInfo> info) {
			mContext = c;
			this.info = info;
		}
		
		@Override
		public int getCount() {
			return info.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns null for every position; fillValues reads info directly instead.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Id of the SwipeLayout in each row, used by the swipe library and by fillValues.
			return R.id.swipe;
		}
		
		@Override
		public View generateView(int position, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.scroll_grid_item, null);
			return v;
		}
		
		@Override
		public void fillValues(int position, View convertView) {
			final DingYueLeiXingInfo imageAndText = info.get(position);
			// t and text are fields overwritten on each bind; only the local tt keeps this row's
			// id for its handlers.
			t = (TextView) convertView.findViewById(R.id.position);
			text = (TextView) convertView.findViewById(R.id.text);
			t.setText(imageAndText.getItemtype_id());
			text.setText(imageAndText.getItemtype_address());
			SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {
				}
			});

			final String tt = (String) t.getText();
			swipeLayout.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					deldy(tt);				
				}
			});
			// Returns false, so the long press is not marked as consumed.
			swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					deldy(tt);				
					return false;
				}
			});			
		}

	}
	
	//app网络异步请求
		class DINGYUEchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the main thread before every request, whichever caller started it.
				listview_footview.setVisibility(View.VISIBLE);
				isloading = true;
			}
			@Override
			protected ResponseInfo doInBackground(Map<String, String>... params) {
				// Any exception leaves the result null, and onPostExecute reports that with the
				// jiazaishibai toast.
				ResponseInfo resultinfo = null;
				try {
					resultinfo = RequestUtil.ysh(context, params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultinfo;
			}
		
			@Override
			protected void onPostExecute(ResponseInfo result) {
				super.onPostExecute(result);
				listview_footview.setVisibility(View.INVISIBLE);
				isloading = false;
				// Cleared after every request, including ones that were never stored in task.
				task = null;
				if(result != null && result.state == 1){
					// A state 1 reply replaces the subscribed types and the grid's adapter;
					// Mode.Multiple lets several rows stay swiped open at once.
					dyinfo.clear();
					dyinfo.addAll(result.objlist);
					GridViewAdapter adapter1 = new GridViewAdapter(context, dyinfo);
					adapter1.setMode(SwipeItemMangerImpl.Mode.Multiple);
					dingyue_grid.setAdapter(adapter1);
					if(dyinfo != null){
						for (int i = 0; i < dyinfo.size(); i++) {
							yidy += dyinfo.get(i).getItemtype_id()+",";
						}
					}
					// Activities are appended, not replaced, so a fresh listing relies on the
					// caller having cleared huodonginfo. Page values are read only when pagetotal
					// is present.
					huodonginfo.addAll(result.activitylist);
					if (result.pagetotal != null) {
						pagetotal = Integer.parseInt(result.pagetotal);
						current_page = Integer.parseInt(result.page);
					}
					Huodongadapter.notifyDataSetChanged();
				}else if(result != null && result.state == 5){
					dyallinfo.clear();
					dyallinfo.addAll(result.objlist);
					// An empty list means no type is left to add.
					if(dyallinfo.size() > 0){
						System.out.println(dyallinfo.get(0).getItemtype_name()+dyallinfo.get(0).getItemtype_parentType());
						dy_setlay_grid.setAdapter(new DY_setlay_gridAdapter(dyallinfo,dy_setlay_grid));
					}else {
						Toast.makeText(context, R.string.yidingyuquanbuleixing, Toast.LENGTH_SHORT).show();
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				}else if(result != null && result.state == 6){
					// After an add or a removal, yidy is rebuilt from the state 1 reply that
					// loading() brings.
					yidy = "";
					loading();
					Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
				}else if(result != null && result.state == 12){
                	// State 12 parses pagetotal and page with no null check, appends the
                	// activities, and shows the reply's message only when the list is still empty.
                	pagetotal = Integer.parseInt(result.pagetotal);
                	current_page = Integer.parseInt(result.page);
                	huodonginfo.addAll(result.activitylist);
                	Huodongadapter.notifyDataSetChanged();
                	if(huodonginfo.size() == 0){
                		Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                	}
                }else {
					// Reached for a null result or any state not handled above.
					Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
				}
				// Runs on every outcome, so each reply closes the latest loading dialog.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	
		/**
		 * Shows a prompt on getParent(); its positive button opens ShakenewActivity, and the other
		 * button only closes the prompt.
		 */
		public void choujiang(){
			new AlertDialog.Builder(getParent())
			.setTitle(R.string.tishi)
			.setMessage("关注成功获得一次摇奖机会")
			.setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					Intent intent = new Intent(context, ShakenewActivity.class);
					startActivity(intent);
				}
			}).setNegativeButton(R.string.btn_quxiao, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
				}
			}).show();
		}
}
