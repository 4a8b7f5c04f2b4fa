/*
 * Base64 with NO_WRAP: decode accepts bytes or a String, and encodeBytes returns encoded bytes
 * with no line breaks.
 */
package com.norvivia.tools.core.util.codec;

import android.util.Base64;

/**
 * 协议的字节编码（Base64）
 */
public class ByteUtils {
    public static byte[] decode(byte[] text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] decodeString(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] encodeBytes(byte[] raw) {
        return Base64.encode(raw, Base64.NO_WRAP);
    }
}
