/*
 * Encodes a bitmap as JPEG for sharing in two ways: toBase64 takes its bytes from
 * BitmapUtils.compressToJpegBytes and returns null when those are null, while toBytes compresses
 * the bitmap itself at quality 90.
 */
package com.norvivia.tools.sdk.core.share.wechat.image;

import android.graphics.Bitmap;
import android.util.Base64;

import com.norvivia.tools.crypto.BitmapUtils;

import java.io.ByteArrayOutputStream;

/**
 * 分享图片编码
 */
public class ImageCodec {

	/**
	 * 缩略图：不超过 32 KB 的 JPEG（微信缩略图上限），Base64 编码
	 * 
	 * @return 无法压缩到上限以内时为 null
	 */
	public static String toBase64(Bitmap bitmap) {
		byte[] data = BitmapUtils.compressToJpegBytes(bitmap, false);
		if (data == null) {
			return null;
		}
		// NO_WRAP gives one single line with no line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 分享的图片本身：JPEG 数据
	 */
	public static byte[] toBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

}
