/*
 * Binds a list of PushInfo records to list rows built from the message_listitem layout. getView
 * reuses a recycled row when the list passes one in, or inflates a new row. It reaches the row's
 * four text views through a GdCache holder kept in the row's tag and writes the record id,
 * activity id, description and title into them. The constructor also builds an AsyncImageLoader
 * from an ImageCacheManager's memory and file caches.
 */
package com.bravivio.ysh.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.PushInfo;

import java.util.List;

public class PushAdapter extends ArrayAdapter<PushInfo> {

	Context context;
	private static LayoutInflater inflater = null;
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;

	/**
	 * The Activity given here becomes the adapter's context, which getView later casts back to
	 * Activity. The 0 resource id is never inflated, because getView overrides the default and
	 * inflates message_listitem itself.
	 */
	public PushAdapter(Activity context, List<PushInfo> imageAndTexts,
			ListView listview) {
		super(context, 0, imageAndTexts);
		this.listview = listview;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageCacheManager cacheMgr = new ImageCacheManager(context);
		asyncImageLoader = new AsyncImageLoader(context,
				cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
	}

	/**
	 * Returns the bound row for position. A convertView passed in is used as it is, on the
	 * condition that this method inflated it earlier, so its tag already holds a GdCache. A
	 * freshly inflated view gets a new holder stored as its tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		Activity activity = (Activity) getContext();// 方法内部重新定义context
		GdCache cache = null;
		View item = convertView;
		if (item == null) {
			item = activity.getLayoutInflater().inflate(
					R.layout.message_listitem, null);
			cache = new GdCache(item);
			item.setTag(cache);
		} else {
			cache = (GdCache) item.getTag();
		}

		PushInfo imageAndText = getItem(position);
		TextView message_titletxt = cache.getMessage_titletxt();
		TextView message_contxt = cache.getMessage_contxt();
		TextView message_codetxt = cache.getMessage_codetxt();
		TextView message_pushid =  cache.getMessage_pushid();
		
		// All four text fields are overwritten on every call, so a recycled row shows nothing from
		// the position it held before.
		message_pushid.setText(imageAndText.getPush_pushrecordId());
		//配置活动id
		message_codetxt.setText(imageAndText.getPush_activityId());
		message_contxt.setText(imageAndText.getPush_description());
		message_titletxt.setText(imageAndText.getPush_title());
		

		return item;
	}

	/**
	 * View holder tied to one inflated row. Each getter runs findViewById only on its first call
	 * and returns the cached reference after that, so each lookup happens once per row however
	 * often the row is rebound.
	 */
	class GdCache {
		private View baseView;
		private TextView message_titletxt;
		private TextView message_contxt;
		private TextView message_codetxt;
		private TextView message_pushid;
		
		public GdCache(View base) {
			baseView = base;
		}

		public TextView getMessage_codetxt() {
			if (message_codetxt == null) {
				message_codetxt = (TextView) baseView
						.findViewById(R.id.message_codetxt);
			}
			return message_codetxt;
		}

		public TextView getMessage_pushid() {
			if (message_pushid == null) {
				message_pushid = (TextView) baseView
						.findViewById(R.id.message_pushid);
			}
			return message_pushid;
		}
		public TextView getMessage_contxt() {
			if (message_contxt == null) {
				message_contxt = (TextView) baseView
						.findViewById(R.id.message_contxt);
			}
			return message_contxt;
		}

		public TextView getMessage_titletxt() {
			if (message_titletxt == null) {
				message_titletxt = (TextView) baseView
						.findViewById(R.id.message_titletxt);
			}
			return message_titletxt;
		}
	}

}
