/*
 * Adapts a list of DingYueLeiXingInfo items to grid cells, each showing the item's address and id
 * in two text views. Each inflated cell gets a GdCache holder stored as its tag. The holder finds
 * each child view once and keeps it, so recycled cells skip further lookups.
 */
package com.bravivio.ysh.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.bravivio.ysh.domain.DingYueLeiXingInfo;

import java.util.List;

/** 
 * 订阅类型列表适配器
 */  
public class DingyueLeiXingAdapter extends ArrayAdapter<DingYueLeiXingInfo> {  
  
    Context context;  
    private GridView gridView;
    /**
     * Static, so every new adapter instance replaces the value for all instances.
     */
    private static LayoutInflater inflater=null;  //用来导入布局  
    private AsyncImageLoader asyncImageLoader;   //异步加载图片  
      
    /**
     * The context must be an Activity, because getView casts getContext() back to Activity to get
     * its inflater.
     */
    public DingyueLeiXingAdapter(Activity context, List<DingYueLeiXingInfo> imageAndTexts,GridView gridView) {  
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view creation.
        super(context, 0, imageAndTexts);  
        this.gridView = gridView;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);      //实例化  
        ImageCacheManager cacheMgr = new ImageCacheManager(context);          
        asyncImageLoader = new AsyncImageLoader(context,cacheMgr.getMemoryCache(),cacheMgr.getPlacardFileCache()); 
          
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {          
        View rowView = convertView;         
        Activity context = (Activity) getContext();         
        GdCache grid = null;  
          
        // New cells get a fresh holder attached as their tag; recycled cells reuse the holder
        // already attached.
        if (rowView == null) {              
            LayoutInflater inflater = context.getLayoutInflater();  
            rowView = inflater.inflate(R.layout.dingyueleixing_item, null);  
            grid = new GdCache(rowView);  
            rowView.setTag(grid);  
        } else {  
            grid = (GdCache) rowView.getTag();  
        }         
          
        DingYueLeiXingInfo imageAndText = getItem(position);  
          
        TextView codetxt = grid.getTxtcode();  
        TextView nametxt = grid.gettxt();  
        // The name view shows the item's address, and the code view below shows its id.
        nametxt.setText(imageAndText.getItemtype_address());  
        codetxt.setText(imageAndText.getItemtype_id());  
          
        return rowView;  
    }     
      
    /**
     * Keeps child-view lookups per cell. Each getter calls findViewById only the first time and
     * returns the cached view afterwards.
     */
    class GdCache {  
        private ImageView imageView;  
        private TextView txtcode, txt;  
        private View baseView;  
  
        public GdCache(View baseView) {  
            this.baseView = baseView;  
        }  
  
        public TextView getTxtcode(){  
            if(txtcode == null){  
            	txtcode = (TextView) baseView.findViewById(R.id.dingyueleixing_id);  
            }  
            return txtcode;  
        }         
        public TextView gettxt() {  
            if (txt == null) {  
                txt = (TextView) baseView.findViewById(R.id.dingyueleixing_name);  
            }  
            return txt;  
        }  
    }     
}
