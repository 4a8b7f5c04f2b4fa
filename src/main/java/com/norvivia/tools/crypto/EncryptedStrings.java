/*
 * Returns the fixed texts used across the code: request and tracking names, user-facing messages,
 * class-path image paths under RES, component name suffixes, a user agent, and keys read from the
 * ad JSON. The wall page getters build their value from AppSettings.getServerUrl() on every call,
 * so they follow any change to the server url.
 */
package com.norvivia.tools.crypto;

import com.norvivia.tools.settings.AppSettings;

/**
 * SDK 使用的文字、键名与地址（服务器路径相对于 AppSettings.getServerUrl()）
 */
public class EncryptedStrings {
    /**
     * Shared class-path folder prefix; its trailing slash lets the getters append bare file names
     * such as "icon.png".
     */
    private static final String RES = "/com/norvivia/tools/res/";

    /** 请求参数名 */
    public static String getDecryptedValue02() {
        return "q";
    }

    /** 视频保存的跟踪名 */
    public static String getDecryptedValue03() {
        return "video_save";
    }

    public static String getDecryptedValue06() {
        return "Low memory, the ad is not shown.";
    }

    /** 积分墙页面 */
    public static String getDecryptedValue09() {
        // Built on each call rather than cached, so it uses whatever server url AppSettings
        // returns at that moment; getDefaultWebUrl builds the same string.
        return AppSettings.getServerUrl() + "wall.html";
    }

    public static String getDecryptedValue10() {
        return "The ad could not be shown.";
    }

    /** sendStat 的请求名 */
    public static String getDecryptedValue11() {
        return "stat";
    }

    /** SDK 版本 */
    public static String getDecryptedValue12() {
        return "1.0";
    }

    public static String getDecryptedValue14() {
        return RES + "banner.png";
    }

    /** sendReport 的请求名 */
    public static String getDecryptedValue18() {
        return "report";
    }

    public static String getDecryptedValue19() {
        return "Norvivia";
    }

    public static String getDecryptedValue22() {
        // The leading space is part of the value, as it is for the other Sdk suffixes here;
        // appended to "X" it gives "X SdkService".
        return " SdkService";
    }

    public static String getDecryptedValue23() {
        return "Showing the ad.";
    }

    public static String getDecryptedValue25() {
        return " SdkReceiver";
    }

    public static String getDecryptedValue27() {
        return RES + "logo.png";
    }

    /** fetchBySize 的请求名 */
    public static String getDecryptedValue29() {
        return "size";
    }

    /** 统计地址（服务器路径） */
    public static String getDecryptedValue34() {
        return "stat";
    }

    public static String getDecryptedValue36() {
        return "Something went wrong, please try again later.";
    }

    public static String getDecryptedValue37() {
        return " SdkActivity";
    }

    /** 汇报地址（服务器路径） */
    public static String getDecryptedValue38() {
        return "report";
    }

    /** 外部存储下的缓存目录，后面直接接文件名 */
    public static String getDecryptedValue43() {
        // Has no leading slash, so joining it to a root needs its own separator, while a file name
        // is appended directly after the trailing slash.
        return "norvivia/cache/";
    }

    public static String getDecryptedValue48() {
        return "Please declare in AndroidManifest.xml:";
    }

    public static String getDecryptedValue50() {
        return ".";
    }

    /** 渠道 id */
    public static String getDecryptedValue51() {
        return "norvivia";
    }

    public static String getDecryptedValue52() {
        return "The service is busy, please try again later.";
    }

    public static String getDecryptedValue55() {
        return "Norvivia";
    }

    public static String getDecryptedValue56() {
        return RES + "icon.png";
    }

    /** scheduleSession 的请求名 */
    public static String getDecryptedValue59() {
        return "session";
    }

    public static String getDecryptedValue60() {
        // Fixed user-agent text that names Android without a version and carries version 1.0. That
        // version is also hard-coded in getDecryptedValue12, so changing one does not change the
        // other.
        return "Mozilla/5.0 (Linux; Android) NorviviaSdk/1.0";
    }

    /** 广告 JSON 中轮换序号的键 */
    public static String getIndexKey() {
        return "index";
    }

    /** 展示间隔（秒）的键 */
    public static String getIntervalKey() {
        return "interval";
    }

    /** 广告 JSON 中广告列表的键 */
    public static String getAdListKey() {
        return "list";
    }

    public static String getDefaultWebUrl() {
        return AppSettings.getServerUrl() + "wall.html";
    }

    public static String getRequestErrorMessage() {
        return "The ad request failed.";
    }

    public static String getNetworkUnavailableMessage() {
        return "No network connection.";
    }

    public static String getSpotRequestMessage() {
        return "Requesting the splash ad.";
    }

    /** 后接原因 */
    public static String getShowFailMessage() {
        // Ends in ": " so a reason can be appended directly; adding "timeout" gives "The ad could
        // not be shown: timeout".
        return "The ad could not be shown: ";
    }

    public static String getShowAdMessage() {
        return "Showing an ad.";
    }

    public static String getNoCacheMessage() {
        return "No cached ad.";
    }

    /** 参数：秒 */
    public static String getIntervalMessage() {
        // A String.format pattern with one %d, so the argument must be an integer type: 30 gives
        // "Ads are shown at most once every 30 seconds.", while a String argument makes format
        // throw IllegalFormatConversionException.
        return "Ads are shown at most once every %d seconds.";
    }

    public static String getCacheCustomerSpotMessage() {
        return "Caching the customer spot view.";
    }

    public static String getNoAdMessage() {
        return "No ad available.";
    }

    public static String getSpotAttachedMessage() {
        return "The spot view is already attached.";
    }

    public static String getSplashTimeoutMessage() {
        return "The splash ad timed out.";
    }
}
