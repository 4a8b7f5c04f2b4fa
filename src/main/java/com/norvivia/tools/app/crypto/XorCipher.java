/*
 * XORs UTF-8 text with a repeating key and writes the bytes as lowercase hex; decode undoes it
 * with the same key. Both return null on any failure, such as null input, an empty key with
 * non-empty data, or non-hex input.
 */
package com.norvivia.tools.app.crypto;

/**
 * 异或加密，密文为十六进制
 */
public class XorCipher {
    public static String encode(String text, String key) {
        try {
            byte[] data = xor(text.getBytes("UTF-8"), key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(data.length * 2);
            for (byte b : data) {
                // Masking with 0xff prints negative bytes as two digits; byte -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String decode(String hex, String key) {
        try {
            // Integer division drops the last character of an odd-length string.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(xor(data, key.getBytes("UTF-8")), "UTF-8");
        } catch (Throwable e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 3-byte key, data byte 4 uses key byte 1, since 4 % 3 = 1.
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
