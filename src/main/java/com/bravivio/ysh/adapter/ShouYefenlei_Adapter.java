/*
 * Binds category buttons (Shouyefenlei_gridInfo) to grid cells built from the zhuye_gridview_class
 * layout. getView reuses or inflates a cell and reaches its views through a GdCache holder stored
 * as the cell's tag. It puts a host string from the default SharedPreferences in front of the
 * button's image path and loads that image through the AsyncImageLoader built in the constructor,
 * falling back to nopic. It then writes the button name and button id into the cell's two text
 * views.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.Shouyefenlei_gridInfo;

import java.util.List;

public class ShouYefenlei_Adapter extends ArrayAdapter<Shouyefenlei_gridInfo> {

	Context context;
	private static LayoutInflater inflater = null;
	private AsyncImageLoader asyncImageLoader;
	private GridView gridView;
	public SharedPreferences sp;

	/**
	 * Keeps the grid and builds a single image loader from the cache manager's memory cache and
	 * placard file cache, shared by all cells.
	 */
	public ShouYefenlei_Adapter(Activity context, List<Shouyefenlei_gridInfo> imageAndTexts,
			GridView gridView) {
		super(context, 0, imageAndTexts);
		this.gridView = gridView;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageCacheManager cacheMgr = new ImageCacheManager(context);
		asyncImageLoader = new AsyncImageLoader(context,
				cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Activity activity = (Activity) getContext();// 方法内部重新定义context
		
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
		
		GdCache cache = null;
		View item = convertView;
		// The item is read before the view is inflated or reused; the order does not matter, since
		// getItem only reads the adapter's list.
		Shouyefenlei_gridInfo imageAndText = getItem(position);
		if (item == null) {
			item = activity.getLayoutInflater().inflate(
					R.layout.zhuye_gridview_class, null);
			cache = new GdCache(item);
			item.setTag(cache);
		} else {
			cache = (GdCache) item.getTag();
		}
		
		// 获取存储的服务器地址
		String host = sp.getString("http://22.37.17.249:8080", "");
		
		// For this adapter, the image path comes from button_url and is appended to the host
		// unchanged; for example, "H" plus "/b.png" gives "H/b.png".
		String imageUrl = host + imageAndText.getButton_url();
		
		ImageView imageView = cache.getImageView();
		imageView.setTag(imageUrl);

		// With no button_url, or when loadBitmap returns null, nopic is shown; otherwise the
		// bitmap is displayed at once. Every branch sets the image, so recycled cells never show
		// an older button's picture.
		if (imageAndText.getButton_url() == null) {
			imageView.setImageResource(R.drawable.nopic);
		} else {
			Bitmap bitmap = asyncImageLoader.loadBitmap(imageView, imageUrl,
					true);
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.nopic);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
		TextView txtcode = cache.getTxtcode();
		TextView txtname = cache.gettxt();
		
		txtname.setText(imageAndText.getButton_name());
		// Unlike ShouYeMerAdapter, the id view here is not hidden by code and keeps the visibility
		// the layout gives it.
		txtcode.setText(imageAndText.getButton_id());

		
		
		return item;
	}


	/**
	 * Per-cell view holder for the cell's image, text views and root RelativeLayout. Each getter
	 * calls findViewById only the first time and returns the cached reference afterwards.
	 */
	class GdCache {
		private View baseView;
		private TextView txt;
		private TextView txtcode;
		private ImageView imageView;
		private RelativeLayout zhuye_grid_one;

		public GdCache(View base) {
			baseView = base;
		}

		public RelativeLayout getZhuye_grid_one(){
			if(zhuye_grid_one == null){
				zhuye_grid_one = (RelativeLayout) baseView.findViewById(R.id.zhuye_grid_one);
			}
			
			return zhuye_grid_one;
		}
		
		public TextView getTxtcode() {
			if (txtcode == null) {
				txtcode = (TextView) baseView.findViewById(R.id.item_code);
			}
			return txtcode;
		}

		public TextView gettxt() {
			if (txt == null) {
				txt = (TextView) baseView.findViewById(R.id.ItemText);
			}
			return txt;
		}
		
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.ItemImage);
			}
			return imageView;
		}
	}
}
