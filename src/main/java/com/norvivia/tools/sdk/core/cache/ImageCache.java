/*
 * Process-wide image cache backed by a FileCache in the app's cache/image directory, capped at 10
 * MB (10,485,760 bytes) and 3 days (259,200,000 ms).
 */
package com.norvivia.tools.sdk.core.cache;

import android.content.Context;

import com.norvivia.tools.b.b.g.cache.FileCache;
import com.norvivia.tools.cache.image.BitmapCache;

import java.io.File;
import java.io.IOException;

/**
 * 图片缓存：下载的图片文件存放在 cache/image 目录，解码后的图片留在内存中。
 * 监听者（ImageCallback）在图片就绪或失败时得到通知。
 */
public class ImageCache extends BitmapCache {

	/**
	 * 文件缓存上限：10 MB，保存 3 天
	 */
	private static final long MAX_SIZE = 10L * 1024 * 1024;
	private static final long MAX_AGE = 3L * 24 * 60 * 60 * 1000;

	private static ImageCache instance;

	private ImageCache(Context context) throws IOException {
		super(context, new FileCache(new File(context.getCacheDir(), "image"), MAX_SIZE, MAX_AGE));
	}

	/**
	 * 取得实例；缓存目录无法使用时为 null
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			try {
				// The application context is used so the singleton holds no Activity; if the
				// directory fails, null is returned and the next call tries again.
				instance = new ImageCache(context.getApplicationContext());
			} catch (IOException e) {
				return null;
			}
		}
		return instance;
	}

}
