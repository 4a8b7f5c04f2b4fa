/*
 * Performs one HTTP request with HttpURLConnection and returns the body as UTF-8 text, or null on
 * a non-2xx status or any error. send resolves a relative path against the server URL, places the
 * RequestExtra params in the query string (mode 0) or a POST body (mode 1), and adds the extra's
 * code, type and name as headers; request is send with no extra, a plain GET.
 */
package com.norvivia.tools.report;

import android.content.Context;

import com.norvivia.tools.core.util.net.request.RequestExtra;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.settings.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求，返回响应体；失败返回 null
 */
public class MessageSender {
    private static final int TIMEOUT_MS = 15000;

    /**
     * @param url   地址；不以 http 开头时为服务器路径
     * @param extra 请求附加信息，mode 为 1 时以 POST 发送 params，为 0 时 params 放在地址的查询串中
     */
    public static String send(Context context, String url, RequestExtra extra) {
        HttpURLConnection conn = null;
        try {
            if (!url.startsWith("http")) {
                url = AppSettings.getServerUrl() + url;
            }
            // Example: "ads?appid=7" with params "a=1" becomes "ads?appid=7&a=1"; without a "?"
            // the params start the query. Modes other than 0 and 1 send the params nowhere.
            if (extra != null && extra.getMode() == 0 && !StringUtils.isEmpty(extra.getParams())) {
                url += (url.contains("?") ? "&" : "?") + extra.getParams();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (extra != null) {
                conn.setRequestProperty("X-Request-Code", String.valueOf(extra.getCode()));
                if (extra.getType() != null) {
                    conn.setRequestProperty("X-Request-Type", extra.getType());
                }
                if (extra.getName() != null) {
                    conn.setRequestProperty("X-Request-Name", extra.getName());
                }
                if (extra.getMode() == 1) {
                    byte[] body = (extra.getParams() == null ? "" : extra.getParams()).getBytes("UTF-8");
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // The body length is known in advance, so it is streamed with a fixed
                    // Content-Length.
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }
            // Integer division keeps every 2xx status: 204 / 100 is 2, while 301 or 404 return
            // null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            in.close();
            return new String(bos.toByteArray(), "UTF-8");
        } catch (Throwable e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GET 请求
     */
    public static String request(Context context, String url) {
        return send(context, url, null);
    }
}
