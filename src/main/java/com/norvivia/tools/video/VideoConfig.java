/*
 * Holds mutable static settings for video ads and loads its bundled images. Each getter loads its
 * image through BitmapLoader by resource path. The fields are plain statics with no
 * synchronisation.
 */
package com.norvivia.tools.video;

import android.graphics.Bitmap;

import com.norvivia.tools.core.util.system.BitmapLoader;

/**
 * 视频广告的设置和图片，播放器和控件框读取这里的值
 */
public class VideoConfig {
    /** 视频层放在窗口最上层，否则作为媒体覆盖层 */
    public static boolean zOrderOnTop = false;
    /** 点击视频的处理方式：0 详情面板(类型1有本地页面时打开页面)，1 详情面板，2 直接下载 */
    public static int clickMode = 0;
    /** 显示控件；为false时控件框显示顶部栏和剩余时间 */
    public static boolean showControls = false;
    /** 顶部栏标题 */
    public static CharSequence titleText = "视频广告";
    /** 点击跟踪id：视频下方的详情文字、详情面板按钮、结束页按钮 */
    public static String detailTrackId = "detail";
    public static String saveTrackId = "save";
    public static String trackingKey = "endcard";

    public static Bitmap getCloseIcon() {
        // Each call hands the path to BitmapLoader; nothing is kept in this class.
        return BitmapLoader.load("/com/norvivia/tools/res/video_close.png");
    }

    public static Bitmap getLoadingImage() {
        return BitmapLoader.load("/com/norvivia/tools/res/video_loading.png");
    }

    public static Bitmap getLoadingPlaceholder() {
        return BitmapLoader.load("/com/norvivia/tools/res/video_placeholder.png");
    }
}
