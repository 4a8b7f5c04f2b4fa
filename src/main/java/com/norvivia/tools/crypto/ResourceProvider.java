/*
 * Static accessors for bundled images and configured strings. Each value is read from
 * EncryptedStrings or from a fixed resource path on every call. The bitmap getters return null
 * instead of throwing.
 */
package com.norvivia.tools.crypto;

import android.graphics.Bitmap;

import com.norvivia.tools.core.util.system.BitmapLoader;
import com.norvivia.tools.hash.Md5Hasher;

/**
 * 资源提供者
 */
public class ResourceProvider {
    public static Bitmap getIconBitmap() {
        try {
            return BitmapLoader.load(EncryptedStrings.getDecryptedValue56());
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getBannerBitmap() {
        try {
            return BitmapLoader.load(EncryptedStrings.getDecryptedValue14());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getChannelName() {
        return EncryptedStrings.getDecryptedValue55();
    }

    public static String getServerUrl() {
        return EncryptedStrings.getDecryptedValue09();
    }

    public static String getTitle() {
        return EncryptedStrings.getDecryptedValue19();
    }

    public static String getDefaultKey() {
        return EncryptedStrings.getDecryptedValue02();
    }

    public static String getUserAgent() {
        return EncryptedStrings.getDecryptedValue60();
    }

    public static String getCachePicTag() {
        // A fixed literal, unlike the other values here.
        return "spot_pic_cache";
    }

    public static String getTitleSpotKey() {
        // The key is "spot_" plus the 32-character MD5 hex of the title, so it changes whenever
        // the title does.
        return "spot_" + Md5Hasher.toMd5(getTitle());
    }

    public static String getServerUrlSpotKey() {
        return "spot_" + Md5Hasher.toMd5(getServerUrl());
    }

    public static Bitmap getCloseBitmap() {
        try {
            // Loaded from a fixed resource path rather than from EncryptedStrings.
            return BitmapLoader.load("/com/norvivia/tools/res/close.png");
        } catch (Exception e) {
            return null;
        }
    }
}
