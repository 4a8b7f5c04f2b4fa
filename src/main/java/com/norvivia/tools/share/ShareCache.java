/*
 * Stores a SessionInfo in preferences under the MD5 of the caller's key. It is stored as JSON,
 * XOR-encoded with that same hash. load reverses the steps and returns null when the entry is
 * missing, fails isValid, or when any step throws.
 */
package com.norvivia.tools.share;

import android.content.Context;

import com.norvivia.tools.app.crypto.XorCipher;
import com.norvivia.tools.config.model.SessionInfo;
import com.norvivia.tools.core.util.prefs.Prefs;
import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.core.util.text.StringUtils;

/**
 * 存储缓存
 * 
 */
public class ShareCache {

	/**
	 * 保存分享智能缓存
	 * 
	 * @return 是否保存成功
	 */
	public static boolean save(Context context, String key, SessionInfo info) {
		try {
			// The hash is both the preference name and the cipher key, so load must hash the same
			// key to find and decode the entry.
			String hashKey = Md5Hasher.toMd5(key);
			return Prefs.putString(context, hashKey, XorCipher.encode(info.toJson(), hashKey), 21600000L);
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 读取分享智能缓存
	 * 
	 * @return SessionInfo如果为null，表示没有缓存
	 */
	public static SessionInfo load(Context context, String key) {
		try {
			SessionInfo info = new SessionInfo();
			String hashKey = Md5Hasher.toMd5(key);
			String result = Prefs.getString(context, hashKey, null);
			if (StringUtils.isEmpty(result)) {
				return null;
			}
			info.fromJson(XorCipher.decode(result, hashKey));
			// An entry that decodes but fails isValid is reported exactly like a missing one, so
			// callers can't tell the two cases apart.
			if (!info.isValid()) {
				return null;
			}
			return info;
		} catch (Exception e) {
		}
		return null;
	}
	
}
