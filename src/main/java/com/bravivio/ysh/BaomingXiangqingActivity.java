/*
 * Loads one event's details from the server and fills this screen with them. It can also show a QR
 * code for the user's code number and the event picture. onCreate reads the event id, a read mark
 * and a push record id from the intent, then init binds views and listeners, and loading sends a
 * request with trans_code 40075 through XIANGQINGchaxun. When the reply arrives, its handler fills
 * the texts, starts myThread to fetch the picture and sets the join button from the reply's flag.
 * myThread and myHandler share the bitmap and isFlag fields, and init must run before loading
 * because loading reads the preferences that init opens.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.bravivio.ysh.domain.BaomingXiangqingIno;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.Bitmapload;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

public class BaomingXiangqingActivity extends Activity {
	private TextView xiangxi_mer_name  , xiangxi_shijian_text  ,xiangxi_duixiang_text,xiangxi_phone_text,	canyufangshi_txt, huodongjieshao_txt,bm_ermtxt;
	public SharedPreferences sp;
	private HEAD hd = new HEAD();
	/**
	 * Points at this activity so the inner listeners, tasks and the handler can use it as their
	 * Context.
	 */
	private BaomingXiangqingActivity context;
	private Button bm_xxbtn,middle_btnback;//报名
	private ImageView xiangxi_img,bm_ermimg;
	private ImageButton   xiangxi_phone_btn ;
	private LinearLayout bm_xxerma;
	Dialog progressDialog ;
	private TextView  title_middle_text;
	/**
	 * Written by the download thread and read by myHandler on the main thread after each try.
	 */
	private Bitmap bitmap = null;
	private String user_id ;
	private String activityid;//活动的id
	/**
	 * Set only on the main thread, once a non-null picture has arrived or the screen is destroyed.
	 * Until then the download loop in myThread keeps retrying.
	 */
	private Boolean isFlag = true; // 控制线程的标志位
	private String activityname="活动详情";
	/**
	 * Filled from the intent, or from preferences when the intent carries no event id; both are
	 * sent in the detail request.
	 */
	private   String read = "";
	private   String pushrecordId = "";

	/**
	 * Starts as an empty object and is replaced by the reply's object; the dial button reads the
	 * phone number from whatever object is here.
	 */
	private BaomingXiangqingIno info =new BaomingXiangqingIno();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.baomingxiangqing);
		Intent in = getIntent();
		if (in != null) {
			activityid = in.getStringExtra("activityid");
			read = in.getStringExtra("read");
			pushrecordId = in.getStringExtra("pushrecordId");
		}
		init();
		loading();
		LocationApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFlag = false;
	}
	
	/**
	 * 初始化
	 */
	void init(){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty user id means nobody is logged in, which only changes the button label below.
		user_id=sp.getString("userid", "");
	    bm_xxbtn = (Button) findViewById(R.id.bm_xxbtn);

	    if(user_id.equals("")){
	    	bm_xxbtn.setText("立即报名");
	    }else{
	    	bm_xxbtn.setText("一键报名");
	    }
		middle_btnback = (Button) findViewById(R.id.middle_btnback);
     	title_middle_text = (TextView)findViewById(R.id.title_middle_text);
    	title_middle_text.setText(activityname);
    	// Created once here; show() reuses this same dialog for every load.
    	progressDialog =  new Dialog(context,R.style.progress_dialog);
    	xiangxi_mer_name = (TextView) findViewById(R.id.xiangxi_mer_name);
    	xiangxi_shijian_text = (TextView) findViewById(R.id.xiangxi_shijian_text);
    	xiangxi_duixiang_text = (TextView) findViewById(R.id.xiangxi_duixiang_text);
    	xiangxi_phone_text = (TextView) findViewById(R.id.xiangxi_phone_text);
    	xiangxi_phone_btn = (ImageButton) findViewById(R.id.xiangxi_phone_btn);
    	huodongjieshao_txt= (TextView) findViewById(R.id.huodongjieshao_txt);
    	canyufangshi_txt= (TextView) findViewById(R.id.canyufangshi_txt);
    	bm_xxerma= (LinearLayout) findViewById(R.id.bm_xxerma);
    	bm_ermimg= (ImageView) findViewById(R.id.bm_ermimg);
    	bm_ermtxt= (TextView) findViewById(R.id.bm_ermtxt);
    	xiangxi_img = (ImageView) findViewById(R.id.xiangxi_img);
    	middle_btnback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				    finish();
			}
		});
    	xiangxi_phone_btn.setOnClickListener(new OnClickListener() {
    		
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel://"+info.getActivity_merchantphone()));
				startActivity(intent);
			}
		});
    	bm_xxbtn.setOnClickListener(new OnClickListener() {
    		
			public void onClick(View v) {
				// Only the event id is passed to the sign-up screen.
				Intent _intent =new Intent();
				_intent.setClass(context, BaomingxxnewActivity.class);
				_intent.putExtra("activityid", activityid);
				startActivity(_intent);
				
			}
		});
    	
	}
	/**
	 * 请求活动详情
	 */
	void loading(){
		// When opened without an event id extra, the id and push record id come from preferences
		// and read is forced to "0"; sp is set in init, so init must come first.
		if(activityid==null){
			activityid=sp.getString("activityid", "");
			pushrecordId=sp.getString("pushrecordId", "");
			read="0";
		}
		show();
	// The request is a map with the single key "json", holding the Gson text of {"head": ...,
	// "data": ...}; the head comes from HEAD.hd plus this screen's trans_code.
	Map<String, String> map = new HashMap<String, String>();
	Map<String, Object> maphead=hd.hd(context);
	maphead.put("trans_code", "40075");
	
	Map<String, Object> mapdata=new HashMap<String, Object>();
	mapdata.put("user_id", user_id);
	mapdata.put("activity_id", activityid);
	mapdata.put("read", read);
	mapdata.put("pushrecordId", pushrecordId);
	
	Map<String, Object> maps = new HashMap<String, Object>();
	maps.put("head", maphead);
	maps.put("data", mapdata);
	
	Gson gson = new GsonBuilder().create();
	String json = gson.toJson(maps);
	
	System.out.println(json);
	
	map.put("json", json);
	new XIANGQINGchaxun().execute(map);
	}
	

	
	class  XIANGQINGchaxun extends  AsyncTask<Map<String, String>, Integer, ResponseInfo>{

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo info=null;
			try {
				
				info=RequestUtil.ysh(context, params[0]);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			if(result!=null&&result.state==1){
				// On state 1 the reply object replaces the info field, so later dial clicks and
				// the picture thread use the new data.
				info = (BaomingXiangqingIno) result.obj;
				if(info!=null){
					xiangxi_mer_name.setText(info.getActivity_name());
					xiangxi_shijian_text.setText(info.getActivity_start_time()+"-"+info.getActivity_end_time());
					xiangxi_duixiang_text.setText(info.getActivity_pushobjectName());
					xiangxi_phone_text.setText(info.getActivity_merchantphone());
					huodongjieshao_txt.setText(info.getActivity_detail());
					canyufangshi_txt.setText(info.getActivity_participate());
					// A new download thread starts each time a successful detail reply is shown.
					new Thread(new myThread()).start();// 开线程下载图片
					// The button text is result.msg in every branch. Flags "1" and "3" disable the
					// button and draw the code number as a QR image. Flag "2" hides the QR area
					// and disables the button. Any other flag hides the QR area but leaves the
					// button clickable.
					if("1".equals(info.getFlag())){
						bm_xxbtn.setBackgroundResource(R.drawable.yicanyu_btn);
						bm_xxbtn.setTextColor(Color.WHITE);
						bm_xxbtn.setClickable(false);
						bm_xxbtn.setText(result.msg);
						try {
							bm_ermtxt.setText("验证码 "+info.getFavorable_number());
							Bitmap t =Create2DCode(info.getFavorable_number());
							bm_ermimg.setImageBitmap(t);
						} catch (WriterException e) {
							e.printStackTrace();
						}
						
					}else if("2".equals(info.getFlag())){
						bm_xxerma.setVisibility(View.GONE);
						bm_xxbtn.setBackgroundResource(R.drawable.yicanyu_btn);
						bm_xxbtn.setTextColor(Color.WHITE);
						bm_xxbtn.setClickable(false);
						bm_xxbtn.setText(result.msg);
					}else if("3".equals(info.getFlag())){
						bm_xxbtn.setBackgroundResource(R.drawable.yicanyu_btn);
						bm_xxbtn.setTextColor(Color.WHITE);
						bm_xxbtn.setClickable(false);
						bm_xxbtn.setText(result.msg);
						try {
							bm_ermtxt.setText("验证码 "+info.getFavorable_number());
							Bitmap t =Create2DCode(info.getFavorable_number());
							bm_ermimg.setImageBitmap(t);
						} catch (WriterException e) {
							e.printStackTrace();
						}
						
					}else{
						bm_xxerma.setVisibility(View.GONE);
						bm_xxbtn.setText(result.msg);
					}
					
				}
				
			}else{
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			// Dismissed after both success and failure, so the loading dialog never stays up.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		
	}
	/**
	 * 加载中
	 */
	public void show() {
		// Rebuilds the dialog content on each call, and dismisses it before showing if it is
		// already visible.
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(R.string.mailijiazai);
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog.show();
		
	}
	/**
	 * 二维码  
	 * @param str
	 * @return
	 * @throws WriterException
	 */
	public Bitmap Create2DCode(String str) throws WriterException { 
		  //生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败 
		  BitMatrix matrix = new MultiFormatWriter().encode(str,
		    BarcodeFormat.QR_CODE, 300, 300); 
		  // Sizes come from the matrix and are not assumed to be 300, so the pixel array always
		  // matches what the encoder returned.
		  int width = matrix.getWidth(); 
		  int height = matrix.getHeight(); 
		   //二维矩阵转为一维像素数组,也就是一直横着排了 
		  int[] pixels = new int[width * height]; 
		  for (int y = 0; y < height; y++) { 
		  for (int x = 0; x < width; x++) { 
		  // Unset modules keep the array's default 0, which is a fully transparent pixel in
		  // ARGB_8888. Set modules are black, and the point (x=5, y=2) lands at index 2*300+5 =
		  // 605 for a 300-wide matrix.
		  if(matrix.get(x, y)){ 
		   pixels[y * width + x] = Color.BLACK; 
		    } 
		   
		   } 
		  } 
		 
		  Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
		  bitmap.setPixels(pixels, 0, width, 0, 0, width, height); 
		  return bitmap; 
		 } 
	/**
	 * 下载图片
	 * 
	 */
	class myThread implements Runnable {// 下载并显示图片
		
		public void run() {
			while (isFlag) {
				// The base address is read from preferences under a fixed key, with an empty
				// default, and the event's picture path is added to it.
				String imgUrl = sp.getString("http://22.37.17.249:8080", "") +info.getActivity_picture();// 下载的图片路径
				Bitmapload abitmapload = new Bitmapload();

				// A null result just means this try failed; the loop still posts a message and
				// tries again.
				bitmap = abitmapload.downloadPic(context, imgUrl);

				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
				try {
					// Waits two seconds between download tries.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// Restores the interrupt status; the loop still ends only when isFlag turns
					// false.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 执行修改图片
				if (bitmap != null) {
					xiangxi_img.setImageBitmap(bitmap);
					myHandler.removeCallbacks(new myThread());
					// The download thread sees this on its next loop check, after its current
					// sleep.
					isFlag = false;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
