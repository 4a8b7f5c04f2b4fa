/*
 * Checks on the primary external storage: its root path; whether it is mounted with
 * WRITE_EXTERNAL_STORAGE granted, for writing; and whether it is mounted read-write or read-only,
 * for reading.
 */
package com.norvivia.tools.core.util.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * 外部存储
 */
public class StorageUtils {
    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @return 已挂载且有写权限
     */
    public static boolean isExternalStorageUsable(Context context) {
        // Both conditions must hold: storage that is mounted but lacks the write permission counts
        // as unusable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
