/*
 * Binds merchant records (ShangjiaListInfo) to grid cells built from the gridviewinit layout.
 * getView reuses or inflates a cell and reaches its views through a GdCache holder kept in the
 * cell's tag. It puts a host string from the default SharedPreferences in front of the merchant
 * picture path and loads the image through the AsyncImageLoader created in the constructor,
 * showing nopic when no bitmap is available. It then sets the merchant name and a hidden merchant
 * id. destroy passes the call on to the loader.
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
import com.bravivio.ysh.domain.ShangjiaListInfo;

import java.util.List;

public class ShouYeMerAdapter extends ArrayAdapter<ShangjiaListInfo> {

	Context context;
	private static LayoutInflater inflater = null;
	private AsyncImageLoader asyncImageLoader;
	private GridView gridView;
	public SharedPreferences sp;

	/**
	 * Stores the grid and builds one image loader per adapter from the cache manager's memory
	 * cache and placard file cache.
	 */
	public ShouYeMerAdapter(Activity context, List<ShangjiaListInfo> imageAndTexts,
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
		if (item == null) {
			item = activity.getLayoutInflater().inflate(
					R.layout.gridviewinit, null);
			cache = new GdCache(item);
			item.setTag(cache);
		} else {
			cache = (GdCache) item.getTag();
		}

		ShangjiaListInfo imageAndText = getItem(position);
		
		// 获取存储的服务器地址
		String host = sp.getString("http://22.37.17.249:8080", "");
		
		// The picture path is appended to the host unchanged; for example, host "H" and picture
		// "/m.jpg" give "H/m.jpg".
		String imageUrl = host + imageAndText.getMerchant_picture();
		
		ImageView imageView = cache.getImageView();
		imageView.setTag(imageUrl);
		
		// Every bound image URL is printed to standard output, once per getView call.
		System.out.println(imageUrl);

		// With no picture path, or when loadBitmap returns null, the nopic drawable is shown;
		// otherwise the returned bitmap is shown. Each branch sets the image, so a recycled cell
		// shows only its current merchant.
		if (imageAndText.getMerchant_picture() == null) {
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
		
		txtname.setText(imageAndText.getMerchant_name());
		// The id view is set to GONE on each bind but still receives the merchant id, so the cell
		// carries the id without taking any space.
		txtcode.setVisibility(View.GONE);
		txtcode.setText(imageAndText.getMerchant_id());

		
		
		return item;
	}


	/**
	 * Passes the call on to the image loader's destroy; this class never calls it itself.
	 */
	public void destroy() {
		asyncImageLoader.destroy();
	}

	/**
	 * Per-cell view holder: each getter looks its view up by id on the first call and caches it
	 * for every later rebind of that cell.
	 */
	class GdCache {
		private View baseView;
		private TextView txt;
		private TextView txtcode;
		private ImageView imageView;

		public GdCache(View base) {
			baseView = base;
		}

		public TextView getTxtcode() {
			if (txtcode == null) {
				txtcode = (TextView) baseView.findViewById(R.id.txtcode);
			}
			return txtcode;
		}

		public TextView gettxt() {
			if (txt == null) {
				txt = (TextView) baseView.findViewById(R.id.gridviewtxt);
			}
			return txt;
		}
		
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.gridviewimg);
			}
			return imageView;
		}
	}
}
