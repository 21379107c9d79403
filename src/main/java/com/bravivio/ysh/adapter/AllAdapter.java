/*
 * Supplies rows for a list or grid of HuodonglistInfo items, each showing a picture and a name.
 * The row layout is chosen from the static ALLhuodongListActivity.islist flag when a view is first
 * inflated. Images are loaded through an AsyncImageLoader backed by the memory and file caches
 * from ImageCacheManager. The URL is a prefix read from preferences followed by the item's picture
 * path.
 */
package com.bravivio.ysh.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.ysh.ALLhuodongListActivity;
import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.HuodonglistInfo;

import java.util.List;

public class AllAdapter extends BaseAdapter {  
	  
    private LayoutInflater mInflater = null;  
    private List<HuodonglistInfo> mServiceBeans = null;  
    private AsyncImageLoader asyncImageLoader;  
    /**
     * Public and never assigned in this class; a caller must set it before the first getView,
     * because getView reads the URL prefix from it.
     */
    public SharedPreferences sp;
    public AllAdapter(Context c,List<HuodonglistInfo> serviceBeans){  
  
        mServiceBeans = serviceBeans;  
        mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
          
        ImageCacheManager  cacheMgr = new ImageCacheManager(c);          
        asyncImageLoader = new AsyncImageLoader(c,cacheMgr.getMemoryCache(),cacheMgr.getPlacardFileCache());  
          
    }  
  
    /**
     * A null list yields zero rows, so getView is never called.
     */
    public int getCount() {          
        return mServiceBeans == null ? 0 : mServiceBeans.size();  
    }  
  
    public Object getItem(int position) {  
        return mServiceBeans == null ? null : mServiceBeans.get(position);         
    }  
  
    public long getItemId(int position) {  
        // The row id is just its position, so ids are not stable across changes to the list.
        return position;  
    }  
  
	public View getView(int position, View convertView, ViewGroup parent) {  
    	// The layout is chosen only on inflation; a recycled convertView keeps whichever layout it
    	// was first inflated with. Both layouts must contain the image and name ids looked up
    	// below.
    	if (convertView == null) {
            if(ALLhuodongListActivity.islist){
            	convertView = mInflater.inflate(R.layout.shouyelist, parent, false);
            	}else{
            		convertView = mInflater.inflate(R.layout.huodonggrid_item, parent, false);
            	}
        }  
          
        HuodonglistInfo service = (HuodonglistInfo) getItem(position);          
        if( service!=null){               
            ImageView imageView = ((ImageView)convertView.findViewById(R.id.huodong_listitem_iv_img));  
            TextView text = (TextView)convertView.findViewById(R.id.huodong_listitem_tv_sub_name);  
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The preference default is "", so when no prefix is stored the URL is only the
            // picture path.
            String imageUrl =sp.getString("http://22.37.17.249:8080", "")+service.getActivity_picture();  
            imageView.setTag(imageUrl);  
            System.out.println( imageUrl);
			// A null picture path skips loading and shows the nopic placeholder.
			if(service.getActivity_picture()==null){
				imageView.setImageResource(R.drawable.nopic);
			}else{
            	Bitmap bmp = asyncImageLoader.loadBitmap(imageView, imageUrl, true);  
            // When loadBitmap returns null, the placeholder is shown.
            if(bmp == null){  
                imageView.setImageResource(R.drawable.nopic);  
            }else{  
                imageView.setImageBitmap(bmp);  
            }}
            text.setText(service.getActivity_name());  
        }  
          
  
          
        return convertView;  
    }  
  
  
}
