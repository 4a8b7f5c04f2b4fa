/*
 * Shares a link or an image to an external app by sending ACTION_SEND intents straight to its
 * share activities, without that app's SDK. requestCode picks the activity in buildIntent, which
 * also copies title, description and the optional fields into extras; images are first inserted
 * into MediaStore so a content uri can be passed. Every failure the caller must handle, from bad
 * input to a missing app or activity, surfaces as IllegalArgumentException.
 */
package com.norvivia.tools.sdk.core.share.wechat;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * 微信分享：不依赖微信 SDK，通过 Intent 把内容交给微信的分享界面。
 * 渠道（requestCode）：1 朋友圈，2 收藏，其他为发送给好友。
 * 参数不可用、微信未安装或界面不存在时抛出 IllegalArgumentException。
 */
public class WeChatShare {

	public static final String PACKAGE = "com.tencent.mm";

	/**
	 * 各渠道的分享界面
	 */
	public static final String UI_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	public static final String UI_FAVORITE = "com.tencent.mm.ui.tools.AddFavoriteUI";
	public static final String UI_SESSION = "com.tencent.mm.ui.tools.ShareImgUI";

	/**
	 * 附加字段：描述（微信读取的说明文字）、图片名称与描述、Base64 缩略图
	 */
	public static final String EXTRA_DESCRIPTION = "Kdescription";
	public static final String EXTRA_IMAGE_NAME = "image_name";
	public static final String EXTRA_IMAGE_DESC = "image_desc";
	public static final String EXTRA_THUMB = "thumb";

	/**
	 * 微信是否已安装
	 */
	public static boolean isInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is the
			// false case.
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 已安装的微信是否带有分享到朋友圈的界面（低版本没有）
	 */
	public static boolean isVersionSupported(Context context) {
		try {
			// Looks up the timeline activity itself, so this is also false when the app isn't
			// installed at all.
			context.getPackageManager().getActivityInfo(new ComponentName(PACKAGE, UI_TIMELINE), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 分享链接
	 */
	public static void shareUrl(Context context, String title, String description, String url,
			int requestCode) {
		shareUrlWithThumb(context, title, description, null, null, url, null, requestCode);
	}

	/**
	 * 分享带缩略图的网页
	 * 
	 * @param thumb - Base64 编码的缩略图，可为 null
	 */
	public static void shareUrlWithThumb(Context context, String title, String description,
			String imageName, String imageDesc, String url, String thumb, int requestCode) {
		// Checked before any intent is built, so a null or empty url starts nothing.
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("url is empty");
		}
		Intent intent = buildIntent(requestCode, title, description, imageName, imageDesc, url, thumb);
		intent.setType("text/plain");
		start(context, intent);
	}

	/**
	 * 分享图片：图片来自 imagePath 指向的文件，没有时来自 imageData。
	 * 图片先存入系统相册，再把它的地址交给微信。
	 * 
	 * @param thumb - Base64 编码的缩略图，可为 null
	 * @param url - 随图片附带的链接，可为 null
	 */
	public static void shareImage(Context context, String title, String description,
			String imageName, String imageDesc, String imagePath, byte[] imageData,
			String thumb, String url, int requestCode) {
		Uri image;
		if (imagePath != null) {
			try {
				// insertImage copies the file into the media store and returns its uri as text, or
				// null; a missing file throws FileNotFoundException instead.
				image = toUri(MediaStore.Images.Media.insertImage(context.getContentResolver(),
						imagePath, imageName, imageDesc));
			} catch (FileNotFoundException e) {
				throw new IllegalArgumentException("image file not found: " + imagePath);
			}
		} else if (imageData != null) {
			image = insertImage(context, imageName, imageDesc, imageData);
		} else {
			throw new IllegalArgumentException("no image");
		}
		// Both branches can yield null when the media store refuses the entry; nothing is sent
		// then.
		if (image == null) {
			throw new IllegalArgumentException("image could not be stored");
		}
		Intent intent = buildIntent(requestCode, title, description, imageName, imageDesc, url, thumb);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, image);
		// Lets the receiving app read the content uri without its own storage permission.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(context, intent);
	}

	private static Intent buildIntent(int requestCode, String title, String description,
			String imageName, String imageDesc, String url, String thumb) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Example: 1 goes to the timeline activity, 2 to favorites, and 0, 3 or any other value to
		// the session activity.
		switch (requestCode) {
		case 1:
			intent.setClassName(PACKAGE, UI_TIMELINE);
			break;
		case 2:
			intent.setClassName(PACKAGE, UI_FAVORITE);
			break;
		default:
			intent.setClassName(PACKAGE, UI_SESSION);
			break;
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(EXTRA_DESCRIPTION, description);
		// Optional values are added only when non-null; title and description are always put,
		// possibly as null.
		if (url != null) {
			intent.putExtra(Intent.EXTRA_TEXT, url);
		}
		if (imageName != null) {
			intent.putExtra(EXTRA_IMAGE_NAME, imageName);
		}
		if (imageDesc != null) {
			intent.putExtra(EXTRA_IMAGE_DESC, imageDesc);
		}
		if (thumb != null) {
			intent.putExtra(EXTRA_THUMB, thumb);
		}
		// 调用方可能只有 Application Context
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A missing app and a missing activity both raise ActivityNotFoundException and end up
			// with the same message.
			throw new IllegalArgumentException("WeChat is not installed", e);
		}
	}

	/**
	 * 把 JPEG 数据存入系统相册，返回它的 content 地址；失败为 null
	 */
	private static Uri insertImage(Context context, String name, String description, byte[] data) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = null;
		OutputStream out = null;
		try {
			// The row is created first and filled afterwards; it is labelled image/jpeg without
			// looking at the bytes.
			uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
				return null;
			}
			out = context.getContentResolver().openOutputStream(uri);
			out.write(data);
			return uri;
		} catch (Exception e) {
			// Removes the half-written entry so a failed write leaves no empty image behind.
			if (uri != null) {
				context.getContentResolver().delete(uri, null, null);
			}
			return null;
		} finally {
			// Closing happens before the uri reaches the caller, so the data is flushed by then;
			// close errors are ignored.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static Uri toUri(String uri) {
		// Passes null through so a failed insert reaches the null check in shareImage.
		return uri == null ? null : Uri.parse(uri);
	}

}
