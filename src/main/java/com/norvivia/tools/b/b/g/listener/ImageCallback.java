/*
 * Callbacks keyed by string for putting, removing and checking a Bitmap.
 */
package com.norvivia.tools.b.b.g.listener;

import android.graphics.Bitmap;

/**
 * 下载图片事件
 */
public interface ImageCallback {

	public abstract void put(String key, Bitmap bitmap);
	
	public abstract void remove(String key);
	
	public abstract void contains(String key);
}
