/*
 * Copies the current network's default proxy host and port into the http.proxyHost and
 * http.proxyPort system properties, which java.net HTTP connections in the whole process read.
 * Without a proxy or host nothing changes, and any throwable is swallowed.
 */
package com.norvivia.tools.os.service.proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

/**
 * 把当前网络的代理设置给库的HTTP连接
 */
public class ProxyHelper {

    public static void apply(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
            if (proxy == null || proxy.getHost() == null) {
                return;
            }
            System.setProperty("http.proxyHost", proxy.getHost());
            System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
        } catch (Throwable e) {
        }
    }
}
