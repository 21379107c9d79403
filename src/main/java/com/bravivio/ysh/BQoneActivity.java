/*
 * Shows the user's tag categories as a grid of fixed-size cells, fetched through RequestUtil.ysh
 * with transaction code 40061 and the user id saved in default SharedPreferences. The query runs
 * from onCreate and again on every onResume, and since onResume follows onCreate a fresh start
 * sends it twice. Each successful reply replaces the info list and installs a new BQONEgridAdapter
 * over it. The adapter styles each cell by its required flag, and a tap opens BQtwoActivity or
 * BQtwoDXActivity depending on the tag's one-or-more flag, passing its id and name.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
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

/**
 * 标签1
 * 
 *
 */
public class BQoneActivity extends Activity {

	/**
	 * Same object as this; the adapter also hands it to ArrayAdapter as its context.
	 */
	private BQoneActivity context;
	private HEAD hd = new HEAD();
	private TextView title_middle_text;
	private Button middle_btnback;
	private GridView gridView;

	/**
	 * Replaced in place on each successful reply; the click listener indexes it by grid position.
	 */
	private List<BQoneInfo> info = new ArrayList<BQoneInfo>();
	Dialog progressDialog;
	public SharedPreferences sp;
	private String user_id;
	/**
	 * Read in onCreate before any adapter exists; getView multiplies the 70 unit cell size by it.
	 */
	private float density = 1;
	private static LayoutInflater inflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.bq_one);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		init();
		loading();
	}

	void init() {
		// One dialog is created here and reused by every show() call, so repeated loads do not
		// stack dialogs.
		progressDialog = new Dialog(context, R.style.progress_dialog);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once in init, so the user id sent stays the one stored when the activity was
		// created.
		user_id = sp.getString("userid", "");
		gridView = (GridView) findViewById(R.id.bqone_grid);
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText("标签分类");
		middle_btnback = (Button) findViewById(R.id.middle_btnback);
		middle_btnback.setBackgroundResource(R.drawable.bqback_btn);
		middle_btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag id and name come from the cell's own text views, which getView filled
				// from the same item.
				String tagid = (String) ((TextView) (view.findViewById(R.id.tagid)))
						.getText();
				String txt = (String) ((TextView) (view.findViewById(R.id.bqonetxt)))
						.getText();
				// A value of "1" opens BQtwoActivity and any other value opens BQtwoDXActivity;
				// both get the same extras.
				if (info.get(position).getAppOneOrMore().equals("1")) {
					Intent in = new Intent(context, BQtwoActivity.class);
					in.putExtra("tagid", tagid);
					in.putExtra("txt", txt);
					startActivity(in);
				} else {
					Intent in = new Intent(context, BQtwoDXActivity.class);
					in.putExtra("tagid", tagid);
					in.putExtra("txt", txt);
					startActivity(in);
				}
			}
		});
	}

	public void show() {
		// Sets the content view on the shared dialog again each time before showing it.
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	/*
	 * 查询标签
	 */
	void loading() {
		// Sends {"head":{...,"trans_code":"40061"},"data":{"user_id":...}} as the value of the
		// form key "json"; the reply is handled by BIAOQIANchaxun.
		show();
		Map<String, String> head = new HashMap<String, String>();
		head = hd.hd(context);
		head.put("trans_code", "40061");
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", user_id);
		Map<String, Map<String, String>> m = new HashMap<String, Map<String, String>>();
		m.put("head", head);
		m.put("data", data);
		Gson gson = new GsonBuilder().create();
		String a = gson.toJson(m);
		Map<String, String> json = new HashMap<String, String>();
		json.put("json", a);
		System.out.println(a);
		BIAOQIANchaxun biaoqianchaxun = new BIAOQIANchaxun();
		biaoqianchaxun.execute(json);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate too, and again whenever the activity comes back to the front, for
		// example after returning from BQtwoActivity.
		loading();
	}

	class BIAOQIANchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		/* 调用请求前的准备 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {

			ResponseInfo responseinfo = null;
			try {
				// Exceptions are printed and dropped, so any failure reaches onPostExecute as null
				// and shows the failure toast.
				responseinfo = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {

				e.printStackTrace();
			}

			return responseinfo;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {

			super.onPostExecute(result);

			// On state 1 the list is cleared before adding, so repeated loads replace rather than
			// duplicate tags; a new adapter is set each time instead of notifying the old one.
			if (result != null && result.state == 1) {
				info.clear();
				info.addAll(result.objlist);
				BQONEgridAdapter adapter = new BQONEgridAdapter(info, gridView);
				gridView.setAdapter(adapter);
			} else {
				/*
				 * 加载失败
				 */
				Toast.makeText(context, R.string.jiazaishibai,
						Toast.LENGTH_SHORT).show();
			}

			// The dialog is closed on both outcomes.
			if (progressDialog != null)
				progressDialog.dismiss();

		}
	}

	public class BQONEgridAdapter extends ArrayAdapter<BQoneInfo> {
		private GridView gridView;

		public BQONEgridAdapter(List<BQoneInfo> DYINFO, GridView gridView) {
			// Layout resource 0 is passed because getView inflates bqone_item itself instead of
			// relying on ArrayAdapter's default view.
			super(context, 0, DYINFO);
			this.gridView = gridView;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getContext() returns the activity given to super, so this local shadows the outer
			// field with the same object.
			final Activity context = (Activity) getContext();

			View rowView = convertView;
			GdCache viewCache;

			// Inflates and caches a holder only for a fresh cell; recycled cells reuse the GdCache
			// stored in their tag.
			if (rowView == null) {
				rowView = context.getLayoutInflater().inflate(
						R.layout.bqone_item, null);
				// Fixes each cell to 70 times density pixels square, e.g. 105 by 105 on a 1.5
				// density screen.
				rowView.setLayoutParams(new AbsListView.LayoutParams(
						(int) (70 * density), (int) (70 * density)));
				viewCache = new GdCache(rowView);
				rowView.setTag(viewCache);

			} else {

				viewCache = (GdCache) rowView.getTag();
			}
			BQoneInfo imageAndText = getItem(position);
			TextView tag = viewCache.getTagid();
			TextView txt = viewCache.getBox();
			RelativeLayout liner = viewCache.getBqonelay();
			txt.setText(imageAndText.getTag_name());
			tag.setText(imageAndText.getTag_id());
			// Required "1" gets the pressed background and white text; every other value gets the
			// normal background and the bqtxt color, so a recycled cell never keeps the previous
			// item's style.
			if (imageAndText.getRequired().equals("1") ) {
				liner.setBackgroundResource(R.drawable.bq_onepress);
				txt.setTextColor(Color.WHITE);
			} else {
				liner.setBackgroundResource(R.drawable.bq_onenom);
				txt.setTextColor(context.getResources().getColor(R.color.bqtxt));
			}

			return rowView;
		}

		/**
		 * Holds one cell's child views, each looked up by findViewById on its first request and
		 * then reused.
		 */
		class GdCache {
			private RelativeLayout bqonelay;
			private TextView tagid;
			private TextView box;
			private View baseView;

			public GdCache(View rowView) {
				baseView = rowView;
			}

			public RelativeLayout getBqonelay() {
				if (bqonelay == null) {
					bqonelay = (RelativeLayout) baseView
							.findViewById(R.id.bqonelay);
				}
				return bqonelay;
			}

			public TextView getTagid() {
				if (tagid == null) {
					tagid = (TextView) baseView.findViewById(R.id.tagid);
				}
				return tagid;
			}

			public TextView getBox() {
				if (box == null) {
					box = (TextView) baseView.findViewById(R.id.bqonetxt);
				}
				return box;
			}

		}

	}

}
