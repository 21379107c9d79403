/*
 * Binds a list of MyBaoMingInfo records to rows of a ListView, one yibaoming_item layout per row.
 * Each row view carries a GdCache holder as its tag, so child views are looked up once and reused
 * when the list recycles the row. For each row, getView builds an image URL from a prefix stored
 * in default SharedPreferences plus the record's picture path, and asks the shared
 * AsyncImageLoader for a bitmap, showing the nopic placeholder when none is ready. Overdue records
 * get the bm_gq background and all others white, then the title, start time, end time and code
 * text are filled in.
 */
package com.bravivio.ysh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.MyBaoMingInfo;

import java.util.List;

public class Yibaomingadapter extends ArrayAdapter<MyBaoMingInfo> {

	private static LayoutInflater inflater = null;
	/**
	 * Built once in the constructor and shared by every row, so images cached for one row can be
	 * reused by later rows.
	 */
	private AsyncImageLoader asyncImageLoader;
	private int stat;
	/** SharedPreferences */
	public SharedPreferences sp;
	private ListView listview;
	Activity activity;

	public Yibaomingadapter(final Activity context,
			final List<MyBaoMingInfo> imageAndTexts, final ListView listview) {
		// Passes 0 as the resource id because getView inflates its own layout; the superclass
		// holds the list and serves getItem.
		super(context, 0, imageAndTexts);
		this.listview = listview;
		activity = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Supplies the memory cache and the placard file cache that the loader reads from and
		// fills.
		final ImageCacheManager cacheMgr = new ImageCacheManager(context);
		asyncImageLoader = new AsyncImageLoader(context,
				cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		final Activity activity = (Activity) getContext();
		// Read again on every getView call; it is used only to fetch the URL prefix below.
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
		// Inflate the views from XML
		View rowView = convertView;
		GdCache viewCache;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder attached as the tag; otherwise the holder left by an earlier call is reused.
		if (rowView == null) {
			final LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.yibaoming_item, null);
			viewCache = new GdCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (GdCache) rowView.getTag();
		}

		final MyBaoMingInfo baoMingInfo = getItem(position);
		// The URL is the stored prefix (empty when the key is absent) followed by the picture
		// path, e.g. prefix "P/" and path "img/1.jpg" give "P/img/1.jpg".
		final String url = new StringBuilder().append(
				sp.getString("http://22.37.17.249:8080", "")).append(baoMingInfo.getActivity_picture())
				.toString();
		//加载图片
		final ImageView imgView = viewCache.getImageView();
		// The tag is set before loadBitmap is called, so the view already carries the current
		// row's URL when the loader receives it.
		imgView.setTag(url);
		if (baoMingInfo.getActivity_picture() == null) {
			imgView.setImageResource(R.drawable.nopic);
		} else {
			// A null result means no bitmap is available at this point, so the placeholder is
			// shown instead.
			final Bitmap cachedImage = asyncImageLoader.loadBitmap(imgView, url, true);
			if (cachedImage == null) {
				imgView.setImageResource(R.drawable.nopic);
			} else {
				imgView.setImageBitmap(cachedImage);
			}
		}
		  
		// getOverdue must return non-null; only the exact string "1" selects the overdue color.
		if(baoMingInfo.getOverdue().equals("1")){
			 rowView.setBackgroundColor(activity.getResources().getColor(R.color.bm_gq));
		}else{
			 // Resetting to white is needed because a reused row
			 // would otherwise keep the overdue color.
			 rowView.setBackgroundColor(Color.WHITE);
		}
	
		
		final TextView title = viewCache.getYibaomingitem_title();
		final TextView txt_start = viewCache.getYibaomingitem_start();
		final TextView txt_end = viewCache.getYibaomingitem_end();
		final TextView txt_yzm = viewCache.getYibaomingitem_yzm();

		title.setText(baoMingInfo.getActivity_name());
		txt_start.setText(baoMingInfo.getActivity_start_time());
		txt_end.setText(baoMingInfo.getActivity_end_time());
		// The code text is prefixed with the label "验证码" (verification code).
		txt_yzm.setText("验证码"+baoMingInfo.getFavorable_number());

		return rowView;
	}

	/**
	 * Row holder: each getter resolves its child view on first request and keeps it, so later
	 * binds of the same row skip findViewById.
	 */
	class GdCache {
		private View baseView;

		private ImageView imageView;
		private TextView txtcode;
		private TextView yibaomingitem_title;
		private TextView yibaomingitem_yzm;
		private TextView yibaomingitem_start;
		private TextView yibaomingitem_end;
		private LinearLayout ybm_lay;

		public GdCache(final View baseView) {
			this.baseView = baseView;

		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.yibaoming_img);
			}
			return imageView;
		}
		

		public TextView getYibaomingitem_title() {
			if (yibaomingitem_title == null) {
				yibaomingitem_title = (TextView) baseView
						.findViewById(R.id.yibaomingitem_title);
			}
			return yibaomingitem_title;
		}
		public TextView getYibaomingitem_yzm() {
			if (yibaomingitem_yzm == null) {
				yibaomingitem_yzm = (TextView) baseView
						.findViewById(R.id.yibaomingitem_yzm);
			}
			return yibaomingitem_yzm;
		}
		public TextView getYibaomingitem_start() {
			if (yibaomingitem_start == null) {
				yibaomingitem_start = (TextView) baseView
						.findViewById(R.id.yibaomingitem_start);
			}
			return yibaomingitem_start;
		}
		public TextView getYibaomingitem_end() {
			if (yibaomingitem_end == null) {
				yibaomingitem_end = (TextView) baseView
						.findViewById(R.id.yibaomingitem_end);
			}
			return yibaomingitem_end;
		}

	}

}
