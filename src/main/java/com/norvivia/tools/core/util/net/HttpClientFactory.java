/*
 * Builds an Apache DefaultHttpClient that gives up on both connecting and waiting for data after
 * the same timeout.
 */
package com.norvivia.tools.core.util.net;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 创建下载用的 HttpClient
 */
public class HttpClientFactory {
    /**
     * Milliseconds, so 20 seconds, used for both the connection timeout and the socket read
     * timeout.
     */
    private static final int TIMEOUT_MS = 20000;

    public static DefaultHttpClient createClient(Context context) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        return client;
    }
}
