/*
 * Ads count as showable only with a network type other than -1 and mounted external storage; any
 * exception counts as unavailable.
 */
package com.norvivia.tools.base.ad.env.check;

import android.content.Context;
import android.os.Environment;

import com.norvivia.tools.core.util.net.NetworkUtils;

/**
 * 广告环境检查：有网络且外部存储可用(广告图片缓存在外部存储)时才能显示广告。
 */
public class AdAvailability {
    public static boolean isAvailable(Context context) {
        try {
            return NetworkUtils.getNetworkType(context) != -1
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable e) {
            return false;
        }
    }
}
