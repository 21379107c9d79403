/*
 * Single-choice form of the tag grid: one child tag of the parent named in the intent can be
 * picked and submitted. loading sends trans_code 40062, and the reply handler fills the grid, then
 * marks a required tag as picked. Tapping a cell replaces tagidlist with that cell's id and moves
 * the adapter's one selected position. The confirm button sends tagidlist in a 40063 request
 * through the same task, and the cancel button is hidden.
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

public class BQtwoDXActivity extends Activity {
	private GridView gridView;
	private BQtwoDXActivity context;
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
	 * Holds the one chosen id. It is "id," after the load picks a required tag, and plain "id"
	 * after a tap.
	 */
	private String tagidlist = "";
	private static LayoutInflater inflater = null;
	private List<BQoneInfo> info = new ArrayList<BQoneInfo>();
	private ImageButton mbutton;
	private float density = 1;
	private Button middle_btnback;
	private String txttile;
	/**
	 * Assigned only after a successful reply. Grid taps call it, and none can come earlier because
	 * the grid has no items until then.
	 */
	BQtwodxgridAdapter myadapter;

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
		// init must run before loading, because it creates progressDialog and reads user_id, which
		// loading uses.
		this.init();
		this.loading();
	}

	void init() {
		progressDialog = new Dialog(context, R.style.progress_dialog);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid", "");
		btqr = (Button) findViewById(R.id.bqqr);
		btqx = (Button) findViewById(R.id.bqquxuan);
		// Hidden, so this screen offers confirm and back only.
		btqx.setVisibility(View.GONE);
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
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads the id from the tapped cell's id label and makes it the whole selection,
				// with no trailing comma.
				TextView tag = (TextView) arg1.findViewById(R.id.bqtwo_id);
				tagidlist = (String) tag.getText();
				// notifyDataSetChanged redraws every cell, so the previously picked cell loses its
				// highlight.
				myadapter.setSeclection(arg2);
				myadapter.notifyDataSetChanged();

			}
		});

		btqr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				choose();

			}
		});
	}

	void choose() {
		this.show();
		// Uses the same envelope as loading, with trans_code 40063 and the chosen tagidlist added
		// to data.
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

	class BIAOQIANchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... maps) {
			ResponseInfo dt = null;
			try {
				// Any exception is swallowed and leaves dt null, which leads to the failure toast.
				dt = RequestUtil.ysh(context, maps[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dt;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			if (result != null && result.state == 1) {
				info.addAll(result.objlist);
				// The adapter is created before the loop so that setSeclection below has a target.
				myadapter = new BQtwodxgridAdapter(info, gridView);
				gridView.setAdapter(myadapter);
				// Each required tag overwrites both tagidlist and the selected position, so the
				// last required tag in info wins. For example, required tags at positions 2 and 5
				// leave position 5 and "id5,".
				for (int i = 0; i < info.size(); i++) {
					if (info.get(i).getRequired().equals("1")) {
						tagidlist = info.get(i).getTag_id()+",";
						myadapter.setSeclection(i);
						myadapter.notifyDataSetChanged();
					}
				}
			} else if (result != null && result.state == 5) {
				// State 5 closes the screen, and the dialog below is dismissed on every outcome.
				finish();
			} else {
				Toast.makeText(context, R.string.jiazaishibai,
						Toast.LENGTH_SHORT).show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	public class BQtwodxgridAdapter extends ArrayAdapter<BQoneInfo> {
		private GridView gridView;
		/**
		 * Position drawn as selected; -1 means none.
		 */
		private int clickTemp = -1;

		public BQtwodxgridAdapter(List<BQoneInfo> dyinfo, GridView gridView) {
			super(context, 0, dyinfo);
			this.gridView = gridView;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Only stores the position; the caller must call notifyDataSetChanged to redraw.
		 */
		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			Activity context = (Activity) getContext();
			GdCache gcache;
			if (view == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				view = inflater.inflate(R.layout.bqtwodx, null);
				// Cells are density*70 pixels square, i.e. 70 dp.
				view.setLayoutParams(new AbsListView.LayoutParams(
						(int) (density * 70), (int) (density * 70)));
				gcache = new GdCache(view);
				view.setTag(gcache);
			} else {
				gcache = (GdCache) view.getTag();
			}
			BQoneInfo bn = getItem(position);
			final TextView txt = gcache.getTxt();
			final TextView tag = gcache.getTagid();
			final LinearLayout liner = gcache.getBqtwodxlay();
			txt.setText(bn.getTag_name());
			tag.setText(bn.getTag_id());
			// The clickTemp check below sets the background and text colour again in both
			// branches. So only the selected position ends up highlighted, whatever required says.
			if (bn.getRequired().equals("1")) {
				liner.setBackgroundResource(R.drawable.bq_twopress);
				txt.setTextColor(Color.WHITE);
			}
			if (clickTemp == position) {
				liner.setBackgroundResource(R.drawable.bq_twopress);
				txt.setTextColor(Color.WHITE);
			} else {
				liner.setBackgroundResource(R.drawable.bq_twonom);
				txt.setTextColor(getResources().getColor(R.color.bqtxt));
			}
			return view;
		}

		/**
		 * Looks up each child view on first request and keeps it, so findViewById runs at most
		 * once per child per cell.
		 */
		class GdCache {
			private View baseView;
			private TextView txt;
			private TextView tagid;
			private LinearLayout bqtwodxlay;

			public GdCache(View view) {
				baseView = view;
			}

			public LinearLayout getBqtwodxlay() {
				if (bqtwodxlay == null) {
					bqtwodxlay = (LinearLayout) baseView
							.findViewById(R.id.bqtwodxlay);
				}
				return bqtwodxlay;
			}

			public TextView getTagid() {
				if (tagid == null) {
					tagid = (TextView) baseView.findViewById(R.id.bqtwo_id);
				}
				return tagid;
			}

			public TextView getTxt() {
				if (txt == null) {
					txt = (TextView) baseView.findViewById(R.id.bqtwo_dx);
				}
				return txt;
			}
		}

	}
}
