/*
 * Starts a WeChat share on a given channel code and finishes it once any needed image is
 * available. share first checks the WeChat install for channel 1 (installed and new enough) and
 * for channel 2 (installed only); other codes skip the check. Then it branches on config.mode: 0
 * for a web page with a thumbnail, 1 for an image, 2 for a plain link, and any other mode does
 * nothing. When the image is not cached yet, the share is registered with ShareManager, a progress
 * dialog is shown and the image load is started. ShareManager.put later calls shareWebPage or
 * shareBitmap.
 */
package com.norvivia.tools.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.norvivia.tools.sdk.core.cache.ImageCache;
import com.norvivia.tools.scheduler.TaskScheduler;
import com.norvivia.tools.sdk.core.share.wechat.image.ImageCodec;
import com.norvivia.tools.sdk.core.share.wechat.WeChatShare;

/**
 * 社交分享工具类（目前只接入微信分享）
 * 
 */
public class ShareHelper {

	/**
	 * 分享第三方接口
	 *
	 * @param activity - 请使用当前activity进行参数传递
	 * @param requestCode - 分享渠道
	 * @param config - 分享配置
	 * @return 始终返回false
	 */
	public static boolean share(Activity activity, int requestCode, ShareContent config) {
		Context context = activity.getApplicationContext();
		switch (requestCode) {
		case 1:
			if (!WeChatShare.isInstalled(context)) {
				ShareTips.showCenterTip(context, "还没有安装微信哦～");
				return false;
			}
			if (!WeChatShare.isVersionSupported(context)) {
				ShareTips.showCenterTip(context, "当前微信版本过低，不支持分享到朋友圈");
				return false;
			}
			break;
		case 2:
			if (!WeChatShare.isInstalled(context)) {
				ShareTips.showCenterTip(context, "还没有安装微信哦～");
				return false;
			}
			break;
		default:
			break;
		}
		switch (config.mode) {
		case 0:
			// Mode 0 looks up the thumbnail by imageKey, while mode 1 looks up the image itself by
			// url; each keys ShareManager.requests by the same string it loads.
			Bitmap image = ImageCache.getInstance(context).peekBitmap(config.imageKey);
			if (image == null || image.isRecycled()) {
				// The context has to be set before the load is triggered, because ShareManager.put
				// uses it for both the share and the failure tip.
				ShareManager.getInstance().setContext(context);
				ShareManager.getInstance().putRequest(config.imageKey, config);
				// The channel code is keyed by the title, not the image key, so two pending shares
				// with the same title overwrite each other's code.
				ShareManager.getInstance().putRequestCode(config.title, requestCode);
				ShareManager.getInstance().showProgress(activity, 
						config.imageKey, config.title);
				ImageCache.getInstance(context).addListener(ShareManager.getInstance());
				ImageCache.getInstance(context).ensureLoaded(config.imageKey);
			} else {
				shareWebPage(context, requestCode, config, image);
			}
			break;
		case 1:
			Bitmap bitmap = ImageCache.getInstance(context).peekBitmap(config.url);
			if (bitmap == null || bitmap.isRecycled()) {
				ShareManager.getInstance().setContext(context);
				ShareManager.getInstance().putRequest(config.url, config);
				ShareManager.getInstance().putRequestCode(config.title, requestCode);
				ShareManager.getInstance().showProgress(activity,
						config.url, config.title);
				ImageCache.getInstance(context).addListener(ShareManager.getInstance());
				ImageCache.getInstance(context).ensureLoaded(config.url);
			} else {
				shareBitmap(context, requestCode, config, bitmap);
			}
			break;
		case 2:
			shareLink(context, requestCode, config);
			break;
		}
		return false;
	}

	/**
	 * 分享webview
	 */
	static void shareWebPage(Context context, int requestCode, ShareContent config, Bitmap thumb) {
		try {
			// The link sent is config.url plus "&shcn=" and the channel code; for example, code 1
			// gives "...&shcn=1".
			WeChatShare.shareUrlWithThumb(context, 
					config.title, config.description, config.imageName,
					config.imageDesc, config.url + "&sh".trim() + "cn=" + requestCode,
					ImageCodec.toBase64(thumb), requestCode);
			// recordShare is reached only if the WeChat call did not throw
			// IllegalArgumentException; a rejected share shows no tip and schedules nothing.
			recordShare(context, config);
		} catch (IllegalArgumentException e) {
		}
	}
	
	/**
	 * 分享图片
	 */
	static void shareBitmap(Context context, int requestCode, ShareContent config, Bitmap image) {
		try {
			WeChatShare.shareImage(context, config.title, config.description, 
					config.imageName, config.imageDesc, null,
					ImageCodec.toBytes(image), null, null, requestCode);
			recordShare(context, config);
		} catch (IllegalArgumentException e) {
		}
	}
	
	/**
	 * 分享链接
	 */
	static void shareLink(Context context, int requestCode, ShareContent config) {
		try {
			WeChatShare.shareUrl(context, config.title, 
					config.description, config.url, requestCode);
			recordShare(context, config);
		} catch (IllegalArgumentException e) {
		}
	}
	
	/**
	 * 分享记录
	 */
	private static void recordShare(Context context, ShareContent config) {
		try {
			ShareTips.showDefaultTip(context, config.tip);
			// The SessionInfo is looked up by the share title; ShareCache.load returns null when
			// nothing valid is stored, and that null is passed on as is.
			TaskScheduler.schedule(context, ShareCache.load(context, config.title), 90);
		} catch (Throwable e) {
		}
	}
	
}
