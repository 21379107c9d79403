/*
 * Runs a balloon-blowing screen driven by the static counter i. Taps on dialog_img raise i by 20,
 * while myThread every 200 ms posts a step that lowers it and redraws. setDialog maps i to one of
 * four balloon images and, once i passes 160, resets it and sends a request with trans_code 40056.
 * onCreate first sends a request with trans_code 40055 to fetch the user's blow count.
 * CHUIQIQIUchaxun handles both replies: state 1 shows the count, state 5 also swaps in the "no
 * blows left" layout, and any other state shows a toast with the server message.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 吹气球
 */
public class RecordnewActivity extends Activity {
    static final int PP = 1;
    private ImageView dialog_img;
    private TextView textView;
    // 上下文
    private RecordnewActivity context;
    /**
     * Loop condition for myThread; onDestroy sets it false so the thread ends within one sleep
     * interval.
     */
    public boolean  bool=true;
    public boolean click=false;
    private RelativeLayout chui_midzjzl_lay;//中奖总览
    private RelativeLayout chui;//吹球中奖动画效果
    private RelativeLayout chui_mid_lay;  //次数已用完布局
    private Button chuiqiqiu_btn;
    private TextView record_ci;  //次数
    public SharedPreferences sp;
    private String user_id; //用户id
    private Button middle_btnback;
    private RelativeLayout title_middle_btnback;
    private TextView title_middle_text;
    private ImageView record_image1; //动画效果
    private long firstTime=0;
    File directory;
    private HEAD hd = new HEAD();
    /**
     * Balloon level. Because it is static, it outlives this instance, so the blow button and
     * onDestroy reset it to 0. It is read and changed only on the main thread, since myThread just
     * sleeps and posts.
     */
    public static int i=0;

    /**
     * Built during construction on the main thread, so it is bound to the main looper and the
     * runnables myThread posts run there.
     */
    Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }

        }

    };

    // oncreate 此方法实现Activity的创建
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // 设置显示的xml文件
        setContentView(R.layout.chuiqiqiunew);
        // 初始化
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        dialog_img = (ImageView) findViewById(R.id.dialog_img);
        record_ci = (TextView) findViewById(R.id.record_ci); //吹气球 次数
        chui_mid_lay = (RelativeLayout)findViewById(R.id.chui_mid_lay); // 中间次数已完lay
        chui_midzjzl_lay=(RelativeLayout)findViewById(R.id.chui_midzjzl_lay); //中奖总览 lay
        chui=(RelativeLayout)findViewById(R.id.chui); //中间动画
        chuiqiqiu_btn=(Button)findViewById(R.id.chuiqiqiu_btn);
        middle_btnback = (Button)findViewById(R.id.middle_btnback);
        title_middle_btnback=(RelativeLayout)findViewById(R.id.title_middle_btnback);
        title_middle_text=(TextView)findViewById(R.id.title_middle_text);
        title_middle_text.setText(R.string.chuiqiqiu);
        middle_btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        title_middle_btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        chuiqiqiu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new round at level 0, shows the animation layout and hides the "no
                // blows left" layout.
                i=0;
                chui.setVisibility(View.VISIBLE);
                chui_mid_lay.setVisibility(View.GONE);



            }
        });


        dialog_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap adds 20 while i is below 180. For example, 160 becomes 180, and
                // setDialog then takes the i > 160 branch.
                if (i<180) {
                    i=i+20;
                }
                setDialog();
            }
        });

        // Fetches the user's blow count once when the screen opens; later counts come from the
        // 40056 replies.
        user_id=sp.getString("userid", "");
        // 接口准备
        Map<String, String> maphead=hd.hd(context);
        maphead.put("trans_code", "40055");
        Map<String, String> mapdata=new HashMap<String, String>();
        mapdata.put("user_id", user_id);
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("head", maphead);
        map.put("data", mapdata);
        //现在从纯Gson解析，已经把key加进去，并且是大写的JSON格式。直接可获取
        Gson gson=new GsonBuilder().create();
        String Json1=gson.toJson(map);
        Map<String, String> maps=new HashMap<String, String>();
        //把这整个key加进去，正好是个{"json":{"head":{.............}}}直接获取
        maps.put("json", Json1);
        new CHUIQIQIUchaxun().execute(maps);
        // The thread runs until onDestroy clears bool, independent of the request's result.
        new myThread().start();


    }// onCreate

    class CHUIQIQIUchaxun extends AsyncTask<Map<String, String>, Integer, ResponseInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        // 开启网上请求，并接受网上请求返回结果
        @Override
        protected ResponseInfo doInBackground(Map<String, String>... param) {
            ResponseInfo mRespond=null;
            try {
                mRespond = RequestUtil.ysh(context,param[0]);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
            return mRespond;
        }
        @Override
        protected void onPostExecute(ResponseInfo result) {
            super.onPostExecute(result);
            if (result != null && result.state == 1) {
                record_ci.setText(result.blowTimes);
            } else if (result != null && result.state == 5) {
                record_ci.setText(result.blowTimes);
                chui.setVisibility(View.INVISIBLE);
                chui_mid_lay.setVisibility(View.VISIBLE);
            }else if (result != null) {
                Toast.makeText(RecordnewActivity.this,result.msg, Toast.LENGTH_SHORT).show();
            }


        }
    }

    protected void onDestroy() {
        // Resetting the static i keeps a later instance from starting at a leftover level.
        i=0;
        bool=false;
        super.onDestroy();
    }

    void setDialog() {


        // Ranges: 0–40 shows qq1, 41–80 qq2, 81–120 qq3, 121–160 qq4, and above 160 the blow is
        // sent. For example, i = 100 shows qq3.
        if (i<=40) {
            dialog_img.setBackgroundResource(R.drawable.qq1);

        } else if (i<=80 && i >40 ) {
            dialog_img.setBackgroundResource(R.drawable.qq2);
        } else if (i<=120 && i >80 ) {
            dialog_img.setBackgroundResource(R.drawable.qq3);
        } else if (i<=160 && i >120) {
            dialog_img.setBackgroundResource(R.drawable.qq4);
        } else if (i>160) {
            // i is reset before the request so the next 200 ms tick shows qq1 and does not send
            // the blow again.
            i=0;
            user_id=sp.getString("userid", "");
            // 接口准备
            Map<String, String> maphead=hd.hd(context);
            maphead.put("trans_code", "40056");
            Map<String, String> mapdata=new HashMap<String, String>();
            mapdata.put("user_id", user_id);
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("head", maphead);
            map.put("data", mapdata);
            //现在从纯Gson解析，已经把key加进去，并且是大写的JSON格式。直接可获取
            Gson gson=new GsonBuilder().create();
            String Json1=gson.toJson(map);
            Map<String, String> maps=new HashMap<String, String>();
            //把这整个key加进去，正好是个{"json":{"head":{.............}}}直接获取
            maps.put("json", Json1);
            new CHUIQIQIUchaxun().execute(maps);

        }
    }

    /**
     * Background ticker: every 200 ms it posts a decay-and-redraw step to the main thread.
     */
    class myThread extends Thread{
        @Override
        public void run() {
            while (bool) {
                try {
                    sleep(200);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 更新UI
                            if (i>20 && i<160) {
                                // Decay happens only when 20 < i < 160. So 60 drops to 40 on the
                                // next tick, while 20 stays put and 160 holds until the next tap
                                // pushes it to 180.
                                i=i-20;
                            }
                            setDialog();
                        }
                    });
                } catch (Exception e) {
                    // Any exception during sleep or post is only logged, and the loop goes on
                    // while bool is true.
                    Log.e("e", "e");
                }


            }



        }
    }


}
