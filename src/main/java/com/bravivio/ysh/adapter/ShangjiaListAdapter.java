/*
 * Binds merchant records (ShangjiaListInfo) to list rows built from the mer_list_item layout. For
 * each position, getView reuses or inflates a row and reaches its views through a GdCache holder
 * stored as the row's tag. It builds the picture URL by putting a host string, read from the
 * default SharedPreferences, in front of the merchant's picture path. It then asks the
 * AsyncImageLoader built in the constructor for the bitmap, falling back to the nopic drawable,
 * and fills in the time, address, name and id text.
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
import com.bravivio.ysh.domain.ShangjiaListInfo;

import java.util.List;

public class ShangjiaListAdapter extends ArrayAdapter<ShangjiaListInfo> {

	Context context;
	private static LayoutInflater inflater = null;
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;
	public SharedPreferences sp;

	/**
	 * Creates the image loader once per adapter from the cache manager's memory cache and placard
	 * file cache, so every row this adapter binds uses the same two caches.
	 */
	public ShangjiaListAdapter(Activity context,
			List<ShangjiaListInfo> imageAndTexts, ListView listview) {
		super(context, 0, imageAndTexts);
		this.listview = listview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageCacheManager cacheMgr = new ImageCacheManager(context);
		asyncImageLoader = new AsyncImageLoader(context,
				cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Activity activity = (Activity) getContext();// 方法内部重新定义context
		
		// The preferences object is fetched again on every bind and stored in the public sp field,
		// replacing the previous reference.
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
		GdCache cache = null;
		View item = convertView;
		if (item == null) {
			item = activity.getLayoutInflater().inflate(R.layout.mer_list_item,
					null);
			cache = new GdCache(item);
			item.setTag(cache);
		} else {
			cache = (GdCache) item.getTag();
		}

		ShangjiaListInfo imageAndText = getItem(position);
		
		// 获取存储的服务器地址
		String host = sp.getString("http://22.37.17.249:8080", "");
		
		// The picture path is appended directly to the host with no separator added; for example,
		// host "H" and picture "/p.jpg" give "H/p.jpg".
		String imageUrl = host + imageAndText.getMerchant_picture();
		ImageView imageView = cache.getImageView();
		// The tag is written on every bind, before any load is attempted, so on a recycled row it
		// always holds the current position's URL rather than the earlier one's.
		imageView.setTag(imageUrl);
		

		// There are three outcomes: with no picture path, nopic is shown; if loadBitmap returns
		// null, nopic is also shown; if a bitmap comes back, it is displayed at once. Every branch
		// sets the image, so a recycled row never keeps the previous merchant's picture.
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
		TextView mer_listitem_tv_address = cache.getMer_listitem_tv_address();
		TextView mer_listitem_tv_begin_time_format = cache.getMer_listitem_tv_begin_time_format();
		// Time and address are always overwritten, empty when missing, so a recycled row keeps
		// nothing from the earlier position. Start "A" with end "B" shows "A-B", and a null end
		// shows "A".
		if(imageAndText.getActivity_start_time() != null){
			mer_listitem_tv_begin_time_format.setText(imageAndText.getActivity_start_time()+(imageAndText.getActivity_end_time() != null ? "-"+imageAndText.getActivity_end_time() : ""));
		} else {
			mer_listitem_tv_begin_time_format.setText("");
		}
		if(imageAndText.getMerchant_address() != null){
			mer_listitem_tv_address.setText(imageAndText.getMerchant_address());
		} else {
			mer_listitem_tv_address.setText("");
		}
		// Name and id go straight to setText with no null check, unlike the time and address
		// above.
		txtname.setText(imageAndText.getMerchant_name());
		txtcode.setText(imageAndText.getMerchant_id());
		return item;
	}


	/**
	 * Per-row view holder for the five views this layout binds. Each getter looks its view up by
	 * id on the first call and returns the cached reference after that.
	 */
	class GdCache {
		private View baseView;
		private TextView txt;
		private TextView txtcode;
		private ImageView imageView;
		private TextView mer_listitem_tv_address;
		private TextView mer_listitem_tv_begin_time_format;
		
		public GdCache(View base) {
			baseView = base;
		}

		
		/*
		 * 
		 * 以下两个方法依次是获取商家地址及活动时间
		 * 
		 */
		public TextView getMer_listitem_tv_address() {
			if (mer_listitem_tv_address == null) {
				mer_listitem_tv_address = (TextView) baseView
						.findViewById(R.id.mer_listitem_tv_address);
			}
			return mer_listitem_tv_address;
		}
		public TextView getMer_listitem_tv_begin_time_format() {
			if (mer_listitem_tv_begin_time_format == null) {
				mer_listitem_tv_begin_time_format = (TextView) baseView
						.findViewById(R.id.mer_listitem_tv_begin_time_format);
			}
			return mer_listitem_tv_begin_time_format;
		}
		
		public TextView getTxtcode() {
			if (txtcode == null) {
				txtcode = (TextView) baseView.findViewById(R.id.mer_id);
			}
			return txtcode;
		}

		public TextView gettxt() {
			if (txt == null) {
				txt = (TextView) baseView
						.findViewById(R.id.mer_listitem_tv_sub_name);
			}
			return txt;
		}
		
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView
						.findViewById(R.id.mer_listitem_iv_img);
			}
			return imageView;
		}
	}

}
