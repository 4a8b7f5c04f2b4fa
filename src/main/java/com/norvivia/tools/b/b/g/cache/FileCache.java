/*
 * Holds a cache directory. The constructor rejects a null path or a path to a plain file, creates
 * the directory if needed and, when a size or age limit is positive, passes a TrimTask to
 * AsyncTasks.runAsync to prune it. File names resolve inside the directory, and isExpired applies
 * the age limit that TrimTask uses.
 */
package com.norvivia.tools.b.b.g.cache;

import java.io.File;
import java.io.IOException;

/**
 * 描述：下载文件缓存
 */
public class FileCache {

    /**
     * Age limit in milliseconds, compared against lastModified; zero or less disables expiry.
     */
    private long maxAge = -1;
    File directory;
    /**
     * Total byte limit read by TrimTask; zero or less disables size trimming.
     */
    long maxSize = -1;

    public FileCache(File cacheDir, long maxSize, long maxAge) throws IOException {
        if (cacheDir == null) {
            throw new IOException("directory must not be null");
        }
        // A path that does not exist yet is accepted and then created by ensureDirectory.
        if (cacheDir.exists() && !cacheDir.isDirectory()) {
            throw new IOException("please set a file cache directory");
        }
        directory = cacheDir;
        this.maxSize = maxSize;
        this.maxAge = maxAge;
        ensureDirectory();
        trimAsync();
    }

    private void ensureDirectory() {
        try {
            if ((directory != null) && (!directory.exists())) {
                directory.mkdirs();
            }
        } catch (Throwable localThrowable) {
        }
    }

    public File[] listCacheFiles() {
        return directory.listFiles();
    }

    public String buildPath(String name) {
        return directory.getAbsolutePath() + "/" + name;
    }

    public File getFile(String name) {
        try {
            String path = buildPath(name);
            return new File(path);
        } catch (Throwable localThrowable) {
        }
        return null;
    }

    boolean isExpired(File file) {
        if (file == null)
            return false;
        if (maxAge == -1)
            return false;
        if (maxAge > 0) {
            // Example: with maxAge 60000, a file last modified 90000 ms ago is expired.
            if (System.currentTimeMillis() - file.lastModified() > maxAge) {
                return true;
            }
        }
        return false;
    }

    private void trimAsync() {
        try {
            if ((maxSize <= 0) && (maxAge <= 0)) {
                return;
            }
            //trim async
            com.norvivia.tools.app.AsyncTasks.runAsync(new TrimTask(this));
        } catch (Throwable localThrowable) {
        }
    }

}
