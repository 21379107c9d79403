/*
 * Fills GridView cells from miaosha_item with Shouyefenlei_gridInfo buttons. Each cell shows an
 * image loaded from a base prefix stored in preferences plus the button_url path, the button name,
 * and the button id in a hidden text view. Cells are recycled through a GdCache holder kept in the
 * view tag, which looks each child up once. The image path follows the same null check and nopic
 * fallback as MiaoshaAdapter.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.Shouyefenlei_gridInfo;

import java.util.List;

/**
 * 二级活动列表adapter
 */
public class Miaosha_gridAdapter extends ArrayAdapter<Shouyefenlei_gridInfo> {
	Context context; 
	
	private static LayoutInflater inflater=null;
	// 异步下载图片
	private AsyncImageLoader asyncImageLoader;
	private GridView gridView;

	public SharedPreferences sp;

	/**
	 * ArrayAdapter keeps the list for getItem and getCount; the loader is built over the memory
	 * and placard file caches of a new ImageCacheManager.
	 */
	public Miaosha_gridAdapter(Activity activity, List<Shouyefenlei_gridInfo>imageAndTexts,GridView gridView) {
		super(activity, 0, imageAndTexts);
		this.gridView = gridView;
		// Cache the LayoutInflate to avoid asking for a new one each time.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ImageCacheManager mgr = new ImageCacheManager(activity);
		asyncImageLoader = new AsyncImageLoader(activity,mgr.getMemoryCache(),mgr.getPlacardFileCache());
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		Activity activity = (Activity) getContext();
		// Preferences are fetched again on each bind and kept in the public field.
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
		View rowView = convertView;

		final GdCache viewCache;
		Shouyefenlei_gridInfo imageAndText ;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();			
			rowView = inflater.inflate(R.layout.miaosha_item, null);
			viewCache = new GdCache(rowView);
			rowView.setTag(viewCache);

		} else {
			viewCache = (GdCache) rowView.getTag();
		}
		// Lookup view for data population
		imageAndText = getItem(position);
		// Read under a fixed key; when nothing is stored the prefix is empty and the URL is only
		// the button path.
		String ip=sp.getString("http://22.37.17.249:8080", "");
		String url = ip+imageAndText.getButton_url();
		ImageView imageView = viewCache.getImageView();
		imageView.setTag(url);
		// A null button path goes straight to the placeholder without calling the loader.
		if (imageAndText.getButton_url() ==null) {
			imageView.setImageResource(R.drawable.nopic);
		}else{
			// When the loader gives no bitmap the placeholder is set, so a recycled cell does not
			// keep the previous button's image.
			Bitmap bitmap = asyncImageLoader.loadBitmap(imageView, url, true);
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.nopic);
			}
			else {
				imageView.setImageBitmap(bitmap);
			}
		}
		TextView textView = viewCache.getTxtcode();
		TextView text1 = viewCache.gettxt();
		text1.setText(imageAndText.getButton_name());
		// The button id stays in the cell as hidden text, so it takes no layout space.
		textView.setVisibility(View.GONE);
		textView.setText(imageAndText.getButton_id());
		return rowView;
	}

	/**
	 * Holder for one cell: each getter calls findViewById on first use and returns the cached view
	 * after that.
	 */
	class GdCache {
		private View baseView; 
		private TextView txt; 
		private TextView txtcode;
		private ImageView imageView;
		private LinearLayout miaosha_item_lay;

		public GdCache(View baseView) {
			this.baseView = baseView; 
		}
		
		public LinearLayout getMiaosha_item_lay() {
			if (miaosha_item_lay == null) {
				miaosha_item_lay = (LinearLayout) baseView.findViewById(R.id.miaosha_item_lay);
			}
			return miaosha_item_lay;
		}

		public TextView getTxtcode() {
			if (txtcode == null) {
				txtcode = (TextView) baseView.findViewById(R.id.txtcode);
			}
			return txtcode;
		}

		public TextView gettxt() {
			if (txt == null) {
				txt = (TextView) baseView.findViewById(R.id.miaosha_name);
			}
			return txt;
		}
		
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.miaosha_img);
			}
			return imageView;
		}
	}

}
