/*
 * Maps the active network to the codes in the class comment. It returns NONE when nothing is
 * connected or the lookup throws, and WIFI for both Wi-Fi and Ethernet. Other non-mobile types
 * give OTHER, and mobile networks are sorted into generations by their telephony subtype.
 */
package com.norvivia.tools.core.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型：-1 无网络，100 WiFi，101 2G，102 3G，103 4G 及以上，104 其他
 */
public class NetworkUtils {
    private static final int NONE = -1;
    public static final int WIFI = 100;
    private static final int MOBILE_2G = 101;
    private static final int MOBILE_3G = 102;
    private static final int MOBILE_4G = 103;
    private static final int OTHER = 104;

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not yet connected counts as no network.
            if (info == null || !info.isConnected()) {
                return NONE;
            }
            // Ethernet gets the Wi-Fi code, so callers cannot tell a wired link from Wi-Fi.
            if (info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return WIFI;
            }
            // Any type that is neither mobile, Wi-Fi nor Ethernet, such as a VPN or Bluetooth,
            // returns OTHER.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return OTHER;
            }
            // GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2G. UMTS, EVDO, the HSPA family and eHRPD
            // count as 3G. LTE and NR count as 4G and above. Any other subtype falls to OTHER.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return MOBILE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return MOBILE_4G;
                default:
                    return OTHER;
            }
        } catch (Throwable e) {
            // A failure such as a missing permission or a missing service is reported as no
            // network.
            return NONE;
        }
    }
}
