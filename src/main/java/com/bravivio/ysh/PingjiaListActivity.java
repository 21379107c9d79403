/*
 * Shows a paged list of reviews for the activity whose id and name arrive in the intent. onCreate
 * wraps a head map from HEAD plus a data map (user, activity id, page size 10, page number) in one
 * Gson string under the key "json", then runs PINGJIALISTchaxun for page 1. The scroll listener
 * set in init sends the same request for the next page once the last row is visible. onPostExecute
 * appends each page to pingjiainfo, the list the adapter also holds, and updates the score header
 * and the paging counters. init must run before the first request, because the footer, the adapter
 * and every view the task touches are created there.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.adapter.PingjiaListAdapter;
import com.bravivio.ysh.domain.Pingjialist_Info;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价列表界面
 */

public class PingjiaListActivity extends Activity {
    // 上下文
    private PingjiaListActivity context;
    // 获取上个页面传递过来的值
    private String actvityid = "";
    private String actvityname;
    /**
     * Average score and review count as strings from the last successful response; fenshu is
     * parsed to a float for the rating bar.
     */
    private String fenshu;
    private String tiaoshu;
    private TextView mer_name;
    private TextView mer_num;
    private RatingBar ratingbar;
    private Button middle_btnback;
    private TextView title_middle_text;
    public SharedPreferences sp;
    private String user_id;
    // 加载
    Dialog progressDialog;
    /** 任务*/
    private AsyncTask task;
    // 报文头
    private HEAD hd = new HEAD();
    // 相应info集合
    private List<Pingjialist_Info> pingjiainfo = new ArrayList<Pingjialist_Info>();
    private ListView listview;
    // ListView的适配器
    private PingjiaListAdapter adapter;
    // 当前页数
    int current_page =1;
    // 总的页数
    int pagetotal = 1;
    // 定义listview的FootView组件变量，主要是在拉动ListView，到底列表时出现的加载组件
    private View listview_footview;
    /**
     * True from onPreExecute until onPostExecute; onScroll fires repeatedly while the bottom stays
     * visible, and this flag keeps it from starting a second page request while one is in flight.
     */
    private boolean isloading=false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.pingjia_list);
        // 获取上个界面传递过来的数据
        Intent in = getIntent();
        // Without an intent, actvityid keeps its empty default and actvityname stays null.
        if (in != null) {
            // 获取activityid
            actvityid = in.getStringExtra("activityid");
            // 获取活动名字
            actvityname = in.getStringExtra("actvityname");
        }
        // 初始化
        init();
        // 清空数据表list集合
        pingjiainfo.clear();
        // 初始化
        listview=null;
        // adapter
        adapter.notifyDataSetChanged();
        // 停止请求事物
        stopTask();
        // 初始化
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // 实例化内置用户
        user_id = sp.getString("userid","");
        // 加载框框
        show();
        // 接口准备
        // 游商汇的固定信息
        Map<String, String> maphead1 =hd.hd(context);
        // Transaction code placed in the head; the scroll listener sends the same code for later
        // pages.
        maphead1.put("trans_code","40005");
        Map<String, String> mapdata = new HashMap<String, String>();
        // user_id
        mapdata.put("user_id", user_id);
        // 获取活动ID
        mapdata.put("activity_id",actvityid);
        // page_size
        mapdata.put("page_size","10");
        // current_page
        mapdata.put("current_page",current_page+"");
        // The request body has the shape {"head":{...},"data":{...}}; it is serialised whole and
        // sent as the value of the single "json" key.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("head", maphead1);
        map.put("data", mapdata);
        //现在从纯Gson解析，已经把key加进去，并且是大写的JSON格式。直接可获取
        Gson gson = new GsonBuilder().create();
        String Json1 = gson.toJson(map);
        Map<String, String> rootmap5=new HashMap<String,String>();
        rootmap5.put("json", Json1);
        // 异步任务
        task  = new PINGJIALISTchaxun().execute(rootmap5);
        // 添加
        LocationApplication.getInstance().addActivity(this);
    } // oncreate

    /** 停止异步loading */
    public void stopTask() {
        // The task is set to null only when it was not already cancelled; a cancelled task stays
        // referenced.
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
                task=null;
            }
        }
    }

    // 加载loading框
    public  void show() {
        // A new dialog is built on each call; setCancelable(true) lets the back key dismiss it
        // before the first response.
        progressDialog = new Dialog(context,R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.mailijiazai);
        progressDialog.show();
    }

    /** 初始化*/
    void init(){
        // The footer row holding the progress bar is added hidden; the task shows it during a
        // request and hides it afterwards.
        listview = (ListView) findViewById(R.id.pingjia_listview);
        // 实例化
        listview_footview= getLayoutInflater().inflate(R.layout.listview_footview_progressbar, null);
        // 隐藏
        listview_footview.setVisibility(View.INVISIBLE);
        // 给listview添加底部容器
        listview.addFooterView(listview_footview);
        // 设置转台
        listview.setFooterDividersEnabled(false);
        // 滚动监听
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so with 10 reviews plus the footer,
                // firstVisibleItem 5 and visibleItemCount 6 give 11 == 11 and a request may start.
                // With only the footer shown, 0 + 1 == 1 also matches, but then current_page 1 is
                // not below pagetotal 1.
                if(firstVisibleItem+visibleItemCount==totalItemCount){
                    if (!isloading) {
                        // pagetotal starts at 1 and is replaced only by a successful response, so
                        // no page after the first is requested until page 1 has loaded.
                        if (current_page < pagetotal) {
                            // 接口准备
                            // 游商汇的固定信息
                            Map<String, String> maphead1 = hd.hd(context);
                            maphead1.put("trans_code", "40005");
                            // The next page is asked for; current_page takes the server's page
                            // value only from a successful response.
                            Map<String, String> mapdata = new HashMap<String, String>();
                            // user_id
                            mapdata.put("user_id", user_id);
                            // 获取活动ID
                            mapdata.put("activity_id", actvityid);
                            // page_size
                            mapdata.put("page_size", "10");
                            // current_page
                            mapdata.put("current_page", (current_page+1)+"");
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("head", maphead1);
                            map.put("data", mapdata);
                            //现在从纯Gson解析，已经把key加进去，并且是大写的JSON格式。直接可获取
                            Gson gson = new GsonBuilder().create();
                            String Json1 = gson.toJson(map);
                            Map<String, String> rootmap5 = new HashMap<String, String>();
                            rootmap5.put("json", Json1);
                            // 异步任务
                            task  = new PINGJIALISTchaxun().execute(rootmap5);
                        }//if
                    } //if
                } //if
            }
        });

            mer_name = (TextView) findViewById(R.id.mer_name);
            mer_name.setText(actvityname);

            mer_num = (TextView) findViewById(R.id.pingjia_num);

            ratingbar = (RatingBar) findViewById(R.id.pingjia_mer_rat);
            // Indicator mode makes the bar display-only; its value comes solely from the response
            // score.
            ratingbar.setIsIndicator(true);

            title_middle_text = (TextView) findViewById(R.id.title_middle_text);

            middle_btnback = (Button) findViewById(R.id.middle_btnback);
            middle_btnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // 初始化list列表的适配器
            adapter = new PingjiaListAdapter(context, pingjiainfo, listview);
            // 给列表设置数据适配器
            listview.setAdapter(adapter);

    }//init

    /**
     * Fetches one page: doInBackground calls RequestUtil.ysh off the main thread, and
     * onPostExecute applies the result on the main thread.
     */
    class PINGJIALISTchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listview_footview.setVisibility(View.VISIBLE);
            isloading = true;
        }

        // 开启线程
        @Override
        protected ResponseInfo doInBackground(Map<String, String>... param) {
            ResponseInfo mRespond = null;
            try {
                // 在线程内进行方法请求处理
                mRespond = RequestUtil.ysh(context, param[0]);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return mRespond;
        }
        // onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(ResponseInfo result) {
            // On success, current_page takes the server's page value. For example, after a page
            // "2" response with pagetotal "3", the listener asks for page 3, and after page 3 it
            // stops because 3 < 3 is false. Both fields are read with Integer.parseInt, so the
            // server must send them as decimal integer strings.
            super.onPostExecute(result);
            // 隐藏
            listview_footview.setVisibility(View.INVISIBLE);
            // The flag and task are cleared before the result is checked, so a failed page leaves
            // current_page unchanged and the next scroll to the bottom asks for the same page
            // again.
            isloading = false;
            // 异步任务变成null
            task = null;
            // 结果正确
            if (result != null && result.state == 1) {
                // 获取评价分数
                fenshu = result.evaluation_avg_score;
                // 获取评价条数
                tiaoshu = result.evaluation_sum;
                // 数值正确
                if (result.evaluation_avg_score  != null) {
                    // 文本设置
                    ratingbar.setRating(Float.parseFloat(fenshu));
                    // 文本设置
                    mer_num.setText(fenshu + "分");
                } else {
                    // 文本设置0
                    mer_num.setText("0分");
                }
                // 文本设置
                if (result.evaluation_sum != null ) {
                    // 文本设置
                    title_middle_text.setText("更多评价 " +tiaoshu);
                } else {
                    // 文本设置
                    title_middle_text.setText("更多评价 0");
                }
                // list集合添加
                pingjiainfo.addAll(result.objlist);
                // 获取总的页数
                pagetotal=Integer.parseInt(result.pagetotal);
                // 当前页数
                current_page=Integer.parseInt(result.page);
                // adapter
                adapter.notifyDataSetChanged();
            } else if (result != null) {
                // A response whose state is not 1 shows the server message and adds nothing to the
                // list.
                Toast.makeText(context,result.msg,Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed after every response; only onCreate shows it, so later pages
            // dismiss a dialog that is already closed.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    } // 异步请求评价列表查询

}
