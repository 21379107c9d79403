/*
 * Binds HuodonglistInfo items to grid cells, each showing a second picture, a name, an id and a
 * flag text. Cells are reused through a GdCache holder kept in the view tag, and the holder caches
 * child views after their first lookup. Pictures come from an AsyncImageLoader backed by
 * ImageCacheManager's memory and file caches. The URL is a preference-stored prefix plus the
 * item's picture path. destroy() releases the loader and is meant for the owner to call when the
 * adapter is no longer used.
 */
package com.bravivio.ysh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.HuodonglistInfo;

import java.util.List;

/** 
 * 活动列表适配器
 */  
public class HuodongGrid_Adapter extends ArrayAdapter<HuodonglistInfo> {  
  
    Context context;  
    private GridView gridview;
    /**
     * Static, so it is overwritten by each constructor call and shared by all instances.
     */
    private static LayoutInflater inflater=null;  //用来导入布局  
    private AsyncImageLoader asyncImageLoader;   //异步加载图片  
    /**
     * Reassigned from the default shared preferences on every getView call, so it always reflects
     * current preferences.
     */
    public SharedPreferences sp;
    public HuodongGrid_Adapter(Activity context, List<HuodonglistInfo> imageAndTexts,GridView gridview) {  
        super(context, 0, imageAndTexts);  
        this.gridview = gridview;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);      //实例化  
        ImageCacheManager cacheMgr = new ImageCacheManager(context);          
        asyncImageLoader = new AsyncImageLoader(context,cacheMgr.getMemoryCache(),cacheMgr.getPlacardFileCache()); 
          
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {          
        View rowView = convertView;         
        Activity context = (Activity) getContext();         
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        GdCache grid = null;  
          
        if (rowView == null) {              
            LayoutInflater inflater = context.getLayoutInflater();  
            rowView = inflater.inflate(R.layout.huodonggrid_item, null);  
            grid = new GdCache(rowView);  
            rowView.setTag(grid);  
        } else {  
            grid = (GdCache) rowView.getTag();  
        }         
          
        HuodonglistInfo imageAndText = getItem(position);  
        // The URL uses getActivity_picture_two, not the first picture. With no stored prefix
        // (default "") the URL is the bare path.
        String imageUrl =sp.getString("http://22.37.17.249:8080", "")+imageAndText.getActivity_picture_two();  
        ImageView imageView = grid.getImageView();  
        // The tag is set to this cell's URL before loading, including on recycled cells that
        // showed another item.
        imageView.setTag(imageUrl);  
        System.out.println(imageUrl);
		// A null path shows the nopic placeholder without calling the loader; a null loader result
		// does the same.
		if(imageAndText.getActivity_picture_two()==null){
			imageView.setImageResource(R.drawable.nopic);
		}else{
        	Bitmap bmp = asyncImageLoader.loadBitmap(imageView, imageUrl, true);  
        if(bmp == null){  
            imageView.setImageResource(R.drawable.nopic);  
        }else{  
            imageView.setImageBitmap(bmp);  
        }}
          
          
        TextView codetxt = grid.getTxtcode();  
        TextView flag = grid.getFlag();  
        flag.setText(imageAndText.getFlag());
        TextView nametxt = grid.gettxt();  
        nametxt.setText(imageAndText.getActivity_name());  
        // All three text views are set on every bind, so recycled cells never keep values from an
        // earlier item.
        codetxt.setText(imageAndText.getActivity_id());  
          
        return rowView;  
    }     
      
    /**
     * Delegates to the image loader's destroy.
     */
    public void destroy(){  
        asyncImageLoader.destroy();  
    }  
    class GdCache {  
        private ImageView imageView;  
        private TextView txtcode, txt,flag;  
        private View baseView;  
  
        public GdCache(View baseView) {  
            this.baseView = baseView;  
        }  
  
        public TextView getTxtcode(){  
            if(txtcode == null){  
                txtcode = (TextView) baseView.findViewById(R.id.activity_id);  
            }  
            return txtcode;  
        }      
        /**
         * Looked up only on its first call, like the other getters.
         */
        public TextView getFlag(){  
            if(flag == null){  
            	flag = (TextView) baseView.findViewById(R.id.activity_flag);  
            }  
            return flag;  
        }  
        public TextView gettxt() {  
            if (txt == null) {  
                txt = (TextView) baseView.findViewById(R.id.huodong_listitem_tv_sub_name);  
            }  
            return txt;  
        }  
          
        public ImageView getImageView(){  
            if(imageView==null){  
                imageView = (ImageView) baseView.findViewById(R.id.huodong_listitem_iv_img);  
            }  
            return imageView;  
        }  
    }     
}
