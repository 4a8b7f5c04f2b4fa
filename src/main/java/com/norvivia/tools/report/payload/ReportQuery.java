/*
 * Builds the signed "query" URL on the server: the key=query pair, code, ver and app id, with sign
 * as the MD5 of query, code, ver and the signature key concatenated as text.
 */
package com.norvivia.tools.report.payload;

import android.content.Context;

import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.settings.AppSettings;

/**
 * 查询地址与签名
 */
public class ReportQuery {
    private static final String SIGNATURE_KEY = "norvivia-sign-2016";

    /**
     * @param key   查询参数名
     * @param query 编码后的查询内容
     * @param code  请求码
     * @param ver   协议版本
     * @return 服务器 "query" 地址，带签名
     */
    public static String buildUrl(Context context, String key, String query, int code, String ver) {
        String appId = AppSettings.getAppId(context);
        StringBuilder sb = new StringBuilder(128);
        sb.append(AppSettings.getServerUrl()).append("query?");
        sb.append(key).append('=').append(query);
        sb.append("&code=").append(code);
        sb.append("&ver=").append(ver);
        // A null app id is sent as an empty value.
        sb.append("&app=").append(appId == null ? "" : appId);
        // Example: query "abc", code 3 and ver "1" sign the text "abc31" followed by the key.
        sb.append("&sign=").append(Md5Hasher.toMd5(query + code + ver + getSignatureKey()));
        return sb.toString();
    }

    /**
     * 协议的签名密钥
     */
    public static String getSignatureKey() {
        return SIGNATURE_KEY;
    }
}
