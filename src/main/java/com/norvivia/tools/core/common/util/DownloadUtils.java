package com.norvivia.tools.core.common.util;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtils {

    /**
     * Size of the file at the url as the server announces it (a HEAD request for http), or -1 when
     * it cannot be learnt.
     */
    public static long getFileSize(Context context, String url) {
        URLConnection connection = null;
        try {
            connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                http.setRequestMethod("HEAD");
                int code = http.getResponseCode();
                if (code < 200 || code >= 300) {
                    return -1;
                }
            }
            return connection.getContentLength();
        } catch (Throwable localThrowable) {
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        return -1;
    }

}
