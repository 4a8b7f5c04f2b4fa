/*
 * Recursively empties a directory but keeps the directory itself; a null or unlistable dir is
 * ignored.
 */
package com.norvivia.tools.core.util.system;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {
    /**
     * 删除目录下的所有内容，保留目录本身
     */
    public static void clearDirectory(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Each subdirectory is emptied first, because File.delete only removes empty
                // directories.
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
