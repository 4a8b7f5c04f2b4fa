/*
 * Encodes a string's UTF-8 bytes as URL-safe Base64 with no padding or line breaks; for example,
 * "a" becomes "YQ".
 */
package com.norvivia.tools.core.util.codec;

import android.util.Base64;

/**
 * 查询内容编码（URL 安全的 Base64）
 */
public class EncodeUtils {
    public static String encode(String text) throws Exception {
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
