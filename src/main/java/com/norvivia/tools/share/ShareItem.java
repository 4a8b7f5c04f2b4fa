/*
 * Holds one share button's label, channel type and icon. buildItems turns the ShareContent channel
 * bit mask into the list that ShareDialog shows.
 */
package com.norvivia.tools.share;

import android.graphics.Bitmap;

import com.norvivia.tools.sdk.core.res.Icons;
import com.norvivia.tools.core.util.system.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享Item
 * 
 */
class ShareItem {

	String title;
	/**
	 * type is the channel code that ItemClickListener hands to ShareHelper.share; 1 there requires
	 * WeChat to be installed and recent enough.
	 */
	int type;
	Bitmap icon;
	
	ShareItem(String title, int type, Bitmap icon) {
		this.title = title;
		this.type = type;
		this.icon = icon;
	}

	/**
	 * 组装分享按钮列表
	 * 
	 */
	static List buildItems(ShareContent config) {
		try {
			List items = new ArrayList<ShareItem>();
			// Only bit 1 is tested; any other bits in the mask are ignored.
			int channels = config.channels;
			// 渠道位 1：朋友圈
			if ((channels & 1) == 1) {
				items.add(new ShareItem("朋友圈", 
						1, BitmapLoader.load(Icons.moments())));
			}
			// An empty list means no supported bit was set; a null, which the catch leads to,
			// means building failed, for example while loading the icon.
			return items;
		} catch (Throwable e) {
		}
		return null;
	}

}
