/*
 * MD5 helpers. toMd5 hashes a string to 32 lowercase hex characters. verify streams a file through
 * MD5 and compares the result with an expected hex digest.
 */
package com.norvivia.tools.hash;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Hasher {
    public static String toMd5(String str) {
        // Returns null for null or empty input, or when hashing fails.
        String result = null;
        try {
            if (str != null) {
                if (str.length() > 0) {
                    try {
                        MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                        // getBytes uses the platform default charset, so non-ASCII input is hashed
                        // in that encoding.
                        byte[] bytes = str.getBytes();
                        messagedigest.update(bytes, 0, bytes.length);
                        BigInteger bi = new BigInteger(1, messagedigest.digest());
                        // %032x zero-pads, so a digest with a leading zero byte still gives 32
                        // characters.
                        result = String.format("%032x", new Object[]{bi});
                    } catch (Throwable th) {
                        result = null;
                    }
                }
            }
        } catch (Throwable th2) {
            result = "";
        }
        return result;
    }

    /**
     * 比较文件内容的 MD5
     * @param file 文件
     * @param md5 32 位十六进制
     * @return 是否一致
     */
    public static boolean verify(File file, String md5) {
        FileInputStream in = null;
        try {
            // Any failure, such as a missing file, returns false.
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                messagedigest.update(buf, 0, n);
            }
            String result = String.format("%032x", new BigInteger(1, messagedigest.digest()));
            // The comparison ignores case, so an uppercase expected digest also matches.
            return result.equalsIgnoreCase(md5);
        } catch (Throwable th) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable th) {
                }
            }
        }
    }
}
