/*
 * Builds a home screen with a rotating banner gallery, two one-row category grids, three featured
 * merchant slots and a swipeable activity list. Each section is first built from JSON cached in
 * preferences and then rebuilt from the server. Every request is a {head, data} map that Gson
 * serializes under the form key "json" and SHOUYEchaxun sends. Its onPostExecute branches on the
 * reply state: 1 rebuilds the sections, 5 reloads, 6 closes the category popup, 9 fills the
 * category list, and anything else shows a failure toast. A Timer advances the gallery every 5 s;
 * onPause pauses it and a polling thread restarts it after onResume. MyThreadd fills the slot
 * fields off the main thread and posts message 1 to mHandler, which copies them into the views.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bravivio.ysh.adapter.ImageAdapter;
import com.bravivio.ysh.adapter.Miaosha_gridAdapter;
import com.bravivio.ysh.adapter.ShouYeHuodongAdapter;
import com.bravivio.ysh.adapter.ShouYeMerAdapter;
import com.bravivio.ysh.adapter.ShouYefenlei_Adapter;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.CustomerMerchant_ListInfo;
import com.bravivio.ysh.domain.GuanggaoInfo;
import com.bravivio.ysh.domain.Homehuodong;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.domain.ShangjiaListInfo;
import com.bravivio.ysh.domain.Shouyefenlei_gridInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.ui.GuideGallery;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.JsonUtil;
import com.bravivio.ysh.util.RequestUtil;
import com.bravivio.ysh.view.AbScrollView;
import com.bravivio.ysh.view.GridviewView;
import com.bravivio.ysh.view.MyListView;
import com.bravivio.ysh.view.PullDownElasticImp;
import com.bravivio.ysh.view.PullDownScrollView;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the pull-down refresh listener, so dragging the scroll view down reissues the home page
 * request through onRefresh; the inner types share and write this activity's fields directly.
 */
public class HomepageActivity extends Activity implements PullDownScrollView.RefreshListener {

	/**
	 * Item positions are reduced modulo size before indexing gginfo and code, so the gallery may
	 * report positions past the banner count.
	 */
	public GuideGallery images_ga;// 首个轮播图gallery

	public List<String> urls;

	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();

	/**
	 * Set to this in onCreate and used as the Context for intents, adapters, dialogs and requests.
	 */
	private HomepageActivity context;

	/**
	 * Holds one dot ImageView per banner; it is rebuilt whenever a banner list is applied, and
	 * changePointView moves the highlight between dots.
	 */
	private LinearLayout pointLinear;

	/**
	 * Index of the currently highlighted dot; changePointView updates it only when both the old
	 * and the new dot exist.
	 */
	private int positon = 0;
	/** 分类的数量 */
	private int fenlei_size = 0;
	/**
	 * Number of btninfo entries, used by all() as the column count of the first category grid.
	 */
	private int all_fenlei = 0;

	private LinearLayout four_btn;

	/**
	 * Started in onCreate; every 1.5 s it wakes the gallery timer task if onResume has cleared
	 * timeFlag, and its loop ends once onDestroy sets isExit.
	 */
	private Thread timeThread = null;

	/**
	 * Cleared by onResume as a signal to timeThread; the thread sets it back to true on every
	 * pass, so one resume triggers one wake-up.
	 */
	public boolean timeFlag = true;

	/**
	 * Loop condition of timeThread, set only in onDestroy.
	 */
	private boolean isExit = false;

	/**
	 * True once a MyThreadd has filled the slots or the activity is destroyed; MyThreadd.run does
	 * nothing while it is true, and onPostExecute uses it to decide whether to build a new
	 * MyThreadd.
	 */
	private boolean isstop = false;

	/**
	 * Gallery timer task and also the monitor that timeThread, onDestroy and the task itself
	 * synchronize on; onPause and onDestroy assume onCreate already created it.
	 */
	public ImageTimerTask timeTaks = null;

	/**
	 * Next gallery position, written by ImageTimerTask.run on the Timer thread.
	 */
	private int gallerypisition = 0;

	private ShouYefenlei_Adapter btnadapter;// 分类处适配器

	public GridviewView gridView;// 分类处

	public GridviewView huodong_xl;// 分类处

	/**
	 * Supplies the head map of every request; each caller adds its own trans_code to the returned
	 * map.
	 */
	private HEAD hd = new HEAD();
	/**
	 * Last user id read from preferences, empty when logged out; onResume compares it with the
	 * stored value and reloads when they differ.
	 */
	private String user_id = "";
	/**
	 * Push ids read from preferences in init and sent with every home page request.
	 */
	private String baiduuserid;
	private String channelId;
	/**
	 * Created in init; show reuses the same dialog for every request, and onPostExecute dismisses
	 * it after any reply.
	 */
	private Dialog progressDialog;

	/**
	 * Banner container; shown when a reply holds banners and hidden when the reply's banner list
	 * is empty.
	 */
	private RelativeLayout view_pager;
	/**
	 * Runs timeTaks every 5 s on its own thread; onDestroy cancels it.
	 */
	Timer autoGallery = new Timer();
	/**
	 * Banner adapter built from a server reply; onDestroy calls its destroy. init builds its
	 * cached banner with a separate local adapter that is not stored here.
	 */
	private ImageAdapter imageAdapter;

	private String time;

	/**
	 * Adapter of the activity list, rebuilt on every state 1 reply and from the cached list in
	 * init.
	 */
	private ListViewHAdapterr mAdapter;
	/**
	 * Formatted time of the previous refresh, shown in the refresh footer on the next refresh;
	 * empty until the first refresh completes.
	 */
	private String lasttime = "";

	/**
	 * Name views of the three featured merchant slots, written by mHandler.
	 */
	private TextView textone;

	private TextView texttwo;

	private TextView textthree;

	/**
	 * Hold the merchant ids of the slots; the slot click listeners read the id back from these
	 * views, so a click opens whatever id the view holds at that moment.
	 */
	private TextView onecode;

	private TextView twocode;

	private TextView threecode;

	/**
	 * Slot values computed by MyThreadd on a background thread and copied into the views when
	 * mHandler handles message 1.
	 */
	private String txtone;

	private String txttwo;

	private String txtthree;

	private String code1;

	private String code2;

	private String code3;

	/**
	 * Image views of the slots; they are also passed to loadBitmap together with the URL.
	 */
	private ImageView img1;

	private ImageView img2;

	private ImageView img3;

	/**
	 * Two summary lines per slot, filled from getMerchant_gaishu1 and getMerchant_gaishu2.
	 */
	private TextView one_one;

	private TextView one_two;

	private TextView two_one;

	private TextView two_two;

	private TextView three_one;

	private TextView three_two;

	private String oneone;

	private String onetwo;

	private String twoone;

	private String twotwo;

	private String threeone;

	private String threetwo;

	/**
	 * Scrolled back to the top on every resume and after each state 1 reply.
	 */
	private AbScrollView abscroll;

	private Miaosha_gridAdapter miaoshaadapter;

	/**
	 * Default preferences, opened in init; they hold the user id, push ids, screen density, cached
	 * JSON lists and the value prepended to every image path.
	 */
	public SharedPreferences sp;

	/**
	 * Screen density from the display metrics in onCreate; all() overwrites it with the stored
	 * value.
	 */
	private float density;

	private int densityDpi;

	private PullDownScrollView mPullDownScrollView;// 刷新

	private ShouYeMerAdapter Meradapter;

	/**
	 * Image buttons that open the full activity list and the full merchant list.
	 */
	private ImageView moretuijianhd_txt;
	private ImageView moretuijiansj_txt;
	/**
	 * Swipeable activity list; a row click opens the activity, a long click opens the follow and
	 * category popup.
	 */
	private MyListView tuijianlist;

	/**
	 * Shows the selected city; it is handed to the application as mLocationResult, and clicking it
	 * starts city selection with REQUEST_CODE.
	 */
	private Button title_btn;

	private Button title_btn_setting;

	/**
	 * Merchant grid, hidden in init; its item click opens the clicked merchant's activity list.
	 */
	private GridviewView merchant_tuijian;

	private ShouYeHuodongAdapter Huodongadapter;

	/**
	 * Bitmaps returned by loadBitmap for the three slots; any of them may be null, and mHandler
	 * sets only the non-null ones.
	 */
	private Bitmap bmp1;

	private Bitmap bmp2;

	private Bitmap bmp3;

	private LinearLayout one_btn;

	/**
	 * Clickable containers of the three slots, each opening that slot's merchant activity list.
	 */
	private LinearLayout linerone;

	private LinearLayout linertwo;

	private LinearLayout linerthree;

	private LinearLayout three_btn;

	private LinearLayout two_btn;

	/**
	 * Featured merchant section; made visible when a reply holds merchants and hidden when the
	 * list is empty.
	 */
	private LinearLayout merchant_tj;

	/**
	 * City name returned by city selection and stored under "cityselec".
	 */
	private String cityselec;

	private Intent intent;

	// 定义Handler对象
	private Handler mHandler = new Handler() {

		// 复写handleMessage()方法,接收sendMessage()发送过来的消息，改变UI
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; MyThreadd posts it after setting all slot fields, so the
			// views are written on the main thread.
			switch (msg.what) {
			case 1:
				textone.setText(txtone);
				texttwo.setText(txttwo);
				textthree.setText(txtthree);

				onecode.setText(code1);
				twocode.setText(code2);
				threecode.setText(code3);

				one_one.setText(oneone);
				one_two.setText(onetwo);
				two_one.setText(twoone);
				two_two.setText(twotwo);
				three_one.setText(threeone);
				three_two.setText(threetwo);
				// A null bitmap leaves the image view as it is here instead of clearing it.
				if (bmp2 != null) {
					img2.setImageBitmap(bmp2);
				}
				if (bmp3 != null) {
					img3.setImageBitmap(bmp3);
				}
				if (bmp1 != null) {
					img1.setImageBitmap(bmp1);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters below: metrics feed init, init opens preferences and builds the progress
		// dialog, and only then can the timers and loading run.
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_homepage);
		// Metrics are read before init, which stores density and densityDpi in preferences on
		// first launch.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		int mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		// The location client belongs to the application object, so it is shared rather than
		// created here.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		title_btn = (Button) findViewById(R.id.title_btn);
		((LocationApplication) getApplication()).mLocationResult = title_btn;
		// Options are applied before start so the first location request already uses them.
		InitLocation();
		mLocationClient.start();

		// This loader serves the slot images fetched by MyThreadd; ListViewHAdapterr builds a
		// loader of its own.
		ImageCacheManager cacheMgr = new ImageCacheManager(context);
		asyncImageLoader = new AsyncImageLoader(context,
				cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
		// Created up front so the first reply can start it while isstop is still false.
		my = new MyThreadd();
		init();
		timeTaks = new ImageTimerTask();
		// First run after 5 s, then every 5 s, on the Timer's thread.
		autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);

		timeThread = new Thread() {

			@Override
			public void run() {
				// Polls every 1.5 s, so a resume restarts the gallery within about one pass.
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// The timeTaks monitor is required to call notifyAll and is the same monitor
					// the task waits on.
					synchronized (timeTaks) {
						if (!timeFlag) {
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
					}
					// Reset on every pass, so a single onResume produces a single wake-up.
					timeFlag = true;
				}
			}
		};
		timeThread.start();

		// Requests fresh data after init has drawn the sections from cached JSON.
		loading();

		// Registering here lets back() clear every registered activity through exit().
		LocationApplication.getInstance().addActivity(this); // 添加该Activity到所有Activity的list中
	}

	/**
	 * Requests the home page data (trans_code 10001) with the user id and push ids from
	 * preferences; a logged-out user sends an empty id. The body is the JSON of {head, data} under
	 * the single form key "json", and state 1 of the reply is applied in SHOUYEchaxun.
	 */
	void loading() {
		show();
		// Reads the id anew on each call; an absent id is sent as an empty string.
		user_id = sp.getString("userid", "");
		Map<String, Object> maps = null;
		Map<String, String> head = new HashMap<String, String>();
		Map<String, String> data = null;
		// The head map comes from hd.hd; this request adds only its trans_code.
		head = hd.hd(context);
		head.put("trans_code", "10001");
		data = new HashMap<String, String>();
		data.put("user_id", user_id);
		data.put("baidu_userid", baiduuserid);
		data.put("baidu_channelid", channelId);
		maps = new HashMap<String, Object>();
		maps.put("head", head);
		// 添加json数据
		maps.put("data", data);
		// 创建Gson对象
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		// 创建异步对象，并传入请求参数
		new SHOUYEchaxun().execute(map);
	}

	/**
	 * Sends trans_code 30003 with user_id and the activityid and activityflag fields last set by a
	 * list click, through SHOUYEchaxun like every request. Unlike the popup's follow button it
	 * neither shows the progress dialog nor rereads the user id.
	 */
	public void guanzhu(Activity cont) {
		Map<String, Object> maps = null;
		Map<String, String> head = new HashMap<String, String>();
		Map<String, String> data = null;
		head = hd.hd(cont);
		head.put("trans_code", "30003");
		data = new HashMap<String, String>();
		data.put("user_id", user_id);
		data.put("activity_id", activityid);
		data.put("flag", activityflag);
		maps = new HashMap<String, Object>();
		maps.put("head", head);
		// 添加json数据
		maps.put("data", data);
		// 创建Gson对象
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		// 创建异步对象，并传入请求参数
		new SHOUYEchaxun().execute(map);
	}

	/**
	 * 显示Dialog
	 */
	public void show() {
		// The layout and text are applied again on every call; cancelable means the back key can
		// close the dialog while a request is still pending.
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		((TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg))
				.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isstop makes a MyThreadd that has not run yet do nothing; isExit ends timeThread's loop
		// after its current pass.
		isstop = true;
		isExit = true;
		// Cancelling stops further scheduled runs, but a run already blocked in wait still needs
		// the notify below.
		autoGallery.cancel();
		// Setting the condition and notifying lets a run blocked since onPause return instead of
		// holding the Timer thread.
		synchronized (timeTaks) {
			timeTaks.timeCondition = true;
			timeTaks.notifyAll();
		}
		if (imageAdapter != null) {
			imageAdapter.destroy();
		}
	}

	private LocationClient mLocationClient;

	/**
	 * Location interval in milliseconds: 1000 * 180 = 180000 ms, so one request every 180 s.
	 */
	int span = 1000 * 180;

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

	private String tempcoor = "bd09ll";

	/**
	 * Configures GPS, the high accuracy mode, the coordinate type, address lookup and the 180 s
	 * interval on the shared client; onCreate calls it before start.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(span);// 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 初始化UI
	 */

	private void init() {
		// Preferences are opened here, so nothing may read sp before init runs.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		channelId = sp.getString("ChannelId", "");
		baiduuserid = sp.getString("Baidu_userid", "");
		// Density values are written only while densityDpi is still stored as 0, which is the
		// first launch; later launches keep the first stored values.
		if (sp.getInt("densityDpi", 0) == 0) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("densityDpi", densityDpi);
			edit.putFloat("density", density);
			edit.commit();
		}

		merchant_tj = (LinearLayout) findViewById(R.id.merchant_tj);
		view_pager = (RelativeLayout) findViewById(R.id.view_pager);
		img1 = (ImageView) findViewById(R.id.home_img1);
		img2 = (ImageView) findViewById(R.id.home_img2);
		img3 = (ImageView) findViewById(R.id.home_img3);
		onecode = (TextView) findViewById(R.id.textone_code);
		twocode = (TextView) findViewById(R.id.texttwo_code);
		threecode = (TextView) findViewById(R.id.textthree_code);

		linerone = (LinearLayout) findViewById(R.id.linerone);
		linertwo = (LinearLayout) findViewById(R.id.linertwo);
		linerthree = (LinearLayout) findViewById(R.id.linerthree);

		one_one = (TextView) findViewById(R.id.textone_one);
		one_two = (TextView) findViewById(R.id.textone_two);
		two_one = (TextView) findViewById(R.id.texttwo_one);
		two_two = (TextView) findViewById(R.id.texttwo_two);
		three_one = (TextView) findViewById(R.id.textthree_one);
		three_two = (TextView) findViewById(R.id.textthree_two);
		// show needs this dialog, so loading cannot be called before this line.
		progressDialog = new Dialog(context, R.style.progress_dialog);

		// Cached JSON strings; each section below is built from its cache only when the string is
		// non-empty, so the screen has content before the first reply.
		String button1 = sp.getString("button_list1", "");
		String button2 = sp.getString("button_list2", "");
		String merchantpicture_list = sp.getString("merchantpicture_list", "");
		String merchant_list = sp.getString("Jsonhome_merchant_list", "");
		String huodong = sp.getString("activity_list", "");

		abscroll = (AbScrollView) findViewById(R.id.abscroll);

		textone = (TextView) findViewById(R.id.textone_name);
		texttwo = (TextView) findViewById(R.id.texttwo_name);
		textthree = (TextView) findViewById(R.id.textthree_name);

		moretuijianhd_txt = (ImageView) findViewById(R.id.moretuijianhd_txt);
		moretuijiansj_txt = (ImageView) findViewById(R.id.moretuijiansj_txt);

		tuijianlist = (MyListView) findViewById(R.id.tuijianlist);
		merchant_tuijian = (GridviewView) findViewById(R.id.merchant_tuijian);
		merchant_tuijian.setVisibility(View.GONE);
		// Each slot sends the text of its id view as "merid", so a click before MyThreadd has
		// finished sends that view's current text.
		linerone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println(onecode.getText().toString());
				Intent intent = new Intent(context, HuodongListActivity.class);
				intent.putExtra("merid", onecode.getText().toString());
				intent.putExtra("title", "商家活动");
				startActivity(intent);
			}
		});
		linertwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println(twocode.getText().toString());
				Intent intent = new Intent(context, HuodongListActivity.class);
				intent.putExtra("merid", twocode.getText().toString());
				intent.putExtra("title", "商家活动");
				startActivity(intent);
			}
		});
		linerthree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println(threecode.getText().toString());
				Intent intent = new Intent(context, HuodongListActivity.class);
				intent.putExtra("merid", threecode.getText().toString());
				intent.putExtra("title", "商家活动");
				startActivity(intent);
			}
		});
		title_btn_setting = (Button) findViewById(R.id.title_btn_setting);
		title_btn_setting.setVisibility(View.GONE);

		// The chosen city returns through onActivityResult under REQUEST_CODE.
		title_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, NewCityActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(HomepageActivity.this);
		pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);

		// The position is reduced modulo size to index gginfo and code; with 3 banners a click at
		// position 7 uses banner 7 % 3 = 1. Flag "2" opens BaomingXiangqingActivity and any other
		// flag Huodong_xiangqingActivity, both with that banner's activity id.
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println(arg2 % size + "arg2");
				if (gginfo.get(arg2 % size).getFlag().equals("2")) {
					intent = new Intent(HomepageActivity.this,
							BaomingXiangqingActivity.class);
					intent.putExtra("activityid", code.get(arg2 % size));
					intent.putExtra("activityname", "活动详情");
					startActivity(intent);
				} else {
					intent = new Intent(HomepageActivity.this,
							Huodong_xiangqingActivity.class);
					intent.putExtra("activityid", code.get(arg2 % size));
					startActivity(intent);
				}
			}
		});

		gridView = (GridviewView) findViewById(R.id.classify);
		// The transparent selector hides the pressed highlight of grid items.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setClickable(false);
		gridView.requestFocus();

		huodong_xl = (GridviewView) findViewById(R.id.huodong_xl);
		huodong_xl.setSelector(new ColorDrawable(Color.TRANSPARENT));
		huodong_xl.setClickable(false);
		huodong_xl.requestFocus();

		huodong_xl
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Code and name come from the item views while the countdown comes from
						// btninfo2 at the same position, so the adapter's row order must match
						// btninfo2.
						String itemcode = (String) ((TextView) arg1
								.findViewById(R.id.txtcode)).getText();
						String ItemText = (String) ((TextView) arg1
								.findViewById(R.id.miaosha_name)).getText();
						String countdown = btninfo2.get(arg2).getCountDown();
						// Countdown "0" opens the plain activity list; any other value is first
						// stored under "contdown" in "config.txt" and then the timed list opens.
						if (countdown.equals("0")) {
							Intent intent = new Intent(context,
									ALLhuodongListActivity.class);
							intent.putExtra("activity_type", itemcode);
							intent.putExtra("title", ItemText);
							startActivity(intent);
						} else {
							SharedPreferences sp = getSharedPreferences(
									"config.txt", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("contdown", countdown);
							editor.commit();
							Intent intent = new Intent(context,
									Miaosha_huodonglistActivity.class);
							intent.putExtra("activity_type", itemcode);
							intent.putExtra("title", ItemText);
							startActivity(intent);
						}
					}

				});

		gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String itemcode = (String) ((TextView) arg1.findViewById(R.id.item_code))
						.getText();
				String ItemText = (String) ((TextView) arg1.findViewById(R.id.ItemText))
						.getText();
				// Code "0" opens BillboardActivity titled "更多"; any other code opens
				// CuDaYouActivity for that activity type.
				if (itemcode.equals("0")) {
					Intent intent = new Intent(context,
							BillboardActivity.class);
					intent.putExtra("title", "更多");
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							CuDaYouActivity.class);
					intent.putExtra("activity_type", itemcode);
					intent.putExtra("title", ItemText);
					startActivity(intent);
				}
			}

		});

		tuijianlist
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// activityid is a field, so the last clicked row is also what guanzhu and
						// add_customer send later.
						activityid = (String) ((TextView) arg1.findViewById(R.id.activity_id)).getText();
						Intent intent = new Intent(context,
								Huodong_xiangqingActivity.class);
						intent.putExtra("activityid",
								activityid);
						startActivity(intent);
					}

				});

		tuijianlist
				.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Id and flag are stored before the popup is built, because
						// initPopupWindow reads activityflag to label its follow button.
						activityid = (String) ((TextView) arg1
								.findViewById(R.id.activity_id)).getText();
						activityflag = (String) ((TextView) arg1
								.findViewById(R.id.activity_flag)).getText();
						initPopupWindow();

						return true;
					}

				});

		merchant_tuijian
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The merchant id is read back from the item's txtcode view.
						String merid = (String) ((TextView) arg1.findViewById(R.id.txtcode))
								.getText();
						Intent intent = new Intent(context,
								HuodongListActivity.class);
						Log.e("merid",merid);
						intent.putExtra("merid",merid);
						intent.putExtra("title", "商家活动");
						startActivity(intent);
					}

				});
		moretuijianhd_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						ALLhuodongListActivity.class);
				// Activity type "0" is passed to request all activities.
				intent.putExtra("activity_type", "0");
				intent.putExtra("title", "全部活动");
				startActivity(intent);
			}
		});
		moretuijiansj_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						ALLshangjiaListActivity.class);
				intent.putExtra("title", "全部商家");
				startActivity(intent);
			}
		});

		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		// This activity is the listener, so a pull-down calls onRefresh, which reissues loading.
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));

		// Cache and reply build the first grid the same way: refill btninfo, size the grid with
		// all(), then set a new adapter.
		if (!button1.equals("")) {
			btninfo.clear();
			Type typebtn = new TypeToken<List<Shouyefenlei_gridInfo>>() {}.getType();
			List<Shouyefenlei_gridInfo> actd = JsonUtil.getListFromJson(
					button1, typebtn);
			btninfo.addAll(actd);
			all_fenlei = btninfo.size();
			all(all_fenlei);
			btnadapter = new ShouYefenlei_Adapter(context, btninfo, gridView);
			gridView.setAdapter(btnadapter);
		}
		// Same steps for the second grid, sized with fenlwei.
		if (!button2.equals("")) {
			btninfo2.clear();
			Type typebtn = new TypeToken<List<Shouyefenlei_gridInfo>>() {}.getType();
			List<Shouyefenlei_gridInfo> act2 = JsonUtil.getListFromJson(
					button2, typebtn);
			btninfo2.addAll(act2);
			fenlei_size = btninfo2.size();
			fenlwei(fenlei_size);
			miaoshaadapter = new Miaosha_gridAdapter(context, btninfo2, huodong_xl);
			huodong_xl.setAdapter(miaoshaadapter);
		}
		// Merchants are only loaded into info here; the slots are filled when a reply starts
		// MyThreadd.
		if (!"".equals(merchant_list)) {
			info.clear();
			Type type1 = new TypeToken<List<ShangjiaListInfo>>() {}.getType();
			List<ShangjiaListInfo> d = JsonUtil.getListFromJson(merchant_list,
					type1);
			info.addAll(d);
		}

		// Same banner setup as the state 1 reply, except view_pager visibility is left unchanged.
		if (!"".equals(merchantpicture_list)) {
			gginfo.clear();
			Type typeadlist1 = new TypeToken<List<GuanggaoInfo>>() {}.getType();
			List<GuanggaoInfo> ad = JsonUtil.getListFromJson(
					merchantpicture_list, typeadlist1);
			gginfo.addAll(ad);
			size = 0;
			if (gginfo.size() > 0) {
				size = gginfo.size();
				strlist.clear();
				code.clear();
				for (int i = 0; i < gginfo.size(); i++) {
					gg = gginfo.get(i);
					// Each image URL is the value stored under that fixed preference key plus the
					// relative picture path; an absent value leaves just the path.
					strlist.add(sp.getString("http://22.37.17.249:8080", "")
							+ gg.getMerchantpicture_url());
					code.add(gg.getActivity_id());
				}
				pointLinear.removeAllViews();
				pointLinear.setBackgroundColor(Color.argb(255, 135, 135, 152));// 设置背景色
				// One dot per banner; dot 0 starts highlighted.
				for (int index = 0; index < size; index++) {
					ImageView pointView = new ImageView(context);
					if (0 == index) {
						pointView
								.setBackgroundResource(R.drawable.feature_point_cur);
					} else {
						pointView
								.setBackgroundResource(R.drawable.feature_point);
					}
					pointLinear.addView(pointView);
				}
				// A local adapter, so the imageAdapter field stays unset by the cached banner.
				ImageAdapter imageAdapter = new ImageAdapter(strlist, HomepageActivity.this);
				images_ga.setAdapter(imageAdapter);
			}
		}

		// The cached activity list fills the swipe list before the first reply.
		if (!"".equals(huodong)) {
			huodonginfo.clear();
			Type type = new TypeToken<List<Homehuodong>>() {}.getType();
			List<Homehuodong> actd = JsonUtil.getListFromJson(huodong,
					type);
			huodonginfo.addAll(actd);
			mAdapter = new ListViewHAdapterr(context, huodonginfo);
			tuijianlist.setAdapter(mAdapter);
		}
	}

	/**
	 * Banner entries; size mirrors their count, and strlist and code are rebuilt alongside, so
	 * index i of each list refers to the same banner.
	 */
	private List<GuanggaoInfo> gginfo = new ArrayList<GuanggaoInfo>();
	/**
	 * Banner count used as the modulus in the gallery click; 0 until a banner list is applied.
	 */
	public int size = 0;
	public GuanggaoInfo gg = new GuanggaoInfo();

	/**
	 * Full image URLs of the banners, given to ImageAdapter.
	 */
	private List<String> strlist = new ArrayList<String>();

	/**
	 * Activity ids of the banners, read by the gallery click.
	 */
	private List<String> code = new ArrayList<String>();
	private AsyncImageLoader asyncImageLoader;

	@Override
	public void onRefresh(PullDownScrollView view) {
		// The work is delayed 2 s on the main thread before the refresh header closes.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Shows the previous refresh's time, then loads; the current time is saved
				// afterwards, so each refresh shows the one before it, and the first shows an
				// empty time.
				mPullDownScrollView.finishRefresh("上次刷新时间:" + lasttime);
				loading();

				// java.sql.Date extends java.util.Date, so the formatter still prints the hours,
				// minutes and seconds of the given millis.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日    HH:mm:ss     ");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				lasttime = formatter.format(curDate);
			}
		}, 2000);
	}

	/**
	 * City selection request; result code 1 carries the city in the extra "cityselec".
	 */
	public static final int REQUEST_CODE = 1;

	/**
	 * Login request; result code 2 reloads the page.
	 */
	public static final int REQUESTDL_CODE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result code is ignored.
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {

			case 1:
				// Result 1 is expected to carry extras with the city.
				cityselec = data.getExtras().getString("cityselec");
				title_btn.setText(cityselec);
				SharedPreferences.Editor edit = sp.edit();
				edit.remove("cityselec");
				edit.putString("cityselec", cityselec);
				edit.commit();
				loading();
				break;

			}
		} else if (requestCode == REQUESTDL_CODE) {
			switch (resultCode) {

			case 2:
				loading();
				break;
			}
		}

	}

	/**
	 * 分类布局
	 */
	private void all(int size) {
		// 计算gridview的宽度
		int gridviewWidth = (int) (size * (95 * density));
		// Sizes the first grid as one row: width size * 95 dp, columns 90 dp, spacing 5 dp. With 6
		// items at density 2.0 the width is 6 * 190 = 1140 px. Both widths use the field as set in
		// onCreate; the stored density read next applies to the spacing.
		int itemWidth = (int) (90 * density);
		density = sp.getFloat("density", 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT, 5.0f);
		gridView.setLayoutParams(params); // 设置GridView布局参数
		gridView.setColumnWidth(itemWidth); // 设置列表项宽
		gridView.setHorizontalSpacing((int) (density * 5)); // 设置列表项水平间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 设置列数量=列表集合数
	}

	private void fenlwei(int size2) {
		// One row of size2 columns, each 185 dp wide, with spacing of 1 dp per item; 4 items at
		// density 2.0 give width 4 * 185 * 2 = 1480 px and spacing 8 px.
		int gridviewWidth = (int) (size2 * 185 * density);
		int itemWidth = (int) (185 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		huodong_xl.setLayoutParams(params); // 设置GridView布局参数
		huodong_xl.setColumnWidth(itemWidth); // 设置列表项宽
		huodong_xl.setHorizontalSpacing((int) (1 * size2 * density)); // 设置列表项水平间距
		huodong_xl.setStretchMode(GridView.NO_STRETCH);
		huodong_xl.setNumColumns(size2); // 设置列数量=列表集合数
	}

	public void changePointView(int cur) {
		// Unhighlights the dot at positon and highlights cur; if either index has no child,
		// nothing changes and positon keeps its value.
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view != null && curView != null) {
			final ImageView pointView = (ImageView) view;
			final ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = cur;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the stored user id differs from the last one, as after a login or
		// logout in another screen.
		if (!user_id.equals(sp.getString("userid", ""))) {
			user_id = sp.getString("userid", "");
			loading();
		}
		abscroll.smoothScrollTo(0, 0);
		// Signals timeThread to resume the gallery timer that onPause paused.
		timeFlag = false;
	}

	PopupWindow popuWindow;
	private String activityid = "";
	private String activityflag = "";
	private Button del;
	private Button gexinghua;
	private Button guanzhu;

	/**
	 * Built anew on each long click; activityflag "1" gives the follow button the guanzhushanghu
	 * label and any other value the quxiaoguanzhu label.
	 */
	private void initPopupWindow() {

		View view = getLayoutInflater().inflate(
				R.layout.popwindow_listview_layout, null);

		popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popuWindow.setOutsideTouchable(true);

		del = (Button) view.findViewById(R.id.del);
		// The delete button is hidden in this popup.
		del.setVisibility(View.GONE);
		gexinghua = (Button) view.findViewById(R.id.gexinghua);
		guanzhu = (Button) view.findViewById(R.id.guanzhu);

		Button popuclose = (Button) view.findViewById(R.id.popuclosee);
		popuclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popuWindow.dismiss();
			}
		});
		if (activityflag.equals("1"))
			guanzhu.setText(R.string.guanzhushanghu);
		else
			guanzhu.setText(R.string.quxiaoguanzhu);

		// 取消关注按钮
		guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A logged-out user goes to login with REQUESTDL_CODE, whose result 2 reloads;
				// otherwise the popup closes and 30003 is sent with the stored id and flag.
				user_id = sp.getString("userid", "");
				if (user_id.equals("")) {
					popuWindow.dismiss();
					Intent intent = new Intent(context, DengluActivity.class);
					startActivityForResult(intent, REQUESTDL_CODE);
				} else {
					popuWindow.dismiss();
					show();
					Map<String, Object> maps = null;
					Map<String, String> head = new HashMap<String, String>();
					Map<String, String> data = null;
					head = hd.hd(context);
					head.put("trans_code", "30003");
					data = new HashMap<String, String>();
					data.put("user_id", user_id);
					data.put("activity_id", activityid);
					data.put("flag", activityflag);
					maps = new HashMap<String, Object>();
					maps.put("head", head);
					// 添加json数据
					maps.put("data", data);
					// 创建Gson对象
					Gson gson = new GsonBuilder().create();
					String json1 = gson.toJson(maps);
					Map<String, String> map = new HashMap<String, String>();
					map.put("json", json1);
					// 创建异步对象，并传入请求参数
					new SHOUYEchaxun().execute(map);
				}

			}
		});
		// 个性化按钮
		gexinghua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Category assignment needs a login; this login starts without a result code, so
				// no reload follows it.
				user_id = sp.getString("userid", "");
				popuWindow.dismiss();
				if (user_id.equals("")) {
					Intent intent = new Intent(context, DengluActivity.class);
					startActivity(intent);
				} else {
					initPopupWindow1();
				}
			}
		});
		// 显示PopupWindow
		popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Focus set after showing takes effect only through the update call that follows.
		popuWindow.setFocusable(true);
		popuWindow.update();
	}

	PopupWindow popuWindow2;
	private ListView popuwindow_list;
	private Button popuwindow_addbtn;

	private EditText gexinghua_edit;

	private String customer_name;

	/**
	 * Clears customerinfo, shows the category popup, then requests the user's categories with
	 * trans_code 30006; a state 9 reply fills popuwindow_list. Picking a row or typing a new name
	 * then calls add_customer with that name.
	 */
	private void initPopupWindow1() {
		customerinfo.clear();
		View view = getLayoutInflater().inflate(R.layout.popuwindow_add, null);

		popuWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popuWindow2.setOutsideTouchable(true);

		popuwindow_list = (ListView) view.findViewById(R.id.popuwindow_list);
		gexinghua_edit = (EditText) view.findViewById(R.id.popuwindow_edit);
		popuwindow_addbtn = (Button) view.findViewById(R.id.popuwindow_btn);
		Button popuclose = (Button) view.findViewById(R.id.popuclose);
		popuclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popuWindow2.dismiss();
			}
		});

		popuwindow_list
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The row's text view holds the category name, mapped from ItemTitle in
						// the state 9 branch.
						customer_name = (String) ((TextView) arg1.findViewById(R.id.text)).getText();
						add_customer();
					}

				});

		// 添加按钮
		popuwindow_addbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customer_name = gexinghua_edit.getText().toString();
				// An empty name is rejected with a toast and no request is sent.
				if(!customer_name.equals("")){
					add_customer();
				}
				else{
					Toast.makeText(context, "请新建分类", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 显示PopupWindow
		popuWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
		popuWindow2.setFocusable(true);
		popuWindow2.update();
		// The request is sent after the popup is shown, so the list stays empty until the reply
		// arrives.
		show();
		user_id = sp.getString("userid", "");
		Map<String, Object> maps = null;
		Map<String, String> head = new HashMap<String, String>();
		Map<String, String> data = null;
		head = hd.hd(context);
		head.put("trans_code", "30006");
		data = new HashMap<String, String>();
		data.put("user_id", user_id);
		maps = new HashMap<String, Object>();
		maps.put("head", head);
		// 添加json数据
		maps.put("data", data);
		// 创建Gson对象
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		// 创建异步对象，并传入请求参数
		new SHOUYEchaxun().execute(map);

	}

	/**
	 * Category entries of the popup; cleared on each opening, and each state 9 reply appends to
	 * it.
	 */
	private List<CustomerMerchant_ListInfo> customerinfo = new ArrayList<CustomerMerchant_ListInfo>();

	/**
	 * Row maps for the popup's SimpleAdapter, rebuilt from customerinfo on each state 9 reply.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Computes slot data off the main thread; isstop lets each instance do its work once.
	 */
	public class MyThreadd extends Thread {

		@Override
		public void run() {
			if (!isstop) {
				// Fills the three featured merchant slots. The merchant whose position is "1" goes
				// to slot one, and the other two of the first three entries fill slots two and
				// three in list order. Only indexes 0, 1 and 2 fill the other slots, and each of
				// those branches reads entries 0 to 2, so they run only when there are three
				// entries.
				for (int i = 0; i < info.size(); i++) {
					Log.e("info", info.get(0).getMerchant_name());
					if ("1".equals(info.get(i).getMerchant_position()
							.toString())) {
						// loadBitmap receives the target view and the full URL; its return value,
						// possibly null, is kept for mHandler.
						bmp1 = asyncImageLoader.loadBitmap(img1,
								sp.getString("http://22.37.17.249:8080", "")
										+ info.get(i).getMerchant_picture(),
								true);
						txtone = info.get(i).getMerchant_name();
						code1 = info.get(i).getMerchant_id();
						oneone = info.get(i).getMerchant_gaishu1();
						onetwo = info.get(i).getMerchant_gaishu2();
						if (i == 0 && info.size() > 2) {
							bmp2 = asyncImageLoader.loadBitmap(
									img2,
									sp.getString("http://22.37.17.249:8080", "")
											+ info.get(1)
													.getMerchant_picture(),
									true);
							txttwo = info.get(1).getMerchant_name();
							txtthree = info.get(2).getMerchant_name();
							code2 = info.get(1).getMerchant_id();
							code3 = info.get(2).getMerchant_id();
							twoone = info.get(1).getMerchant_gaishu1();
							twotwo = info.get(1).getMerchant_gaishu2();
							threeone = info.get(2).getMerchant_gaishu1();
							threetwo = info.get(2).getMerchant_gaishu2();
							bmp3 = asyncImageLoader.loadBitmap(
									img3,
									sp.getString("http://22.37.17.249:8080", "")
											+ info.get(2)
													.getMerchant_picture(),
									true);
						} else if (i == 1 && info.size() > 2) {
							// Entry 1 holds position "1": with positions "2", "1", "3" slot one
							// gets entry 1, slot two entry 0 and slot three entry 2.
							bmp2 = asyncImageLoader.loadBitmap(
									img2,
									sp.getString("http://22.37.17.249:8080", "")
											+ info.get(0)
													.getMerchant_picture(),
									true);
							txttwo = info.get(0).getMerchant_name();
							txtthree = info.get(2).getMerchant_name();
							code2 = info.get(0).getMerchant_id();
							code3 = info.get(2).getMerchant_id();
							twoone = info.get(0).getMerchant_gaishu1();
							twotwo = info.get(0).getMerchant_gaishu2();
							threeone = info.get(2).getMerchant_gaishu1();
							threetwo = info.get(2).getMerchant_gaishu2();
							bmp3 = asyncImageLoader.loadBitmap(
									img3,
									sp.getString("http://22.37.17.249:8080", "")
											+ info.get(2)
													.getMerchant_picture(),
									true);
						} else if (i == 2) {
							// Entry 2 holds position "1", so entry 1 fills slot two and entry 0
							// slot three.
							bmp2 = asyncImageLoader.loadBitmap(
									img2,
									sp.getString("http://22.37.17.249:8080", "")
											+ info.get(1)
													.getMerchant_picture(),
									true);
							txttwo = info.get(1).getMerchant_name();
							txtthree = info.get(0).getMerchant_name();
							code2 = info.get(1).getMerchant_id();
							code3 = info.get(0).getMerchant_id();
							twoone = info.get(1).getMerchant_gaishu1();
							twotwo = info.get(1).getMerchant_gaishu2();
							threeone = info.get(0).getMerchant_gaishu1();
							threetwo = info.get(0).getMerchant_gaishu2();
							bmp3 = asyncImageLoader.loadBitmap(
									img3,
									sp.getString("http://22.37.17.249:8080", "")
											+ info.get(0)
													.getMerchant_picture(),
									true);
						}
					}
				}
				// Posted after the loop whether or not any entry matched; with no match mHandler
				// writes the fields' earlier values, or null.
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
				// Marks this instance as used, so onPostExecute builds a new one for the next
				// reply.
				isstop = true;
				synchronized (this) {
					try {
						// this.sleep is the static Thread.sleep, so the current thread pauses 1 s
						// before ending.
						this.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Runs on the Timer thread; while timeCondition is false it blocks, otherwise it posts the
	 * next gallery position to autoGalleryHandler.
	 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * Cleared by onPause and set again by timeThread, or by onDestroy to let a waiting run end;
		 * volatile so the Timer thread sees the change.
		 */
		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			synchronized (this) {
				// Each wait follows a 1 s sleep that holds the monitor; notifyAll from timeThread
				// or onDestroy wakes it and the loop rechecks the condition.
				while (!timeCondition)
					try {
						Thread.sleep(1000);
						wait();
					} catch (InterruptedException e) {
						// Clears the interrupt flag and keeps looping on the condition.
						Thread.interrupted();
					}
			}
			try {
				// Advances one step from the current selection, so selection 4 becomes 5; no wrap
				// is applied here.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				System.out.println(gallerypisition + "");
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", gallerypisition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses auto-scrolling: the next timer run blocks until timeThread or onDestroy sets the
		// flag again.
		timeTaks.timeCondition = false;
	}

	// 处理Gallery滑动
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Applies the position on the main thread, because Android views may be changed
				// only from the thread that created them.
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Asks for confirmation instead of finishing this activity.
		back();

	}

	/**
	 * Sends trans_code 30004 with customer_name, the user id and activityid as last set by a row
	 * click, long click or swipe action; a state 6 reply closes the category popup.
	 */
	void add_customer() {
		show();
		user_id = sp.getString("userid", "");
		Map<String, Object> maps = null;
		Map<String, String> head = new HashMap<String, String>();
		Map<String, String> data = null;
		head = hd.hd(context);
		head.put("trans_code", "30004");
		data = new HashMap<String, String>();
		data.put("customer_name", customer_name);
		data.put("user_id", user_id);
		data.put("activity_id", activityid);
		maps = new HashMap<String, Object>();
		maps.put("head", head);
		// 添加json数据
		maps.put("data", data);
		// 创建Gson对象
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		System.out.println(json1);
		// 创建异步对象，并传入请求参数
		new SHOUYEchaxun().execute(map);
	}

	public void back() {
		// getParent() is the dialog context, so this expects the activity to be hosted inside a
		// parent activity; confirming clears the application's activity list and then kills the
		// process.
		new AlertDialog.Builder(getParent())
				.setTitle(R.string.tishi)
				.setMessage(R.string.quedingtuichuchengxu)
				.setPositiveButton(R.string.btn_queren,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								LocationApplication.getInstance().exit();// 清空activity堆栈
								// 完全退出程序
								android.os.Process.killProcess(android.os.Process
										.myPid());

							}
						})
				.setNegativeButton(R.string.btn_quxiao,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure and the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Measures each row unconstrained and sums the heights; 3 rows of 100 px with 2 px
		// dividers give 300 + 2 * 2 = 304 px.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回子项的个数
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Every request in this class goes through this task; the reply state, not the request sent,
	 * decides what onPostExecute does.
	 */
	class SHOUYEchaxun extends
			AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected ResponseInfo doInBackground(Map<String, String>... para) {
			ResponseInfo info = null;
			try {
				// An exception leaves info null, which onPostExecute treats as a failure.
				info = RequestUtil.ysh(context, para[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			if (result != null && result.state == 1) {
				// 加载广告图
				if (result.ctjlist != null) {
					gginfo.clear();
					gginfo.addAll(result.ctjlist);
					size = 0;
					if (gginfo.size() > 0) {
						view_pager.setVisibility(View.VISIBLE);
						size = gginfo.size();
						strlist.clear();
						code.clear();
						for (int i = 0; i < gginfo.size(); i++) {
							gg = gginfo.get(i);
							strlist.add(sp.getString("http://22.37.17.249:8080", "")
									+ gg.getMerchantpicture_url());
							code.add(gg.getActivity_id());
						}
						pointLinear.removeAllViews();
						pointLinear.setBackgroundColor(Color.argb(255, 135,
								135, 152));// 设置背景色
						for (int index = 0; index < size; index++) {
							ImageView pointView = new ImageView(context);
							if (0 == index) {
								pointView
										.setBackgroundResource(R.drawable.feature_point_cur);
							} else {
								pointView
										.setBackgroundResource(R.drawable.feature_point);
							}
							pointLinear.addView(pointView);
						}
						imageAdapter = new ImageAdapter(strlist,
								HomepageActivity.this);
						images_ga.setAdapter(imageAdapter);
					} else {
						view_pager.setVisibility(View.GONE);
					}
				}
				Log.e("result.objlist", "" + result.objlist);
				// An empty merchant list hides the section; a null one changes nothing.
				if (result.objlist != null) {
					if (result.objlist.size() != 0) {
						merchant_tj.setVisibility(View.VISIBLE);
						info.clear();
						info.addAll(result.objlist);
						// A used MyThreadd is replaced, while an unused one is reused; either way
						// it runs as the Runnable of a new Thread.
						if (isstop) {
							isstop = false;
							my = new MyThreadd();
							new Thread(my).start();
						} else {
							new Thread(my).start();
						}
					} else {
						merchant_tj.setVisibility(View.GONE);
					}
				}

				if (result.btnlist != null) {
					btninfo.clear();
					btninfo.addAll(result.btnlist);
					all_fenlei = btninfo.size();
					all(all_fenlei);
					btnadapter = new ShouYefenlei_Adapter(context, btninfo,
							gridView);
					gridView.setAdapter(btnadapter);
				}
				if (result.btnlist2 != null) {
					btninfo2.clear();
					btninfo2.addAll(result.btnlist2);
					fenlei_size = btninfo2.size();
					fenlwei(fenlei_size);
					// This local sp is the "sharetime" file, not the default preferences field.
					SharedPreferences sp = getSharedPreferences("sharetime",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor e1 = sp.edit();
					e1.remove("value1");
					// Stores the first entry's countdown under "value1" in "sharetime", when
					// btnlist2 holds an entry.
					if (btninfo2.size() > 0) {
						e1.putString("value1", btninfo2.get(0).getCountDown());
					}
					e1.commit();
					miaoshaadapter = new Miaosha_gridAdapter(context,
							btninfo2, huodong_xl);
					huodong_xl.setAdapter(miaoshaadapter);
				}

				// 活动列表
				Log.e("result.activitylist", "" + result.activitylist);
				// A missing activity list clears the rows instead of keeping the old ones.
				if (result.activitylist != null) {
					huodonginfo.clear();
					huodonginfo.addAll(result.activitylist);
					mAdapter = new ListViewHAdapterr(
							context, huodonginfo);
					tuijianlist.setAdapter(mAdapter);
				} else {
					huodonginfo.clear();
					mAdapter = new ListViewHAdapterr(
							context, huodonginfo);
					tuijianlist.setAdapter(mAdapter);
				}

				// 设置滑动条滚动到顶部
				abscroll.smoothScrollTo(0, 0);
			} else if (result != null && result.state == 5) {
				// Reloads the page and shows the server message; only a message equal to the
				// guanzhuchenggong string opens the choujiang dialog.
				loading();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
						.show();
				if (result.msg.equals(getString(R.string.guanzhuchenggong))) {
					choujiang();
				}

			} else if (result != null && result.state == 6) {
				// Assumes the category popup exists, since add_customer is reached only from it or
				// from the swipe action that opens it.
				popuWindow2.dismiss();
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
						.show();
			} else if (result != null && result.state == 9) {
				// Appends to customerinfo, which initPopupWindow1 cleared; each row maps the name
				// to ItemTitle and the id to ItemText.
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
				// 生成适配器的Item和动态数组对应的元素
				SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem,// 数据源
						R.layout.leftmenu_item,// ListItem的XML实现
						new String[] { "ItemImage", "ItemTitle", "ItemText" },
						new int[] { R.id.img, R.id.text, R.id.ItemText });
				popuwindow_list.setAdapter(listItemAdapter);
				Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Covers null replies and any state not handled above, and closes the category
				// popup if one was created.
				Toast.makeText(context, R.string.jiazaishibai,
						Toast.LENGTH_SHORT).show();
				if (popuWindow2 != null)
					popuWindow2.dismiss();
			}
			// Runs after every branch, so any reply or failure closes the loading dialog.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * Offers to open ShakenewActivity; like back it uses getParent() as the dialog context.
	 */
	public void choujiang() {
		new AlertDialog.Builder(getParent())
				.setTitle(R.string.tishi)
				.setMessage("关注成功获得一次摇奖机会")
				.setPositiveButton("立即前往",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Intent intent = new Intent(context,
										ShakenewActivity.class);
								startActivity(intent);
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
	 * Featured merchant entries; MyThreadd reads indexes 0 to 2 from this list on its own thread.
	 */
	private List<ShangjiaListInfo> info = new ArrayList<ShangjiaListInfo>();
	private List<Homehuodong> huodonginfo = new ArrayList<Homehuodong>();

	/**
	 * Entries of the first category grid; its click listener reads codes from the item views.
	 */
	private List<Shouyefenlei_gridInfo> btninfo = new ArrayList<Shouyefenlei_gridInfo>();
	/**
	 * Entries of the second grid; its click listener reads getCountDown by position.
	 */
	private List<Shouyefenlei_gridInfo> btninfo2 = new ArrayList<Shouyefenlei_gridInfo>();

	/**
	 * Current slot worker; replaced in onPostExecute once isstop shows it has run.
	 */
	MyThreadd my;

	private Vibrator mVibrator01 = null;

	/**
	 * Swipe adapter over the list passed in, which is the activity's huodonginfo, so clearing that
	 * list also empties this adapter's data.
	 */
	public class ListViewHAdapterr extends BaseSwipeAdapter {

		private Context mContext;
		List<Homehuodong> homehuodonglistinfo;
		private AsyncImageLoader asyncImageLoader;

		public ListViewHAdapterr(Context mContext,List<Homehuodong> homehuodonglistinfo) {
			this.mContext = mContext;
			this.homehuodonglistinfo = homehuodonglistinfo;
			// Each adapter builds its own image loader over the cache manager's memory and file
			// caches.
			ImageCacheManager cacheMgr = new ImageCacheManager(mContext);
			asyncImageLoader = new AsyncImageLoader(mContext,
					cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Every row's swipe layout carries the id swipe.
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
			Homehuodong imageAndText = homehuodonglistinfo.get(position);
			ImageView guanzhu_img = ((ImageView) convertView
					.findViewById(R.id.guanzhu_img));
			TextView begin_time = (TextView) convertView
					.findViewById(R.id.huodong_listitem_tv_begin_time_format);
			TextView activity_flag = ((TextView) convertView
					.findViewById(R.id.activity_flag));

			TextView address = (TextView) convertView
					.findViewById(R.id.huodong_listitem_tv_address_format);
			TextView txtcode = (TextView) convertView
					.findViewById(R.id.activity_id);
			TextView remark = (TextView) convertView
					.findViewById(R.id.huodong_listitem_tv_sub_name);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.huodong_listitem_iv_img);

			// 赋值

			String imageUrl = sp.getString("http://22.37.17.249:8080", "")
					+ imageAndText.getActivity_picture();
			imageView.setTag(imageUrl);
			if (imageAndText.getActivity_picture() == null) {
				imageView.setImageResource(R.drawable.nopic);
			} else {
				Bitmap bmp = asyncImageLoader.loadBitmap(imageView, imageUrl,
						true);
				if (bmp == null)
					imageView.setImageResource(R.drawable.nopic);
				else
					imageView.setImageBitmap(bmp);
			}
			// Flag "1" uses new_guanzhuo and any other value new_guanzhup; getFlag must not return
			// null.
			if (imageAndText.getFlag().equals("1")) {
				guanzhu_img.setBackgroundResource(R.drawable.new_guanzhuo);
			} else {
				guanzhu_img.setBackgroundResource(R.drawable.new_guanzhup);
			}
			// The flag and id are written into the row's views so the list listeners can read them
			// back.
			activity_flag.setText(imageAndText.getFlag());
			// Hidden; the id stays in the view as data.
			txtcode.setVisibility(View.GONE);
			txtcode.setText(imageAndText.getActivity_id());

			 SwipeLayout swipeLayout = (SwipeLayout) convertView
			 .findViewById(getSwipeLayoutResourceId(position));
			 // The delete action is hidden in every row.
			 swipeLayout.findViewById(R.id.delete).setVisibility(View.GONE);
			 // Captured as finals so each row's buttons send that row's id and flag rather than
			 // the shared fields.
			 final String act_id =  (String) txtcode.getText();
			 final String act_flag = (String) activity_flag.getText();
			 swipeLayout.findViewById(R.id.guangzhu).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Same 30003 request as the popup's follow button, but with this row's values
					// and without closing any popup.
					user_id = sp.getString("userid", "");
					if (user_id.equals("")) {
						Intent intent = new Intent(context, DengluActivity.class);
						startActivityForResult(intent, REQUESTDL_CODE);
					} else {
						show();
						Map<String, Object> maps = null;
						Map<String, String> head = new HashMap<String, String>();
						Map<String, String> data = null;
						head = hd.hd(context);
						head.put("trans_code", "30003");
						data = new HashMap<String, String>();
						data.put("user_id", user_id);
						data.put("activity_id", act_id);
						data.put("flag", act_flag);
						maps = new HashMap<String, Object>();
						maps.put("head", head);
						// 添加json数据
						maps.put("data", data);
						// 创建Gson对象
						Gson gson = new GsonBuilder().create();
						String json1 = gson.toJson(maps);
						Map<String, String> map = new HashMap<String, String>();
						map.put("json", json1);
						System.out.println(json1);
						// 创建异步对象，并传入请求参数
						new SHOUYEchaxun().execute(map);
					}

				}
			});
			swipeLayout.findViewById(R.id.zidingyi).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					user_id = sp.getString("userid", "");
					// Sets activityid so add_customer, reached from the popup, sends this row's
					// id.
					activityid = act_id;
					if (user_id.equals("")) {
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
			return homehuodonglistinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}
	}
}
