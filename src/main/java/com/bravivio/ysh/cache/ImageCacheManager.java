package com.bravivio.ysh.cache;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片缓存管理: 整个进程共用一个内存缓存, 文件缓存放在应用的缓存目录下.
 */
public class ImageCacheManager {
	// 每个页面都会新建一个管理器, 内存缓存共用, 避免重复下载
	private static LruCache<String, Bitmap> memoryCache;
	private final File placardDir;

	public ImageCacheManager(Context context) {
		placardDir = new File(context.getCacheDir(), "placard");
	}

	/** 内存缓存 (url -> 图片), 大小为可用内存的 1/8, 按 KB 计算 */
	public LruCache<String, Bitmap> getMemoryCache() {
		synchronized (ImageCacheManager.class) {
			if (memoryCache == null) {
				int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
				memoryCache = new LruCache<String, Bitmap>(maxKb) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						return Math.max(1, bitmap.getByteCount() / 1024);
					}
				};
			}
			return memoryCache;
		}
	}

	/** 文件缓存目录 (活动/商家图片) */
	public File getPlacardFileCache() {
		return placardDir;
	}
}
