/*
 * Null-tolerant JSON reading. parse returns null for empty or malformed text. Each getter returns
 * its default when the container or key is null, the key is missing or JSON null, or the value
 * cannot be converted, so callers never have to handle a JSONException.
 */
package com.norvivia.tools.core.util.text;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 读取工具，空对象或缺失的键返回默认值
 */
public class JsonUtils {

    public static JSONObject parse(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getString(JSONObject obj, String key, String def) {
        try {
            // has and isNull are checked first, so a JSON null gives def rather than the string
            // "null" that getString would return.
            if (obj != null && key != null && obj.has(key) && !obj.isNull(key)) {
                return obj.getString(key);
            }
        } catch (Throwable e) {
        }
        return def;
    }

    public static int getInt(JSONObject obj, String key, int def) {
        try {
            if (obj != null && key != null && obj.has(key) && !obj.isNull(key)) {
                // getInt also converts numeric strings and truncates doubles, so "42" gives 42 and
                // 4.7 gives 4, while "4x" throws inside and def is returned.
                return obj.getInt(key);
            }
        } catch (Throwable e) {
        }
        return def;
    }

    public static long getLong(JSONObject obj, String key, long def) {
        try {
            if (obj != null && key != null && obj.has(key) && !obj.isNull(key)) {
                return obj.getLong(key);
            }
        } catch (Throwable e) {
        }
        return def;
    }

    public static JSONObject getObject(JSONObject obj, String key, JSONObject def) {
        try {
            if (obj != null && key != null && obj.has(key) && !obj.isNull(key)) {
                // A value that is not an object, such as a string, makes getJSONObject throw, and
                // def is returned.
                return obj.getJSONObject(key);
            }
        } catch (Throwable e) {
        }
        return def;
    }

    public static JSONArray getArray(JSONObject obj, String key, JSONArray def) {
        try {
            if (obj != null && key != null && obj.has(key) && !obj.isNull(key)) {
                return obj.getJSONArray(key);
            }
        } catch (Throwable e) {
        }
        return def;
    }

    public static JSONObject getObjectAt(JSONArray array, int index, JSONObject def) {
        try {
            // The index is checked against the bounds first, so -1 or length() returns def without
            // throwing.
            if (array != null && index >= 0 && index < array.length() && !array.isNull(index)) {
                return array.getJSONObject(index);
            }
        } catch (Throwable e) {
        }
        return def;
    }
}
