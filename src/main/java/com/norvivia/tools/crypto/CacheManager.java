/*
 * File cache on external storage, keyed by the MD5 of each URL. getCachedFile returns the cached
 * file or downloads it on any network. getVerifiedCachedFile also checks an expected MD5 and
 * downloads only on Wi-Fi. Both go through downloadToFile, which runs FileDownloader and verifies
 * the result. trimCache empties the cache directory once its measured size passes 50 MB, and
 * hasEnoughSpace reports whether more than 50 MB is free.
 */
package com.norvivia.tools.crypto;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.norvivia.tools.hash.Md5Hasher;
import com.norvivia.tools.core.util.log.Logger;
import com.norvivia.tools.core.util.net.NetworkUtils;
import com.norvivia.tools.core.util.system.FileUtils;
import com.norvivia.tools.core.util.text.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存管理
 */
public class CacheManager {
    /**
     * Set once in the static initializer. Each cache path is built from the external storage root
     * plus this name.
     */
    public static final String cacheDirName;

    static {
        cacheDirName = getCacheDirName();
    }

    /**
     * 获取缓存路径
     * @return 缓存路径
     */
    private static String getCacheDirName() {
        return EncryptedStrings.getDecryptedValue43();
    }

    /**
     * 获取缓存的文件
     * @param context  上下文
     * @param url 链接
     * @return 本地文件地址
     */
    public synchronized static File getCachedFile(Context context, String url
            ) {
        // Returns null for an empty URL, unmounted storage, a failed download or any exception. An
        // existing file is returned without any check.
        try {
            if (StringUtils.isEmpty(url)) {
                return null;
            }
            if (!isExternalStorageMounted()) {
                return null;
            }

            // The file name is the 32-character hex MD5 of the URL, appended directly after
            // cacheDirName, so the same URL always maps to the same file.
            String fileName = Md5Hasher.toMd5(url);
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                    + cacheDirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File targetFile = new File(Environment.getExternalStorageDirectory() + File.separator
                    + cacheDirName + fileName);
            if (targetFile == null || !targetFile.exists()) {
                // An empty md5 skips verification, and a null handler skips progress messages.
                File result = downloadToFile(context, url, targetFile, "", null);
                return result;
            } else {
                return targetFile;
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * 获取缓存文件并校验
     * @param context  上下文
     * @param url 链接
     * @return 本地文件地址
     */
    public synchronized static File getVerifiedCachedFile(Context context, String url, String md5,
    							Handler progressHandler) {
        try {
            if (StringUtils.isEmpty(url)) {
                return null;
            }
            if (!isExternalStorageMounted()) {
                return null;
            }

            String fileName = Md5Hasher.toMd5(url);
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                    + cacheDirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File targetFile = new File(Environment.getExternalStorageDirectory() + File.separator
                    + cacheDirName + fileName);
            // A missing file is downloaded only on Wi-Fi. On any other network type the method
            // returns null at once.
            if (targetFile == null || !targetFile.exists()) {
                int netWorkType = NetworkUtils.getNetworkType(context);
                if (netWorkType == NetworkUtils.WIFI) {
                    File result = downloadToFile(context, url, targetFile, md5,
                            progressHandler);
                    return result;
                } else {
                    return null;
                }
            } else {
                // A 32-character md5 is checked against the file: a match returns the file, and a
                // mismatch deletes it and falls through to download it again. Any other md5 value
                // skips the check and returns the existing file.
                if (!StringUtils.isEmpty(md5) && md5.length() == 32) {
                    if (Md5Hasher.verify(targetFile, md5)) {
                        return targetFile;
                    } else {
                        targetFile.delete();
                    }
                } else {
                    return targetFile;
                }
                int netWorkType = NetworkUtils.getNetworkType(context);
                if (netWorkType == NetworkUtils.WIFI) {
                    File result = downloadToFile(context, url, targetFile, md5,
                            progressHandler);
                    return result;
                } else {
                    return null;
                }
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * 下载文件到本地
     * @param context 上下文
     * @param url 地址
     * @return 下载的文件，失败返回null
     */
    public static File downloadToFile(Context context, String url, File localFile, String md5,
                                      Handler progressHandler) {
        try {
            // FileDownloader returns 0 only when all expected bytes were written. Any other code,
            // or an exception, yields null and a -1 message to progressHandler.
            if (new FileDownloader(context, url, localFile).download(progressHandler) == 0) {
                // The MD5 check runs only for a 32-character md5. A mismatch deletes the file so
                // the next lookup downloads it afresh.
                if (StringUtils.isEmpty(md5) || md5.length() != 32) {
                    return localFile;
                } else {
                    if (Md5Hasher.verify(localFile, md5)) {
                        return localFile;
                    } else {
                        localFile.delete();
                        if (progressHandler != null) {
                            progressHandler.sendEmptyMessage(-1);
                        }
                        return null;
                    }
                }
            } else {
                if (progressHandler != null) {
                    progressHandler.sendEmptyMessage(-1);
                }
                return null;
            }
        } catch (Throwable e) {
            if (progressHandler != null) {
                progressHandler.sendEmptyMessage(-1);
            }
            return null;
        }
    }

    /**
     * 缓存占用空间控制 超过阈值删除所有缓存文件夹下的文件
     * @return 未超过阈值时返回false，否则返回true
     */
    public synchronized static boolean trimCache() {
        // Returns true when the directory is absent, when it was cleared, or when sizing throws.
        // false means it measured 50 MB or less and was left alone.
        try {
            File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator
                    + cacheDirName);
            if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory()) {
                return true;
            }
            int cacheSize = calculateSizeMb(cacheDir);
            if (cacheSize > 50) {
                FileUtils.clearDirectory(cacheDir);
                return true;
            }
            return false;
        } catch (Exception e) {
        }
        return true;
    }

    private static int calculateSizeMb(File dir) throws IOException {
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                dirSize += calculateSizeMb(files[i]);
            } else {
                dirSize += fileLength(files[i]);
            }
        }
        // Integer division rounds down: 52,428,800 bytes gives 50, which is not over the limit.
        return (int) (dirSize / 1024L / 1024L);
    }

    private static long fileLength(File file) throws IOException {
        long fileLen = 0;
        FileInputStream fis = null;
        if (file.exists()) {
            fis = new FileInputStream(file);
            fileLen = fis.available();
            fis.close();
        } else {
            file.createNewFile();
        }
        return fileLen;
    }

    private static boolean isExternalStorageMounted() {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否有足够存储空间
     * @return 是否可用
     */
    public static boolean hasEnoughSpace() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free space in MB is available blocks times block size. For example, 20000 blocks of
            // 4096 bytes give 78 MB, which passes.
            long availableSize = availableBlocks * blockSize / 1024L / 1024L;
            if (availableSize > 50) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads until read returns 0 or -1 and decodes the bytes as UTF-8. The stream is not closed
     * here and stays with the caller.
     */
    public static String readStreamToString(InputStream input) throws IOException {
        if (input == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = input.read(buffer)) > 0) {
            baos.write(buffer, 0, len);
        }
        String ret = new String(baos.toByteArray(), "UTF8");
        return ret;
    }

    /**
     * Returns null if the file cannot be opened or read. The initial capacity taken from
     * available() is only a sizing hint.
     */
    public static byte[] readFileBytes(File file) {
        byte[] result = null;
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream(in.available());
            byte[] buf = new byte[2048];
            int count = 0;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            result = out.toByteArray();
            try {
                in.close();
                out.close();
            } catch (Throwable t) {
            }
        } catch (Throwable t) {
        }
        return result;
    }
}
