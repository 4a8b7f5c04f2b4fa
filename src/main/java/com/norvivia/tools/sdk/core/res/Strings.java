/*
 * Fixed English UI texts for loading, errors, retry, open, pull-to-refresh and the points
 * currency; each getter returns a constant with no localization.
 */
package com.norvivia.tools.sdk.core.res;

/**
 * 界面文字
 */
public class Strings {
    public static String getLoadingText() {
        return "Loading";
    }

    public static String getLoadErrorText() {
        return "The page could not be loaded.";
    }

    public static String getRetryText() {
        return "Retry";
    }

    public static String getOpenText() {
        return "Open";
    }

    public static String getPullText() {
        return "Pull to refresh";
    }

    public static String getReleaseText() {
        return "Release to refresh";
    }

    public static String getRefreshingText() {
        return "Refreshing...";
    }

    /**
     * 通知标题中应用名之后的部分
     */
    public static String decodeString28() {
        // Begins with a space and dash so it can follow the app name directly, e.g. "Notes" gives
        // "Notes - points".
        return " - points";
    }

    public static String defaultCurrencyName() {
        return "points";
    }

    public static String defaultCurrencyUnit() {
        return "pt";
    }
}
