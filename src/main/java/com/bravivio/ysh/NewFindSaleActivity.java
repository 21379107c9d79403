/*
 * Shows a home screen that loads up to four business-area names from the server and opens listing
 * screens when a tile is tapped. Each onResume clears the four labels and calls loading, which
 * shows the progress dialog and sends a request through SHANGQUANchaxun on a background thread. On
 * success onPostExecute refills info, sets the bottom image and fills the labels. onClick uses
 * those labels as guards before it reads info by position, and the search button passes the typed
 * text to SearchActivity. init must run in onCreate first, because loading and show rely on the
 * dialog, preferences and views it sets up.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.Merchantround_list_Info;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFindSaleActivity extends Activity implements
		View.OnClickListener {
	private NewFindSaleActivity context;
	/**
	 * Filled only by a successful SHANGQUANchaxun. Positions 0 to 3 back sq_txtone to sq_txtfour, and
	 * onClick reads them by those positions.
	 */
	private List<Merchantround_list_Info> info = new ArrayList<Merchantround_list_Info>();
	private ImageView home_index_shangquan1, home_index_shangquan2,
			home_index_shangquan3, home_index_shangquan4, home_index_quanbu,
			home_index_yule, home_index_meishi, home_index_chuxing,
			home_index_gengduo, home_index_jiudian, zhaoyouhui_bottom_img;
	private ImageButton sou_icon;
	/**
	 * Created once in init and reused by show for every load; onPostExecute dismisses it whether
	 * the request succeeds or fails.
	 */
	Dialog progressDialog;
	private HEAD hd = new HEAD();
	private TextView sq_txtone, sq_txttwo, sq_txtthree, sq_txtfour, test_edit;
	private String citynow;// 当前选择的城市
	private String location;// 获取到的城市
	private Button title_btn;
	/**
	 * Assigned in init; loading reads the city keys from it and onPostExecute reads the image URL
	 * prefix from it.
	 */
	public SharedPreferences sp;
	// 图片专用缓存
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.new_newyouhui);
		init();
		LocationApplication.getInstance().addActivity(this);
	}

	// 商圈查询
	class SHANGQUANchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo resultData;
			try {
				resultData = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				resultData = null;
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// Only state 1 counts as success; a null result or any other state takes the toast
			// branch.
			if (result != null && result.state == 1) {
				// Clearing before addAll makes info hold exactly the latest response, so positions
				// 0 to 3 match the labels set below.
				info.clear();
				info.addAll(result.activitylist);
				// The prefix comes from preferences and is empty if nothing is stored, so the URL
				// is then just the relative picture path.
				String imageUrl = sp.getString("http://22.37.17.249:8080", "")+ result.merchantpicture_url;
				if (result.merchantpicture_url == null) {
					zhaoyouhui_bottom_img.setImageResource(R.drawable.nopic);
				} else {
					// The loader is given the target view as well as the URL; when it returns null
					// the placeholder is shown for now.
					Bitmap bmp = asyncImageLoader.loadBitmap(
							zhaoyouhui_bottom_img, imageUrl, true);
					// 如果没有图片，则显示默认
					if (bmp == null) {
						zhaoyouhui_bottom_img.setImageResource(R.drawable.nopic);
					} else {
						zhaoyouhui_bottom_img.setImageBitmap(bmp);
					}
				}
				// Only as many labels as there are entries get filled; with two entries,
				// sq_txtthree and sq_txtfour stay empty from onResume, so taps on tiles 3 and 4 do
				// nothing.
				if (info.size() > 0) {
					sq_txtone.setText(info.get(0).getMerchantround_id());
				}
				if (info.size() > 1) {
					sq_txttwo.setText(info.get(1).getMerchantround_id());
				}
				if (info.size() > 2) {
					sq_txtthree.setText(info.get(2).getMerchantround_id());
				}
				if (info.size() > 3) {
					sq_txtfour.setText(info.get(3).getMerchantround_id());
				}
			} else {
				// On failure info keeps any older entries, but the labels stay cleared, so the
				// tile guards in onClick still block them.
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			// Runs after both branches so the dialog opened by loading is always closed.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the labels before each reload disables the area tiles until fresh data arrives,
		// since onClick checks label text before indexing info.
		sq_txtfour.setText("");
		sq_txtthree.setText("");
		sq_txttwo.setText("");
		sq_txtone.setText("");
		loading();

	}

	// 加载商圈信息
	void loading() {
		show();
		// citynow falls back to the detected location when no city has been chosen.
		location = sp.getString("citylocation", "");
		citynow = sp.getString("citynow", "");
		if (citynow.equals("")) {
			citynow = location;
		}
		Map<String, String> maphead = new HashMap<String, String>();
		// The map from hd.hd replaces the empty one, and the transaction code is then added to it.
		maphead = hd.hd(context);
		maphead.put("trans_code", "20001");
		Map<String, String> mapdata = new HashMap<String, String>();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
				.create();
		// Produces an object of the form {"head":{...,"trans_code":"20001"},"data":{}}, which is
		// sent as the single "json" entry.
		String json1 = gson.toJson(maps);
		Map map = new HashMap<String, String>();
		map.put("json", json1);
		Log.e("json1", json1);
		// The result comes back on the UI thread in onPostExecute.
		new SHANGQUANchaxun().execute(map);
	}

	/**
	 * Depends on progressDialog having been created in init; each call reapplies the layout and
	 * message to the same dialog.
	 */
	public void show() {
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
	 * The dialog and preferences are created here so that the first onResume can call loading
	 * safely.
	 */
	void init() {
		ImageCacheManager cacheMgr = new ImageCacheManager(context);
		asyncImageLoader = new AsyncImageLoader(context,
				cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		sou_icon = (ImageButton) findViewById(R.id.sou_icon);
		test_edit = (TextView) findViewById(R.id.test_edit);
		title_btn = (Button) findViewById(R.id.title_btn);
		title_btn.setVisibility(View.GONE);
		zhaoyouhui_bottom_img = (ImageView) findViewById(R.id.zhaoyouhui_bottom_img);
		progressDialog = new Dialog(context, R.style.progress_dialog);

		home_index_shangquan1 = (ImageView) findViewById(R.id.home_index_shangquan1);
		home_index_shangquan1.setOnClickListener(this);
		home_index_shangquan2 = (ImageView) findViewById(R.id.home_index_shangquan2);
		home_index_shangquan2.setOnClickListener(this);
		home_index_shangquan3 = (ImageView) findViewById(R.id.home_index_shangquan3);
		home_index_shangquan3.setOnClickListener(this);
		home_index_shangquan4 = (ImageView) findViewById(R.id.home_index_shangquan4);
		home_index_shangquan4.setOnClickListener(this);
		home_index_quanbu = (ImageView) findViewById(R.id.home_index_quanbu);
		home_index_quanbu.setOnClickListener(this);
		home_index_yule = (ImageView) findViewById(R.id.home_index_yule);
		home_index_yule.setOnClickListener(this);
		home_index_jiudian = (ImageView) findViewById(R.id.home_index_jiudian);
		home_index_jiudian.setOnClickListener(this);
		home_index_chuxing = (ImageView) findViewById(R.id.home_index_chuxing);
		home_index_chuxing.setOnClickListener(this);
		home_index_meishi = (ImageView) findViewById(R.id.home_index_meishi);
		home_index_meishi.setOnClickListener(this);
		home_index_gengduo = (ImageView) findViewById(R.id.home_index_gengduo);
		home_index_gengduo.setOnClickListener(this);
		sq_txtfour = (TextView) findViewById(R.id.sq_txtfour);
		sq_txtone = (TextView) findViewById(R.id.sq_txtone);
		sq_txtthree = (TextView) findViewById(R.id.sq_txtthree);
		sq_txttwo = (TextView) findViewById(R.id.sq_txttwo);
		sou_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is trimmed to empty and rejected with a toast instead of
				// starting a search.
				String activityname = test_edit.getText().toString().trim();
				if (activityname.equals("")) {
					Toast.makeText(context, R.string.shurusousuoneirong, Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("activityname", activityname);
					intent.putExtra("title", getString(R.string.guanyu) + activityname);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The six category tiles always open BillboardActivity with a fixed title, while the four
		// area tiles open it only when their label holds text.
		switch (v.getId()) {
		case R.id.home_index_yule:
			intent = new Intent(context, BillboardActivity.class);
			intent.putExtra("title", "娱乐");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.home_index_jiudian:
			intent = new Intent(context, BillboardActivity.class);
			intent.putExtra("title", "酒店");
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.home_index_meishi:
			intent = new Intent(context, BillboardActivity.class);
			intent.putExtra("title", "美食");
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.home_index_quanbu:
			intent = new Intent(context, BillboardActivity.class);
			intent.putExtra("title", "全部");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.home_index_chuxing:
			intent = new Intent(context, BillboardActivity.class);
			intent.putExtra("title", "生活");
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.home_index_gengduo:
			intent = new Intent(context, BillboardActivity.class);
			intent.putExtra("title", "更多");
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.home_index_shangquan1:
			// A non-empty label means onPostExecute filled it from info, so info has at least that
			// many entries at this point.
			if (!sq_txtone.getText().toString().equals("")) {
				intent = new Intent(context, BillboardActivity.class);
				intent.putExtra("title", info.get(0).getMerchantround_id());
				// SQpost passes the area's position in info along with its name.
				intent.putExtra("SQpost", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.home_index_shangquan2:
			if (!sq_txttwo.getText().toString().equals("")) {
				intent = new Intent(context, BillboardActivity.class);
				intent.putExtra("title", info.get(1).getMerchantround_id());
				intent.putExtra("SQpost", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.home_index_shangquan3:
			if (!sq_txtthree.getText().toString().equals("")) {
				intent = new Intent(context, BillboardActivity.class);
				intent.putExtra("title", info.get(2).getMerchantround_id());
				intent.putExtra("SQpost", 2);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.home_index_shangquan4:
			if (!sq_txtfour.getText().toString().equals("")) {
				intent = new Intent(context, BillboardActivity.class);
				intent.putExtra("title", info.get(3).getMerchantround_id());
				intent.putExtra("SQpost", 3);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		back();
	}

	// 退出
	public void back() {
		// The dialog is built on the parent activity, so this screen expects to run inside a host
		// activity.
		new AlertDialog.Builder(getParent()).setTitle(R.string.tishi)
				.setMessage(R.string.quedingtuichuchengxu)
				.setPositiveButton(R.string.btn_queren,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
								// Confirming closes the activities registered with
								// LocationApplication and then ends the process.
								LocationApplication.getInstance().exit();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						})
				.setNegativeButton(R.string.btn_quxiao,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
								/* User clicked Cancel */

							}
						}).show();
	}

}
