package com.norvivia.tools.overlay;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.norvivia.tools.crypto.CacheManager;

import java.io.File;

/**
 * 广告图片缓存目录：缓存文件名与广告数据中的"uri"互相转换。
 */
class CacheDirectory {
    /** 缓存文件uri的前缀 */
    static String prefix = "spot://cache/";

    /**
     * 设置缓存路径(与CacheManager的缓存文件同一目录)
     *
     * @return 缓存目录
     */
    static String init(Context context) {
        return new File(Environment.getExternalStorageDirectory(), CacheManager.cacheDirName)
                .getAbsolutePath();
    }

    /**
     * 缓存文件名转为uri
     */
    static String uriFor(String fileName) {
        return prefix + fileName;
    }

    /**
     * uri转为缓存文件的绝对路径，文件不存在时返回null
     */
    static String toPath(Uri uri) {
        // Only the uri's last path segment is used to find the file, so host and earlier segments
        // don't matter; a missing file gives null rather than a path.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator
                + CacheManager.cacheDirName + uri.getLastPathSegment());
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
