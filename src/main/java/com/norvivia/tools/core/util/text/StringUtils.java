/*
 * String helpers: an emptiness test, trimming that turns blank text into null, the wall page URL
 * prefix built from AppSettings.getServerUrl(), the asset URL prefix, and filtering that keeps
 * only ASCII digits.
 */
package com.norvivia.tools.core.util.text;

import com.norvivia.tools.settings.AppSettings;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @return true for null or ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 去掉首尾空白，空串返回 null
     */
    public static String normalize(String str) {
        if (str == null) {
            return null;
        }
        // trim removes leading and trailing characters up to U+0020, so "  ab " becomes "ab" and "
        // " becomes null.
        str = str.trim();
        if (str.length() == 0) {
            return null;
        }
        return str;
    }

    /**
     * 积分墙页面地址前缀，后接 appKey 与设备 token
     */
    public static String getBaseUrl() {
        return AppSettings.getServerUrl() + "wall.html?k=";
    }

    /**
     * 缓存页面文件的前缀
     */
    public static String getBasePath() {
        return "file:///android_asset/";
    }

    /**
     * 只保留数字
     */
    public static String extractDigits(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only ASCII 0 to 9 are kept, so "tel: 12-34" gives "1234"; other Unicode digits are
            // dropped, and null gives "".
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
