/*
 * Shows merchants from a list of ShangjiaListInfo in shangjia_list_item rows, writing each
 * merchant's name and id into two text views. As in the other list adapters, a GdCache holder
 * stored in the row's tag keeps the child views found on first use, so recycled rows skip the
 * lookups. The constructor also prepares an AsyncImageLoader over the memory and placard file
 * caches of a new ImageCacheManager.
 */
package com.bravivio.ysh.adapter;

import android.app.Activity;
import android.content.Context;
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

/**
 * 商家列表adapter
 */
public class More_merlistAdapter extends ArrayAdapter<ShangjiaListInfo> {
	Context context; 
	
	private static LayoutInflater inflater=null;
	// 异步下载图片
	private AsyncImageLoader asyncImageLoader;
	private ListView listview;

	/**
	 * The list is handed to ArrayAdapter, which answers getItem and getCount for getView.
	 */
	public More_merlistAdapter(Activity activity, List<ShangjiaListInfo>imageAndTexts,ListView listview) {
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
		ShangjiaListInfo imageAndText ;
		// A new row is inflated with no parent, and its holder is stored as the tag so later binds
		// of this view can reuse it.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();			
			rowView = inflater.inflate(R.layout.shangjia_list_item, null);
			viewCache = new GdCache(rowView);
			rowView.setTag(viewCache);

		} else {
			viewCache = (GdCache) rowView.getTag();
		}
		// Lookup view for data population
		imageAndText = getItem(position);

		TextView textView = viewCache.getTxtcode();
		TextView text1 = viewCache.gettxt();
		viewCache.getMer_listitem_tv_address();
		text1.setText(imageAndText.getMerchant_name());
		// Both texts are reset on each bind, so a recycled row shows only the new merchant's name
		// and id.
		textView.setText(imageAndText.getMerchant_id());
		return rowView;
	}

	/**
	 * Holder for one row: each getter looks its child up once. The address and hours getters read
	 * huodongshagjia_address_text and huodongshagjia_yingyeshijian_text.
	 */
	class GdCache {
		private View baseView; 
		private TextView txt; 
		private TextView txtcode;
		private TextView mer_listitem_tv_begin_time_format;
		private TextView mer_listitem_tv_address;
		private ImageView imageView;

		public GdCache(View baseView) {
			this.baseView = baseView; 
		}
		
		public TextView getMer_listitem_tv_address() {
			if (mer_listitem_tv_address == null) {
				mer_listitem_tv_address = (TextView) baseView.findViewById(R.id.huodongshagjia_address_text);
			}
			return mer_listitem_tv_address;
		}
		public TextView getMer_listitem_tv_begin_time_format() {
			if (mer_listitem_tv_begin_time_format == null) {
				mer_listitem_tv_begin_time_format = (TextView) baseView.findViewById(R.id.huodongshagjia_yingyeshijian_text);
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
				txt = (TextView) baseView.findViewById(R.id.huodongshagjia_name);
			}
			return txt;
		}
		
	}

}
