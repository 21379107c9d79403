/*
 * Binds MyBaoMingInfo items to list rows, each showing a picture, a name, start and end times and
 * a button. The button opens BaomingxxnewActivity with the row's activity id. Rows are recycled
 * through a GdCache holder in the view tag, and pictures load through an AsyncImageLoader built on
 * ImageCacheManager's caches. A row whose overdue value is "1" gets the bm_gq background and a
 * hidden button. The held Activity launches the detail screen and resolves colours.
 */
package com.bravivio.ysh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.ysh.BaomingxxnewActivity;
import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.MyBaoMingInfo;

import java.util.List;

/** 
 * 活动中适配器 
 */  
public class HuodongzhongAdapter extends ArrayAdapter<MyBaoMingInfo> {  
	/**
	 * The Activity passed to the constructor; the button listener starts the next screen from it
	 * and getView reads colour resources through it.
	 */
	Activity activity;
    private static LayoutInflater inflater=null;  //用来导入布局  
    private ListView listview;
    private AsyncImageLoader asyncImageLoader;   //异步加载图片  
    private  int stat ;
    public SharedPreferences sp;
    public HuodongzhongAdapter(Activity context, List<MyBaoMingInfo> imageAndTexts,ListView listview) {  
        super(context, 0, imageAndTexts);  
        this.listview = listview;  
        this.activity=context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);      //实例化  
        ImageCacheManager cacheMgr = new ImageCacheManager(context);          
        asyncImageLoader = new AsyncImageLoader(context,cacheMgr.getMemoryCache(),cacheMgr.getPlacardFileCache());  
          
    }  
    /**
     * Suppresses lint's check for colour resource ids passed as colours; the background colour is
     * resolved through getResources().getColor.
     */
    @SuppressLint("ResourceAsColor")
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {          
        View rowView = convertView;         
        Activity context = (Activity) getContext();  
        // Re-read on every bind so the image URL prefix follows the current default preferences.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        GdCache grid = null;  
          
        if (rowView == null) {              
            LayoutInflater inflater = context.getLayoutInflater();  
            rowView = inflater.inflate(R.layout.huodongzhongitem, null);  
            grid = new GdCache(rowView);  
            rowView.setTag(grid);  
        } else {  
            grid = (GdCache) rowView.getTag();  
        }         
          
        MyBaoMingInfo imageAndText = getItem(position);  
        // The URL is the stored prefix (default "") plus getActivity_picture; with no prefix
        // stored it is the bare path.
        String imageUrl =sp.getString("http://22.37.17.249:8080", "")+imageAndText.getActivity_picture();  
        ImageView imageView = grid.getImageView();  
        imageView.setTag(imageUrl);  
        // A null picture path shows the nopic placeholder and skips the loader; a null result from
        // the loader does the same.
        if(imageAndText.getActivity_picture()==null){
			imageView.setImageResource(R.drawable.nopic);
		}else{
			Bitmap bmp = asyncImageLoader.loadBitmap(imageView, imageUrl, true);  
			// Logs each requested image URL at error level.
			Log.e("imageUrl", imageUrl);
        if(bmp == null){  
            imageView.setImageResource(R.drawable.nopic);  
        }else{  
            imageView.setImageBitmap(bmp);  
           
        		}
          }
        TextView title = grid.getHuodongitem_title();
        TextView txt_start = grid.getHuodongitem_start();
        TextView txt_end = grid.getHuodongitem_end();
        Button btn=grid.getHuodongitem_btn();
        title.setText(imageAndText.getActivity_name());
        txt_start.setText(imageAndText.getActivity_start_time());
        txt_end.setText(imageAndText.getActivity_end_time());
       // Copied into a final local so the listener below captures this row's id. Each bind
       // installs a new listener, replacing the one a recycled row had for its earlier item.
       final String activityid=imageAndText.getActivity_id();
        btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// setClass makes the intent explicit, so BaomingxxnewActivity is started directly
				// and reads the id from the "activityid" extra.
				Intent _intent = new Intent(Intent.ACTION_CALL);
				_intent.setClass(activity,
						BaomingxxnewActivity.class);
				_intent.putExtra("activityid", activityid);
				activity.startActivity(_intent);
				
			}
		});
        // Only the exact string "1" marks the row overdue: bm_gq background and invisible button
        // (it still takes its space). Any other value gives a white background and a visible
        // button. Both branches set both properties so recycled rows never keep the previous
        // item's state.
        if(imageAndText.getOverdue().equals("1")){
        	
			rowView.setBackgroundColor(activity.getResources().getColor(R.color.bm_gq));

        	btn.setVisibility(View.INVISIBLE);
		}else{
			btn.setVisibility(View.VISIBLE);
			rowView.setBackgroundColor(Color.WHITE);
		}
        
        return rowView;  
    }     
      
    /**
     * Lazily finds and caches the row's child views; each getter calls findViewById once per row
     * view.
     */
    class GdCache {  
        private ImageView imageView;  
        private TextView huodongitem_title,txtcode ,yibaomingitem_yzm,huodongitem_start,huodongitem_end;  
        private Button huodongitem_btn;
        private LinearLayout ybm_lay;
        private View baseView;  
  
        public GdCache(View baseView) {  
            this.baseView = baseView;  
        }  
  
        public ImageView getImageView(){  
            if(imageView==null){  
                imageView = (ImageView) baseView.findViewById(R.id.hdbaoming_img);  
            }  
            return imageView;  
        }  
          
        public TextView getHuodongitem_title(){  
            if(huodongitem_title == null){  
            	huodongitem_title = (TextView) baseView.findViewById(R.id.huodongitem_title);  
            }  
            return huodongitem_title;  
        }  
        public TextView getYibaomingitem_yzm(){  
            if(yibaomingitem_yzm == null){  
            	yibaomingitem_yzm = (TextView) baseView.findViewById(R.id.yibaomingitem_yzm);  
            }  
            return yibaomingitem_yzm;  
        }  
        public TextView getHuodongitem_start(){  
            if(huodongitem_start == null){  
            	huodongitem_start = (TextView) baseView.findViewById(R.id.huodongitem_start);  
            }  
            return huodongitem_start;  
        }  
        public TextView getHuodongitem_end(){  
            if(huodongitem_end == null){  
            	huodongitem_end = (TextView) baseView.findViewById(R.id.huodongitem_end);  
            }  
            return huodongitem_end;  
        }  
        /**
         * The button is cached once, but getView still sets a new click listener on every bind.
         */
        public Button getHuodongitem_btn(){  
            if(huodongitem_btn == null){  
            	huodongitem_btn = (Button) baseView.findViewById(R.id.huodongitem_btn);  
            }  
            return huodongitem_btn;  
        }  
    }   
}
