package com.norvivia.tools.hash;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Hasher {
    public static String toMd5(String str) {
        String result = null;
        try {
            if (str != null) {
                if (str.length() > 0) {
                    try {
                        MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                        byte abyte0[] = str.getBytes();
                        messagedigest.update(abyte0, 0, abyte0.length);
                        java.math.BigInteger bi = new java.math.BigInteger(1, messagedigest.digest());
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
}
