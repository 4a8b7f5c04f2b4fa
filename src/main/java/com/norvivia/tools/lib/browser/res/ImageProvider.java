package com.norvivia.tools.lib.browser.res;

/**
 * 内置图片
 */
public class ImageProvider {

    /**
     * 对话框图片（class-path 资源名，由 BitmapLoader.load 读取）
     */
    public static String getDialogImage() {
        return "/com/norvivia/tools/res/dialog.png";
    }
}
