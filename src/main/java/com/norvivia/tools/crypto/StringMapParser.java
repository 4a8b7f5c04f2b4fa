/*
 * Parses text in the form HashMap.toString produces, such as "{a=1, b=2}", and puts the integer
 * values into the given map.
 */
package com.norvivia.tools.crypto;

import android.util.Log;

import com.norvivia.tools.core.util.text.StringUtils;

import java.util.HashMap;

/**
 * 解析string到map
 */
public class StringMapParser {

    public static void parseInto(String str, HashMap map) {
        try {
            if (StringUtils.isEmpty(str) || str.equals("{}") || map == null) {
                return;
            }
            // Drops the first and last characters, which are expected to be the braces.
            str = str.substring(1, str.length() - 1);
            Log.e("dstr",str);
            String[] arr = str.split(", ");
            if (arr == null || arr.length == 0) {
                return;
            }
            for (int i = 0; i < arr.length; i++) {
                // The entry "a=1" gives key "a" and value 1. A non-integer value, or the value
                // -9999 itself, is skipped.
                String vs[] = arr[i].split("=");
                String key = vs[0];
                int value = -9999;
                try {
                    // An entry without "=" throws here, and the NumberFormatException catch does
                    // not handle it. The outer catch then ends parsing, with earlier entries
                    // already stored.
                    value = Integer.parseInt(vs[1]);
                } catch (NumberFormatException e) {
                    value = -9999;
                }
                if (key != null && value != -9999) {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
