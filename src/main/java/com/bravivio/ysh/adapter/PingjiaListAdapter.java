/*
 * Shows reviews from a list of Pingjialist_Info in pingjia_list_item rows: the reviewer name, the
 * review time, the content text and a star rating parsed from the score string. Rows are recycled
 * with a GdCache holder stored as the view tag, whose getters look each child view up on first use
 * and keep it. The rating bar is made read-only on each bind.
 */
package com.bravivio.ysh.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.Pingjialist_Info;

import java.util.List;

/**
 * 评价列表adapter
 */
public class PingjiaListAdapter extends ArrayAdapter<Pingjialist_Info> {
	Context context; 
	
	private static LayoutInflater inflater=null;
	// 异步下载图片
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;

	/**
	 * ArrayAdapter keeps the review list for getItem and getCount; the image loader is built over
	 * the caches of a new ImageCacheManager.
	 */
	public PingjiaListAdapter(Activity activity, List<Pingjialist_Info>imageAndTexts,ListView listview) {
		super(activity, 0, imageAndTexts);
		this.listview = listview;
		// Cache the LayoutInflate to avoid asking for a new one each time.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ImageCacheManager mgr = new ImageCacheManager(activity);
		asyncImageLoader = new AsyncImageLoader(activity,mgr.getMemoryCache(),mgr.getPlacardFileCache());
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		Activity activity = (Activity) getContext();
		View rowView = convertView;

		final GdCache viewCache;
		Pingjialist_Info imageAndText ;
		if (rowView == null) {
			// A new row is inflated with no parent, and its holder is attached as the tag for
			// reuse on later binds.
			LayoutInflater inflater = activity.getLayoutInflater();			
			rowView = inflater.inflate(R.layout.pingjia_list_item, null);
			viewCache = new GdCache(rowView);
			rowView.setTag(viewCache);

		} else {
			viewCache = (GdCache) rowView.getTag();
		}
		// Lookup view for data population
		imageAndText = getItem(position);
		TextView textView = viewCache.getTxttime();
		TextView text1 = viewCache.getTxt();
		TextView content = viewCache.getContent();
		RatingBar ratingbar = viewCache.getMratingbar();
		// Indicator mode stops the user from changing the stars; it is set on every bind because
		// rows are recycled.
		ratingbar.setIsIndicator(true);
		text1.setText(imageAndText.getApp_name());
		textView.setText(imageAndText.getEvaluation_time());
		content.setText(imageAndText.getEvaluation_content());
		// The score must be a numeric string: "4.5" gives 4.5 stars, while a non-numeric value
		// throws NumberFormatException and null throws NullPointerException out of getView.
		float num = Float.parseFloat(imageAndText.getEvaluation_score());
		ratingbar.setRating(num);
		return rowView;
	}

	/**
	 * Holder for one review row: each getter calls findViewById on first use and returns the
	 * stored view after that.
	 */
	class GdCache {
		private View baseView; 
		private TextView txt;
		private RatingBar mratingbar;
		private TextView content;
		private TextView txttime;

		public GdCache(View baseView) {
			this.baseView = baseView; 
		}
		
		public RatingBar getMratingbar() {
			if (mratingbar == null) {
				mratingbar = (RatingBar) baseView.findViewById(R.id.pingjia_one_rat);
			}
			return mratingbar;
		}
		public TextView getTxttime() {
			if (txttime == null) {
				txttime = (TextView) baseView.findViewById(R.id.pingjia_item_time);
			}
			return txttime;
		}

		public TextView getTxt() {
			if (txt == null) {
				txt = (TextView) baseView.findViewById(R.id.pingjia_item_user);
			}
			return txt;
		}
		public TextView getContent() {
			if (content == null) {
				content = (TextView) baseView.findViewById(R.id.pingjia_item_content);
			}
			return content;
		}
		
	}
}
