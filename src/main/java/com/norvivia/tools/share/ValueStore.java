/*
 * A process-wide static map in which the first value stored under a key wins. Every method catches
 * exceptions and reports them as false or null instead of throwing.
 */
package com.norvivia.tools.share;

import java.util.HashMap;

/**
 * 分享值管理器
 * 
 */
public class ValueStore {

	private static HashMap map = new HashMap();
	
	public static boolean put(String key, Object value) {
		try {
			// An existing key is kept, yet true is still returned; put("a", 1) and then put("a",
			// 2) leave get("a") returning 1.
			if (map.containsKey(key)) {
				return true;
			}
			map.put(key, value);
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	public static Object get(String key) {
		try {
			return map.get(key);
		} catch (Exception e) {
		}
		return null;
	}
	
	public static boolean contains(String key) {
		try {
			return map.containsKey(key);
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean remove(String key) {
		try {
			// true is returned whether or not the key was present.
			map.remove(key);
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
}
