/*
 * Shows the child tags of one parent tag as a grid of check boxes and sends the user's choice back
 * to the server. onCreate reads the parent id and title from the intent, init wires the buttons,
 * and loading posts a 40062 request whose reply fills the grid through BIAOQIANchaxun. The field
 * tagidlist is the shared state: a comma-terminated list of ids, seeded on load with the required
 * tags, edited by each cell's check box listener, and sent by choose in a 40063 request. Both
 * requests run through the same task, so both replies pass through one handler.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.BQoneInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BQtwoActivity extends Activity {
	private GridView gridView;
	private BQtwoActivity context;
	public SharedPreferences sp;
	Dialog progressDialog;
	private TextView txt;
	private TextView title_middle_text;
	private String tagid;
	private HEAD hd = new HEAD();
	private String user_id;
	private Button btqr;
	private Button btqx;
	/**
	 * Comma-terminated list of selected tag ids, e.g. "12,15,". It starts empty; the load reply
	 * appends required ids and the check boxes append or remove single ids.
	 */
	private String tagidlist = "";
	private static LayoutInflater inflater = null;
	/**
	 * Backs the grid adapter; each successful reply appends its objlist here.
	 */
	private List<BQoneInfo> info = new ArrayList<BQoneInfo>();
	private ImageButton mbutton;
	/**
	 * Screen density read in onCreate, used to size cells at 70 dp; stays 1 until then.
	 */
	private float density = 1;
	private Button middle_btnback;
	private String txttile;
	String checkon = "";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.bqtwo);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		density = dm.density;
		Intent in = getIntent();
		if (in != null) {
			tagid = in.getStringExtra("tagid");
			txttile = in.getStringExtra("txt");
		}
		// init must run before loading, because it creates progressDialog and reads user_id, both
		// of which loading uses.
		this.init();
		this.loading();
	}

	void init() {
		progressDialog = new Dialog(context, R.style.progress_dialog);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Empty string when no user id has been stored.
		user_id = sp.getString("userid", "");
		btqr = (Button) findViewById(R.id.bqqr);
		btqx = (Button) findViewById(R.id.bqquxuan);
		gridView = (GridView) findViewById(R.id.bqone_grid);
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText(txttile);
		middle_btnback = (Button) findViewById(R.id.middle_btnback);
		middle_btnback.setBackgroundResource(R.drawable.bqback_btn);
		middle_btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// Taps on a cell do nothing; selection is handled by each cell's check box listener in
		// getView.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		btqr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				choose();

			}
		});
		btqx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cancel button replaces the whole selection with the parent tag id itself. It
				// then submits that through the same 40063 request as confirm.
				tagidlist = tagid;
				choose();

			}
		});
	}

	/**
	 * Sets up the dialog content again on each call. The dialog is cancelable, but onPostExecute
	 * still dismisses it if the user backs out first.
	 */
	public void show() {
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView tv = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		tv.setText(R.string.mailijiazai);
		progressDialog.show();

	}

	/**
	 * 加载
	 */
	void loading() {
		this.show();
		Map<String, String> loadingmap = new HashMap<String, String>();
		// Request body is {"head": header map from hd plus trans_code 40062, "data": {user_id,
		// tag_id}}, serialized with Gson and handed to the task under the single key "json".
		Map<String, String> maphead = hd.hd(context);
		maphead.put("trans_code", "40062");
		System.out.println(user_id);
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		mapdata.put("tag_id", tagid);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		Log.e("dd", json1);
		new BIAOQIANchaxun().execute(map);
	}

	/**
	 * Uses the same envelope as loading, with trans_code 40063 and the current tagidlist added to
	 * data; its reply goes through the same onPostExecute as the load.
	 */
	void choose() {
		this.show();
		Map<String, String> loadingmap = new HashMap<String, String>();
		Map<String, String> maphead = hd.hd(context);
		maphead.put("trans_code", "40063");
		System.out.println(user_id);
		Map<String, String> mapdata = new HashMap<String, String>();
		mapdata.put("user_id", user_id);
		mapdata.put("tag_id", tagid);
		mapdata.put("tagidlist", tagidlist);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		Map<String, String> map = new HashMap<String, String>();
		map.put("json", json1);
		Log.e("dd", json1);
		new BIAOQIANchaxun().execute(map);
	}

	/**
	 * Runs one request off the main thread and applies the reply back on it.
	 */
	class BIAOQIANchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... maps) {
			ResponseInfo dt = null;
			try {
				// Any exception is swallowed and leaves dt null, which onPostExecute treats as a
				// failure.
				dt = RequestUtil.ysh(context, maps[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dt;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// State 1 is success and state 5 closes the screen; anything else, including a null
			// result, shows the load-failure toast.
			if (result != null && result.state == 1) {
				info.addAll(result.objlist);
				// Scans all of info, so the id of every required tag is appended and that cell
				// starts checked when drawn.
				for (int i = 0; i < info.size(); i++) {
					if (info.get(i).getRequired().equals("1")) {
						tagidlist = tagidlist
								+ info.get(i).getTag_id() + ",";
					}
				}
				// A new adapter is built over info on every successful reply.
				BQtwogridAdapter ad = new BQtwogridAdapter(info, gridView);
				gridView.setAdapter(ad);
			} else if (result != null && result.state == 5) {
				finish();
			} else {
				Toast.makeText(context, R.string.jiazaishibai,
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every outcome, including state 5.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Binds each BQoneInfo to a square cell holding a check box and an id label.
	 */
	public class BQtwogridAdapter extends ArrayAdapter<BQoneInfo> {
		private GridView gridView;

		public BQtwogridAdapter(List<BQoneInfo> dyinfo, GridView gridView) {
			super(context, 0, dyinfo);
			this.gridView = gridView;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			Activity context = (Activity) getContext();
			GdCache gcache;
			if (view == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				view = inflater.inflate(R.layout.bqtwo_item, null);
				// Cells are density*70 pixels square, e.g. 140 x 140 at density 2.
				view.setLayoutParams(new AbsListView.LayoutParams(
						(int) (density * 70), (int) (density * 70)));
				gcache = new GdCache(view);
				// GdCache is stored as the view tag, so a recycled cell reuses the children it
				// already looked up.
				view.setTag(gcache);
			} else {
				gcache = (GdCache) view.getTag();
			}
			BQoneInfo bn = getItem(position);
			final CheckBox box = gcache.getBox();
			final TextView tag = gcache.getTagid();
			final LinearLayout liner = gcache.getBqtwolay();
			box.setText(bn.getTag_name());
			tag.setText(bn.getTag_id());
			// A cell shows checked and highlighted exactly when its id is in tagidlist, which starts
			// with the required tags. The old listener of a recycled cell is dropped first, so
			// setting its state adds no id.
			box.setOnCheckedChangeListener(null);
			// The leading comma lets the first id match and blocks partial matches. For example,
			// with tagidlist "13,", id 3 searches ",13," for ",3," and finds nothing.
			box.setChecked(("," + tagidlist).contains("," + bn.getTag_id() + ","));
			if (box.isChecked()) {
				System.out.println(tag.getText());
				liner.setBackgroundResource(R.drawable.bq_twopress);
				box.setTextColor(Color.WHITE);
			} else {
				liner.setBackgroundResource(R.drawable.bq_twonom);
				box.setTextColor(getResources().getColor(R.color.bqtxt));
			}
			box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (box.isChecked()) {
						System.out.println(tag.getText());
						// Checking appends "id," and unchecking removes that whole id, not the end
						// of a longer one ("13,3," less 3 is "13,"). The list stays comma-terminated.
						tagidlist = tagidlist + tag.getText().toString() + ",";
						liner.setBackgroundResource(R.drawable.bq_twopress);
						box.setTextColor(Color.WHITE);
					} else {
						// A comma is put in front so the first id is also bounded by commas, and
						// substring(1) drops it again after the replace.
						tagidlist = ("," + tagidlist).replaceAll("," + tag.getText()
								.toString() + ",", ",").substring(1);
						liner.setBackgroundResource(R.drawable.bq_twonom);
						box.setTextColor(getResources().getColor(R.color.bqtxt));
					}
				}
			});
			return view;
		}

		/**
		 * Looks up each child view on first request and keeps it, so findViewById runs at most
		 * once per child per cell.
		 */
		class GdCache {
			private View baseView;
			private CheckBox box;
			private TextView tagid;
			private LinearLayout bqtwolay;

			public GdCache(View view) {
				baseView = view;
			}

			public LinearLayout getBqtwolay() {
				if (bqtwolay == null) {
					bqtwolay = (LinearLayout) baseView
							.findViewById(R.id.bqtwolay);
				}
				return bqtwolay;
			}

			public TextView getTagid() {
				if (tagid == null) {
					tagid = (TextView) baseView.findViewById(R.id.bqtwo_id);
				}
				return tagid;
			}

			public CheckBox getBox() {
				if (box == null) {
					box = (CheckBox) baseView.findViewById(R.id.bqtwo_checkbox);
				}
				return box;
			}
		}

	}

}
