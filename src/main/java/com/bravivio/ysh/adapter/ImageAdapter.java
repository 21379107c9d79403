package com.bravivio.ysh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;

import java.util.List;

/**
 * 首页广告图: 无限循环, 第 position 项显示 urls 的第 position % urls.size() 张
 */
public class ImageAdapter extends BaseAdapter {
	private List<String> urls;
	private Context context;
	private AsyncImageLoader asyncImageLoader;

	public ImageAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
		ImageCacheManager cacheMgr = new ImageCacheManager(context);
		asyncImageLoader = new AsyncImageLoader(context, cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
	}

	@Override
	public int getCount() {
		return urls.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position % urls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = (String) getItem(position);
		imageView.setTag(url);
		Bitmap bitmap = asyncImageLoader.loadBitmap(imageView, url, true);
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.nopic);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		return imageView;
	}

	public void destroy() {
		asyncImageLoader.destroy();
	}
}
