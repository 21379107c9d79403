/*
 * Shows a paged list of merchants, ten per request, fetched through RequestUtil.ysh with
 * transaction code 10003. onCreate wires the views and an adapter over the shared info list, then
 * loading() shows a progress dialog and asks for the current page. Later pages are asked for from
 * the scroll listener once the last row comes into view. Each request runs in SHANGJIAchaxun,
 * whose onPreExecute and onPostExecute toggle isloading and the footer, append rows and take
 * current_page and pagetotal from the server's reply. Tapping a merchant opens HuodongListActivity
 * with its id and name.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

/**
 * 商家列表
 *
 */
public class ALLshangjiaListActivity extends Activity{
	/**
	 * Same object as this, kept so the anonymous listeners and the inner task can pass the
	 * activity where a Context is needed.
	 */
	private ALLshangjiaListActivity context;
	private ListView huodong_list;
	private ShangjiaListAdapter Meradapter;
	private RelativeLayout title_middle_btnback;
	private TextView title_middle_text;
	private Button middle_back;
	private View listview_footview;
	private String title= "全部商家";
	private GridView huodong_gridview;
	private HEAD hd= new HEAD();
	/**
	 * Last page the server confirmed; starting at 1 makes the first request ask for page 1.
	 */
	int current_page=1;
	/**
	 * Page count reported by the server; starting at 1 means no further page is requested until
	 * the first reply raises it.
	 */
	int pagetotal=1;
	/**
	 * True from onPreExecute to onPostExecute of a request; the scroll listener checks it so only
	 * one next-page request runs at a time.
	 */
	private boolean isloading=false;
	/**
	 * Holds only requests started from the scroll listener; loading() does not store its task
	 * here.
	 */
	private AsyncTask task;
	/**
	 * The adapter reads this list directly, so rows appended here appear after
	 * notifyDataSetChanged.
	 */
	private List<ShangjiaListInfo> info= new ArrayList<ShangjiaListInfo>();
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.huodonglist);
		init();
		info.clear();
		huodong_list=null;
		huodong_gridview=null;
		
		// Must come after init(), which creates the adapter.
		Meradapter.notifyDataSetChanged();
		stopTask();
		loading();
		
		
		LocationApplication.getInstance().addActivity(this);
		
	}
	
	/**
	 * Builds the request for current_page as JSON shaped like
	 * {"head":{...,"trans_code":"10003"},"data":{"page_size":"10","current_page":"1"}} and sends
	 * it under the single form key "json".
	 */
	void loading()
	{
		show();
		Map<String, String> head= new HashMap<String,String>();
		// The header map used is the one HEAD.hd returns; the transaction code is added to it.
		head=hd.hd(context);
		head.put("trans_code", "10003");//商户列表查询
		Map<String, String> data= new HashMap<String,String>();
		data.put("page_size", "10");
		data.put("current_page", current_page+"");
		Map<String, Map<String, String>> m= new HashMap<String,Map<String, String>>();
		m.put("head", head);
		m.put("data", data);
		Gson gson =new GsonBuilder().create();
		String a=gson.toJson(m);
		Map<String, String> json= new HashMap<String,String>();
		json.put("json", a);
		
		SHANGJIAchaxun shangjiachaxun= new SHANGJIAchaxun();
		shangjiachaxun.execute(json);
	}
	
	/**
	 * 关闭AsyncTask
	 */
	public void stopTask(){
		// Cancels only a request that is still set and not yet cancelled; clearing the field lets
		// a later scroll start a new one.
		if(task!=null&&!task.isCancelled()){
			task.cancel(true);//true表示结束AsyncTask
			task=null;
		}
	}
	
	/**
	 * Builds a new dialog on every call and stores it in progressDialog, which onPostExecute
	 * dismisses.
	 */
	public void show(){
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		progressDialog.show();
	}

	void init()
	{
	
	    middle_back=(Button)findViewById(R.id.middle_btnback);
	    
	    title_middle_text=(TextView)findViewById(R.id.title_middle_text);
	    title_middle_text.setText(title);
	    huodong_gridview=(GridView)findViewById(R.id.huodong_gridview);
	    // This screen uses only the list, so the grid from the shared layout is hidden.
	    huodong_gridview.setVisibility(View.GONE);
		
	    /*
	     * 返回按钮
	     */
		title_middle_btnback=(RelativeLayout)findViewById(R.id.title_middle_btnback);
		title_middle_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
				
			}
		});
		
		
		huodong_list =(ListView)findViewById(R.id.huodong_list);
		
	    huodong_list.setDivider(new ColorDrawable(getResources().getColor(R.color.gray0)));
	    huodong_list.setDividerHeight(1);
		
		//加载进度底部栏
		listview_footview=getLayoutInflater().inflate(R.layout.listview_footview_progressbar, null);
			
		// INVISIBLE rather than GONE, so the footer keeps its height. SHANGJIAchaxun makes it visible
		// only while a page is loading.
		listview_footview.setVisibility(View.INVISIBLE);
		//设置底部加载栏
	    huodong_list.addFooterView(listview_footview);
	    // Keeps a divider from being drawn above the loading footer.
	    huodong_list.setFooterDividersEnabled(false);
		
		/*
		 * 滑动监听
		 */
		huodong_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row, counting the footer, is on screen: with 10 merchants
				// plus the footer totalItemCount is 11, so firstVisibleItem 5 with 6 visible rows
				// gives 11, and if current_page 1 is below pagetotal 3, page 2 is requested.
				if(firstVisibleItem+visibleItemCount==totalItemCount&&!isloading&&current_page<pagetotal)
				{

					Map<String, String> head= new HashMap<String,String>();
					head=hd.hd(context);
					head.put("trans_code", "10003");//商户列表查询
					Map<String, String> data= new HashMap<String,String>();
					data.put("page_size", "10");
					// Asks for the next page, e.g. 2 after page 1, without advancing the counter:
					// onPostExecute sets current_page from the reply, so a failed page is asked again.
					data.put("current_page", (current_page+1)+"");
					Map<String, Map<String, String>> m= new HashMap<String,Map<String, String>>();
					m.put("head", head);
					m.put("data", data);
					Gson gson =new GsonBuilder().create();
					String a=gson.toJson(m);
					Map<String, String> json= new HashMap<String,String>();
					json.put("json", a);
					
					
					SHANGJIAchaxun shangjiachaxun= new SHANGJIAchaxun();
					// execute runs onPreExecute on this thread before returning, so isloading is
					// already true when the next onScroll arrives.
					task=shangjiachaxun.execute(json);
				}
				
			}
		});
		
		/*
		 * 条目点击事件
		 */
		huodong_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// 点击底部加载栏时不跳转
				if (arg2 >= info.size()) {
					return;
				}
				// The merchant id and name are read back from the row views the adapter filled,
				// not from info.
				String merid=(String)((TextView)arg1.findViewById(R.id.mer_id)).getText();
				String title=(String)((TextView)arg1.findViewById(R.id.mer_listitem_tv_sub_name)).getText();
				Intent in= new Intent(context,HuodongListActivity.class);
				in.putExtra("merid", merid);
				in.putExtra("title",title );
				startActivity(in);
			}
		});
		
		middle_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The adapter shares the info list, so appending to info and notifying is enough to show
		// new rows.
		Meradapter= new ShangjiaListAdapter(context,info,huodong_list);
		huodong_list.setAdapter(Meradapter);
		
		
	}
	

class SHANGJIAchaxun extends AsyncTask<Map<String,String>, Integer, ResponseInfo> {

	
	/*调用请求前的准备*/
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listview_footview.setVisibility(View.VISIBLE);
		isloading=true;
	}

	@Override
	protected ResponseInfo doInBackground(Map<String, String>... params) {
		
		ResponseInfo responseinfo=null;
		try {
			// Any exception is printed and swallowed, leaving null, which onPostExecute treats as
			// a failed load.
			responseinfo= RequestUtil.ysh(context, params[0]);
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	
		
		return responseinfo;
	}

	@Override
	protected void onPostExecute(ResponseInfo result) {
		
		super.onPostExecute(result);
		
		// Runs on success and failure alike, so a failed page unlocks the scroll listener for a
		// retry.
		listview_footview.setVisibility(View.INVISIBLE);
		isloading=false;
		task=null;
		
		// State 1 marks success; rows are appended, not replaced, since each reply carries only
		// one page.
		if(result!=null&&result.state==1)
		{
			info.addAll(result.objlist);
			// The server's counters replace the local ones: page "2" of pagetotal "3" lets one
			// more page be fetched, and once page equals pagetotal the scroll listener stops
			// asking.
			pagetotal=Integer.parseInt(result.pagetotal);
			current_page=Integer.parseInt(result.page);
			Meradapter.notifyDataSetChanged();
		}
		else
		{
			/*
			 * 加载失败
			 */
			Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
		}
		
		// Closes the dialog opened by loading(); pages fetched on scroll never call show(), so for
		// them this touches the dialog from the first load.
		if(progressDialog!=null)
			progressDialog.dismiss();
		
	}
	}
}
