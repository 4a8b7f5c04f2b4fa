/*
 * decrypt only gunzips: it streams the GZIP data through a 4 KB buffer into a growing byte array
 * and returns its contents.
 */
package com.norvivia.tools.core.util.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * 解密后数据的解压（GZIP）
 */
public class DecryptUtils {
    public static byte[] decrypt(byte[] data) throws Exception {
        // Input that is not GZIP makes this constructor or read throw, and the exception goes to
        // the caller.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
