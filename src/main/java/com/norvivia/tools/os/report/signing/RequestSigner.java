/*
 * Builds the signed points-query URL. The signature is the MD5 of app id, device id, token and the
 * Unix time in seconds joined with no separator, and those four values are sent next to it as
 * query parameters.
 */
package com.norvivia.tools.os.report.signing;

import android.content.Context;
import android.net.Uri;

import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.settings.AppSettings;

/**
 * 积分查询地址：服务器 + "points?" + 应用id、设备id、令牌、时间与签名
 */
public class RequestSigner {

    /**
     * @param token 上次查询返回的令牌，没有时为null
     * @return 完整的查询地址，没有应用id时为null
     */
    public static String buildSignedQuery(Context context, String token) {
        String appId = AppSettings.getAppId(context);
        if (appId == null) {
            return null;
        }
        String device = AppSettings.getAdId(context);
        // A null token becomes an empty string in both the signature input and the tk parameter,
        // so the two always match.
        String tk = token == null ? "" : token;
        // Whole seconds, truncated: for example, 12,345,678 ms gives "12345".
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        String sign = Md5Hasher.toMd5(appId + device + tk + time);
        return Uri.parse(AppSettings.getServerUrl() + "points").buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("udid", device)
                .appendQueryParameter("tk", tk)
                .appendQueryParameter("t", time)
                .appendQueryParameter("sign", sign)
                .build().toString();
    }
}
