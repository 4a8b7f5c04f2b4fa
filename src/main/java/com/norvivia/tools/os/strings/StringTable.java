/*
 * Returns fixed literals: English log messages, some of them format patterns with one %s, the
 * start and stop broadcast action prefixes, and preference file and key names. Each value comes
 * from a method that returns the same literal on every call.
 */
package com.norvivia.tools.os.strings;

/**
 * 积分墙文字、广播 action 前缀与存储键名
 */
public class StringTable {
    public static String appCheckFailedMessage() {
        return "App id check failed.";
    }

    public static String registerFailedMessage() {
        return "Ad listener registration failed.";
    }

    /** 参数：接收器类名 */
    public static String receiverMissingMessage() {
        // Pass this to String.format with the receiver's class name; otherwise the %s is printed
        // as it stands.
        return "Receiver %s is not declared in the manifest.";
    }

    public static String appIdMissingMessage() {
        return "App id is missing.";
    }

    public static String actionMissingMessage() {
        return "Intent action is missing.";
    }

    /** 参数：action 前缀 */
    public static String startActionMismatchMessage() {
        // Same text as stopActionMismatchMessage; the %s takes the expected prefix.
        return "Action does not start with %s.";
    }

    public static String dataHandledMessage() {
        return "Points data handled.";
    }

    public static String emptyDataMessage() {
        return "Points data is empty.";
    }

    /** 参数：期望的类名 */
    public static String wrongTypeMessage() {
        return "Points data is not a %s.";
    }

    public static String missingDataMessage() {
        return "Points data is missing.";
    }

    /** 参数：action 前缀 */
    public static String stopActionMismatchMessage() {
        // Identical pattern to startActionMismatchMessage, filled with the stop prefix.
        return "Action does not start with %s.";
    }

    public static String startActionPrefix() {
        // Both action prefixes end with a dot.
        return "com.norvivia.tools.action.SPOT_START.";
    }

    public static String stopActionPrefix() {
        return "com.norvivia.tools.action.SPOT_STOP.";
    }

    public static String pointsExtraKey() {
        return "points";
    }

    public static String tokenKey() {
        return "points_token";
    }

    /**
     * Same literal as pointsExtraKey.
     */
    public static String requestName() {
        return "points";
    }

    /** 旧版积分存储的 SharedPreferences 文件名 */
    public static String decodeString17() {
        return "norvivia_points";
    }

    /** 旧版加密积分的键名 */
    public static String decodeString01() {
        return "balance";
    }

    /** 旧版积分密钥的键名 */
    public static String decodeString30() {
        return "balance_key";
    }
}
