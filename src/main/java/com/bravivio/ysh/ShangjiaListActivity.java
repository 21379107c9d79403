/*
 * Shows the user's merchants as a list loaded ten at a time. onCreate builds the views in init and
 * requests page 1 with trans_code 30001 under a progress dialog. The scroll listener asks for the
 * next page when the end of the list is visible, no request is running and current_page is below
 * pagetotal. Each SHANGJIAchaxun reply appends rows to info, takes both page counters from the
 * server and refreshes the adapter. isloading, task and the counters are shared by the listener
 * and the task, all touched on the UI thread.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.adapter.ShangjiaListAdapter;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.domain.ShangjiaListInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangjiaListActivity extends Activity{
    /**
     * Replaced in onCreate by the "title" intent extra. getStringExtra gives null when the extra
     * is absent, and the title view then shows no text.
     */
    private String title = "关注商户";
	private ShangjiaListActivity context;
	private Button middle_back;
	private TextView title_middle_text;
	private GridView huodong_gridview;
	private RelativeLayout title_middle_btnback;
	Dialog progressDialog;
	public SharedPreferences sp;
	private String user_id;

	private HEAD hd = new HEAD();
	
	private List<ShangjiaListInfo> info = new ArrayList<ShangjiaListInfo>();
	
	private ListView             huodong_list;
	private AsyncTask            task;
	private ShangjiaListAdapter  Meradapter;
	/**
	 * Set true in onPreExecute and false in onPostExecute, so the scroll listener sends at most
	 * one page request at a time.
	 */
	private boolean isloading = false;
	private View listview_footview;
	/**
	 * Both start at 1, so scrolling requests nothing until a reply reports more than one page.
	 */
	int current_page = 1;
	int pagetotal = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context=this;
		setContentView(R.layout.huodonglist);
		Intent in=getIntent();
		if (in!=null) {
            title = in.getStringExtra("title");
        }
		init ();
		info.clear();
		huodong_list=null;
		huodong_gridview=null;
		Meradapter.notifyDataSetChanged();

		// On first creation task is still null, so this call changes nothing.
		stopTask();
		show();
		Map<String, String> ma = new HashMap<String, String>();
		Map<String, String> head = hd.hd(context);
		head.put("trans_code", "30001");
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", user_id);
		data.put("page_size", "10");
		data.put("current_page", current_page+"");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("head", head);
		map.put("data", data);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(map);
		ma.put("json", json);
		task=new SHANGJIAchaxun().execute(ma);			
		LocationApplication.getInstance().addActivity(this);
	}
	/**
	 * Cancels with interruption and clears the field, but only when the task is not already
	 * cancelled; a cancelled task keeps its reference.
	 */
	public void stopTask(){
		if (task!=null) {
			if (task.isCancelled()==false) {
				task.cancel(true);
				task=null;
			}
		}
	}
	public void show(){
	    // A new dialog is made on each call, and the field keeps the latest one for onPostExecute
	    // to dismiss.
	    progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView tv=(TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
		tv.setText(R.string.mailijiazai);
		progressDialog.show();
	}
	void init (){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_id = sp.getString("userid","");
		huodong_gridview=(GridView)findViewById(R.id.huodong_gridview);
		huodong_gridview.setVisibility(View.GONE);
		middle_back=(Button)findViewById(R.id.middle_btnback);
		title_middle_text=(TextView)findViewById(R.id.title_middle_text);
		title_middle_text.setText(title);
		middle_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                ShangjiaListActivity.this.finish();
			}
		});
		title_middle_btnback=(RelativeLayout)findViewById(R.id.title_middle_btnback);
		title_middle_btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                ShangjiaListActivity.this.finish();
			}
		});
		huodong_list=(ListView) findViewById(R.id.huodong_list);
		huodong_list.setDivider(new ColorDrawable(getResources().getColor(R.color.gray0)));
		huodong_list.setDividerHeight(1);
		// The footer spinner is shown by onPreExecute and hidden by onPostExecute; INVISIBLE keeps
		// its row height, so the list does not jump.
		listview_footview = getLayoutInflater().inflate(R.layout.listview_footview_progressbar, null);
		listview_footview.setVisibility(View.INVISIBLE);
		huodong_list.addFooterView(listview_footview);
		huodong_list.setFooterDividersEnabled(false);
		huodong_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer row, so this is true once the footer is on
				// screen. It is also true at first layout when every row fits.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					if (!isloading && current_page < pagetotal) {

						Map<String, String> ma = new HashMap<String, String>();
					    Map<String, String> head = hd.hd(context);
						head.put("trans_code", "30001");
						Map<String, String> data = new HashMap<String, String>();
						data.put("user_id", user_id);
						data.put("page_size","10");
						// The next page is requested without advancing the counter, e.g. page 1 of 3
						// requests page 2. onPostExecute then sets it to the page the server
						// reports, so a failed page is requested again.
						data.put("current_page",(current_page + 1) + "");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("head", head);
						map.put("data", data);
						Gson gson = new GsonBuilder().create();
						String json = gson.toJson(map);
						ma.put("json", json);
						task=new SHANGJIAchaxun().execute(ma);
					}
				} else {
					return;
				}
			}
		});
		huodong_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击底部加载栏时不跳转
				if (position >= info.size()) {
					return;
				}
				// Id and name come from the clicked row's own text views, not from info.
				String merid = ((TextView) view.findViewById(R.id.mer_id))
						.getText().toString();
				String title = ((TextView) view.findViewById(R.id.mer_listitem_tv_sub_name))
						.getText().toString();
				Intent intent = new Intent(context, HuodongListActivity.class);
				intent.putExtra("merid", merid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		Meradapter=new ShangjiaListAdapter(context, info, huodong_list);
		huodong_list.setAdapter(Meradapter);
		
	}
	class SHANGJIAchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listview_footview.setVisibility(View.VISIBLE);
			isloading = true;
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo result = null;
			try {
				result = RequestUtil.ysh(context, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			listview_footview.setVisibility(View.INVISIBLE);
			isloading = false;
			// Cleared so that stopTask has nothing left to cancel once this reply has been
			// handled.
			task = null;
			if (result!=null&&result.state == 1) {
				// Rows are appended, never replaced, so the list grows page by page. parseInt
				// throws NumberFormatException if pagetotal or page is not numeric.
				info.addAll(result.objlist);
				pagetotal=Integer.parseInt(result.pagetotal);
				current_page=Integer.parseInt(result.page);
				Meradapter.notifyDataSetChanged();
			} else {
				// On failure the counters stay the same, so scrolling to the end again asks for
				// the same page.
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
            }
			// Also runs after later page replies, when the dialog from onCreate has already been
			// dismissed.
			if(progressDialog!=null){
                progressDialog.dismiss();
            }
		}
	}

}
