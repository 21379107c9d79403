/*
 * Binds activity records (HuodonglistInfo) to list rows built from the homelist_itemshort layout.
 * getView reuses or inflates a row and reaches its views through a GdCache holder stored as the
 * row's tag. It puts a host string, read from the default SharedPreferences, in front of the
 * activity's picture path and loads the image through the AsyncImageLoader built in the
 * constructor. It then fills in the address, flag, time range and name, plus a hidden id. destroy
 * passes the call on to the loader's own destroy; nothing in this class calls it, so whoever owns
 * the adapter has to.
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

public class ShouYeHuodongAdapter extends ArrayAdapter<HuodonglistInfo> {

	Context context;
	private static LayoutInflater inflater = null;
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;
	public SharedPreferences sp;

	/**
	 * Builds one image loader per adapter from the cache manager's memory cache and placard file
	 * cache; every row this adapter binds shares them.
	 */
	public ShouYeHuodongAdapter(Activity context,
			List<HuodonglistInfo> imageAndTexts, ListView listview) {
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
		// The preferences object is fetched again on each bind and replaces the reference held in
		// the public sp field.
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
		GdCache cache = null;
		View item = convertView;
		if (item == null) {
			item = activity.getLayoutInflater().inflate(R.layout.homelist_itemshort, null);
			cache = new GdCache(item);
			item.setTag(cache);
		} else {
			cache = (GdCache) item.getTag();
		}

		HuodonglistInfo imageAndText = getItem(position);
		
		// 获取存储的服务器地址
		String host = sp.getString("http://22.37.17.249:8080", "");
		
		// The picture path is appended to the host as it is; for example, host "H" and picture
		// "/a.png" give "H/a.png".
		String imageUrl = host + imageAndText.getActivity_picture();
		ImageView imageView = cache.getImageView();
		// The URL tag is rewritten on every bind, before loading, so on a recycled row it names
		// the current position's image.
		imageView.setTag(imageUrl);
		
		// There are three outcomes: with no picture path, nopic is shown; if loadBitmap returns
		// null, nopic is shown as well; if a bitmap is returned, it is displayed. Every branch
		// sets the image, so no earlier row's picture is left behind.
		if (imageAndText.getActivity_picture() == null) {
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
		TextView huodong_listitem_tv_begin_time_format = cache.getHuodong_listitem_tv_begin_time_format();
		TextView huodong_activity_flag = cache.getActivity_flag();
		TextView huodong_listitem_tv_address_format = cache.getHuodong_listitem_tv_address_format();
		// Address, flag and time text are written on every bind with no null checks, so each
		// recycled row shows only the current record's values.
		huodong_listitem_tv_address_format.setText(imageAndText.getMerchant_address());
		huodong_activity_flag.setText(imageAndText.getFlag());
		// A start of "A" and an end of "B" render as "A至B", with 至 placed between the two times.
		huodong_listitem_tv_begin_time_format.setText(imageAndText.getActivity_start_time()+"至"+imageAndText.getActivity_end_time());
		TextView txtname = cache.gettxt();
		txtname.setText(imageAndText.getActivity_name());
		// The id view is hidden on each bind but still receives the activity id, so the row holds
		// the id in its view tree without it taking any layout space.
		txtcode.setVisibility(View.GONE);
		txtcode.setText(imageAndText.getActivity_id());

		
		return item;
	}


	/**
	 * Passes the call on to the image loader that the constructor created; the adapter's owner has
	 * to call this, since nothing here does.
	 */
	public void destroy() {
		asyncImageLoader.destroy();
	}

	/**
	 * Per-row view holder for the six views this layout binds. Each getter runs findViewById only
	 * on its first call and returns the cached reference after that.
	 */
	class GdCache {
		private TextView huodong_listitem_tv_begin_time_format;
		private TextView huodong_listitem_tv_address_format;
		private View baseView;
		private TextView activity_flag;
		private TextView txt;
		private TextView txtcode;
		private ImageView imageView;

		public GdCache(View base) {
			baseView = base;
		}

		public TextView getHuodong_listitem_tv_begin_time_format(){
			if (huodong_listitem_tv_begin_time_format == null) {
				huodong_listitem_tv_begin_time_format = (TextView) baseView
						.findViewById(R.id.huodong_listitem_tv_begin_time_format);
			}
			return huodong_listitem_tv_begin_time_format;
		}
		
		
		public TextView getActivity_flag() {
			if (activity_flag == null) {
				activity_flag = (TextView) baseView
						.findViewById(R.id.activity_flag);
			}
			return activity_flag;
		}
		
		public TextView getHuodong_listitem_tv_address_format(){
			if (huodong_listitem_tv_address_format == null) {
				huodong_listitem_tv_address_format = (TextView) baseView
						.findViewById(R.id.huodong_listitem_tv_address_format);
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
				txt = (TextView) baseView
						.findViewById(R.id.huodong_listitem_tv_sub_name);
			}
			return txt;
		}
		
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView
						.findViewById(R.id.huodong_listitem_iv_img);
			}
			return imageView;
		}
	}
}
