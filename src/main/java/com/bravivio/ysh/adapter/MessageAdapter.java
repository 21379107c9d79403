/*
 * Binds a list of MessageInfo items to rows inflated from message_listitem, writing each item's
 * push record id, activity id, content and title into four text views. getView either inflates a
 * new row and attaches a GdCache holder to it as its tag, or reuses a recycled row and takes its
 * holder back from that tag. The holder looks each child view up once and keeps it. The
 * constructor also builds an AsyncImageLoader over the memory cache and placard file cache of a
 * new ImageCacheManager.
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
import com.bravivio.ysh.domain.MessageInfo;

import java.util.List;

/**
 * 通知adapter
 */
public class MessageAdapter extends ArrayAdapter<MessageInfo> {
	Context context; 
	
	private static LayoutInflater inflater=null;
	// 异步下载图片
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;


	/**
	 * The list is handed to ArrayAdapter, which then serves getItem and getCount. The resource id
	 * 0 is never used for inflation because getView is overridden and inflates its own layout.
	 */
	public MessageAdapter(Activity activity, List<MessageInfo>imageAndTexts,ListView listview) {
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
		// convertView is null the first time a row is drawn and is an earlier returned row
		// afterwards; the tag set below is what lets that row's holder be recovered.
		View rowView = convertView;

		final GdCache viewCache;
		MessageInfo imageAndText ;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();			
			rowView = inflater.inflate(R.layout.message_listitem, null);
			viewCache = new GdCache(rowView);
			rowView.setTag(viewCache);

		} else {
			// Recycled rows come from earlier calls of this method, so their tag holds the GdCache
			// set in the branch above.
			viewCache = (GdCache) rowView.getTag();
		}
		// Lookup view for data population
		imageAndText = getItem(position);
		
		// Populate the data into the template view using the data object
		TextView textView = viewCache.getMessage_titletxt();
		TextView content = viewCache.getMessage_contxt();
		TextView codetext = viewCache.getMessage_codetxt();
		TextView pushid = viewCache.getMessage_pushid();
		// All four fields are overwritten on every bind, so a recycled row never keeps the
		// previous item's values.
		pushid.setText(imageAndText.getPushrecordId());
		codetext.setText(imageAndText.getActivity_id());
		content.setText(imageAndText.getMessage_content());
		textView.setText(imageAndText.getMessage_title());

		return rowView;
	}

	/**
	 * Per-row holder: each getter calls findViewById on first use and returns the stored view
	 * afterwards, so lookups happen once per inflated row rather than once per bind.
	 */
	class GdCache {
		private View baseView; 
		private TextView message_titletxt; 
		private TextView message_contxt; 
		private TextView message_codetxt;
		private TextView message_pushid;

		public GdCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getMessage_pushid() {
			if (message_pushid == null) {
				message_pushid = (TextView) baseView.findViewById(R.id.message_pushid);
			}
			return message_pushid;
		}
		
		public TextView getMessage_codetxt() {
			if (message_codetxt == null) {
				message_codetxt = (TextView) baseView.findViewById(R.id.message_codetxt);
			}
			return message_codetxt;
		}
		public TextView getMessage_contxt() {
			if (message_contxt == null) {
				message_contxt = (TextView) baseView.findViewById(R.id.message_contxt);
			}
			return message_contxt;
		}

		public TextView getMessage_titletxt() {
			if (message_titletxt == null) {
				message_titletxt = (TextView) baseView.findViewById(R.id.message_titletxt);
			}
			return message_titletxt;
		}
	}

}
