/*
 * Decodes an image from a class-path resource. A null name, a missing resource or a decode failure
 * gives null, and an opened stream is always closed.
 */
package com.norvivia.tools.core.util.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 从 class-path 资源读取图片
 */
public class BitmapLoader {
    /**
     * @param resource 资源名，如 "/com/norvivia/tools/res/close.png"
     * @return 图片，读取失败为 null
     */
    public static Bitmap load(String resource) {
        if (resource == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = BitmapLoader.class.getResourceAsStream(resource);
            // getResourceAsStream returns null for an absent resource. A name starting with "/" is
            // resolved from the class-path root; any other name is resolved relative to this
            // class's package.
            if (in == null) {
                return null;
            }
            return BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
