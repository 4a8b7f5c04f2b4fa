/*
 * Decrypts an ad payload. The key is the MD5 hex of appKey, the device ad id and the signature key
 * joined together. The data goes through ByteUtils.decode, then AesUtils.decrypt with the key's
 * bytes, then DecryptUtils.decrypt, and is returned as a string.
 */
package com.norvivia.tools.crypto;

import android.content.Context;

import com.norvivia.tools.settings.AppSettings;
import com.norvivia.tools.report.payload.ReportQuery;
import com.norvivia.tools.core.util.codec.AesUtils;
import com.norvivia.tools.core.util.codec.ByteUtils;
import com.norvivia.tools.core.util.codec.DecryptUtils;
import com.norvivia.tools.hash.Md5Hasher;

/**
 * 解密工具
 */
public class ConfigDecryptor {
    /**
     * 解密
     * @param context  上下文
     * @param data 数据
     * @param appKey key
     * @return 解密结果
     */
    public static String decrypt(Context context, String data, String appKey) {
        try {
            String key = Md5Hasher.toMd5(appKey + AppSettings.getAdId(context)+ReportQuery.getSignatureKey());
            // The 32-character hex digest is used directly as the key bytes.
            data = new String(DecryptUtils.decrypt(AesUtils.decrypt(ByteUtils.decode(data.getBytes()), key.getBytes())));
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns "" instead of throwing; AdItem passes that result to
            // JsonUtils.parse.
            return "";
        }
    }
}
