/*
 * Fills list rows from listview_itemshort with HuodonglistInfo items: a picture, the activity
 * name, a flag, the merchant address, a start-to-end time range and a hidden activity id. On each
 * bind it reads a base prefix from default shared preferences, joins it to the item's second
 * picture path and asks an AsyncImageLoader for the bitmap, falling back to the nopic drawable.
 * Rows are recycled through a GdCache holder stored as the view tag, which finds each child view
 * once. destroy passes teardown on to the loader.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.HuodonglistInfo;

import java.util.List;

/**
 * 活动列表adapter
 */
public class MiaoshaAdapter extends ArrayAdapter<HuodonglistInfo> {
	Context context; 
	
	private static LayoutInflater inflater=null;
	// 异步下载图片
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;

	/**
	 * Reassigned on every getView call; it holds the default shared preferences of the adapter's
	 * activity.
	 */
	public SharedPreferences sp;

	public MiaoshaAdapter(Activity activity, List<HuodonglistInfo>imageAndTexts,ListView listview) {
		super(activity, 0, imageAndTexts);
		this.listview = listview;
		// Cache the LayoutInflate to avoid asking for a new one each time.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ImageCacheManager mgr = new ImageCacheManager(activity);
		// The loader shares the ImageCacheManager's memory cache and placard file cache, and
		// destroy forwards to it.
		asyncImageLoader = new AsyncImageLoader(activity,mgr.getMemoryCache(),mgr.getPlacardFileCache());
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		Activity activity = (Activity) getContext();
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
		View rowView = convertView;

		final GdCache viewCache;
		HuodonglistInfo imageAndText ;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();			
			rowView = inflater.inflate(R.layout.listview_itemshort, null);
			viewCache = new GdCache(rowView);
			rowView.setTag(viewCache);

		} else {
			viewCache = (GdCache) rowView.getTag();
		}
		// Lookup view for data population
		imageAndText = getItem(position);
		// The preference key is a fixed string; when no value is stored under it the prefix is
		// empty and url is just the picture path.
		String ip=sp.getString("http://22.37.17.249:8080", "");
		String url = ip+imageAndText.getActivity_picture_two();
		ImageView imageView = viewCache.getImageView();
		// The tag is rewritten on every bind, so a recycled row's ImageView carries the address of
		// the item it now shows.
		imageView.setTag(url);
		// With no picture path the placeholder is shown and the loader is not called.
		if (imageAndText.getActivity_picture_two() ==null) {
			imageView.setImageResource(R.drawable.nopic);
		}else{
			// A null result is replaced by the nopic placeholder, so the row never keeps the image
			// of the item it showed before recycling.
			Bitmap bitmap = asyncImageLoader.loadBitmap(imageView, url, true);
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.nopic);
			}
			else {
				imageView.setImageBitmap(bitmap);
			}
		}
		TextView textView = viewCache.getTxtcode();
		TextView huodong_listitem_tv_begin_time_format = viewCache.getHuodong_listitem_tv_begin_time_format();
		TextView activity_flag = viewCache.getActivity_flag();
		TextView huodong_listitem_tv_address_format = viewCache.getHuodong_listitem_tv_address_format();
		huodong_listitem_tv_address_format.setText(imageAndText.getMerchant_address());
		activity_flag.setText(imageAndText.getFlag());
		// Start and end are joined with 至: a start S and end E display as S至E.
		huodong_listitem_tv_begin_time_format.setText(imageAndText.getActivity_start_time()+"至"+imageAndText.getActivity_end_time());
		TextView text1 = viewCache.gettxt();
		text1.setText(imageAndText.getActivity_name());
		// The id is written into the row but hidden; GONE also removes it from the layout space.
		textView.setVisibility(View.GONE);
		textView.setText(imageAndText.getActivity_id());
		return rowView;
	}

	/**
	 * Holder for one row: each getter finds its child once and reuses it. The id text sits under
	 * R.id.activity_id and the name under huodong_listitem_tv_sub_name.
	 */
	class GdCache {
		private View baseView; 
		private TextView txt; 
		private TextView txtcode;
		private TextView huodong_listitem_tv_begin_time_format;
		private TextView activity_flag;
		private TextView huodong_listitem_tv_address_format;
		private ImageView imageView;

		public GdCache(View baseView) {
			this.baseView = baseView; 
		}
		
		public TextView getHuodong_listitem_tv_begin_time_format() {
			if (huodong_listitem_tv_begin_time_format == null) {
				huodong_listitem_tv_begin_time_format = (TextView) baseView.findViewById(R.id.huodong_listitem_tv_begin_time_format);
			}
			return huodong_listitem_tv_begin_time_format;
		}
		public TextView getActivity_flag() {
			if (activity_flag == null) {
				activity_flag = (TextView) baseView.findViewById(R.id.activity_flag);
			}
			return activity_flag;
		}

		public TextView getHuodong_listitem_tv_address_format() {
			if (huodong_listitem_tv_address_format == null) {
				huodong_listitem_tv_address_format = (TextView) baseView.findViewById(R.id.huodong_listitem_tv_address_format);
			}
			return huodong_listitem_tv_address_format;
		}
		public TextView getTxtcode() {
			if (txtcode == null) {
				txtcode = (TextView) baseView.findViewById(R.id.activity_id);
			}
			return txtcode;
		}

		public TextView gettxt() {
			if (txt == null) {
				txt = (TextView) baseView.findViewById(R.id.huodong_listitem_tv_sub_name);
			}
			return txt;
		}
		
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.huodong_listitem_iv_img);
			}
			return imageView;
		}
	}

	/**
	 * Passes teardown to the AsyncImageLoader created in the constructor; call it once the adapter
	 * is no longer used.
	 */
	public void destroy() {
		asyncImageLoader.destroy();
	}
}
