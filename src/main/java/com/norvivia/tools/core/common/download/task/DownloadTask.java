/*
 * Describes one download: a trimmed URL, an optional lower-cased MD5 string, a total size, and
 * save and temp files. The constructor derives a key from the URL with Md5Hasher and bases
 * hashCode on that key. Because equals compares only hash codes, two tasks for the same trimmed
 * URL compare equal. A null or blank URL leaves the task invalid and without a key.
 */
package com.norvivia.tools.core.common.download.task;

import com.norvivia.tools.hash.Md5Hasher;

import java.io.File;
import java.util.Locale;

/**
 * 描述：下载任务实体类
 */
public class DownloadTask {

    private String url;
    /**
     * Stays false until the constructor gets a non-blank URL; InitAction ends any invalid task in
     * phase 104.
     */
    private boolean valid = false;
    private String md5;

    private String originalUrl;
    private String keyName;

    private String key;//由 url 生成的 key
    private File file;
    private File tempFile;

    /**
     * A value of 0 or less means unknown; VerifyAction and ConfirmAction fill it in from the
     * worker or a size lookup.
     */
    private long totalSize=0;
    private int hash;//key 的 hashCode

    public DownloadTask(String url, String md5, long totalSize) {
        this(url, md5);
        setTotalSize(totalSize);
    }

    public DownloadTask(String url, String md5) {
        this(url);
        setMd5(md5);
    }

    public DownloadTask(String url) {
        // An early return leaves url, key and hash unset, so hashCode is 0 for every invalid task
        // and any two invalid tasks compare equal.
        if (url == null) {
            this.valid = false;
            return;
        }
        // A URL with leading or trailing spaces gets the same key as the unpadded form.
        String trim = url.trim();
        if (trim.length() <= 0) {
            this.valid = false;
            return;
        }
        this.url = trim;
        this.key = Md5Hasher.toMd5(this.url);
        this.originalUrl = this.url;
        this.keyName = key;
        this.hash = key.hashCode();
        this.valid = true;
    }

    public String getUrl() {
        return this.url;
    }

    public String getKey() {
        return this.key;
    }

    public String getOriginalUrl() {
        return this.originalUrl;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    protected void setMd5(String md5) {
        try {
            if (md5 == null) {
                return;
            }
            // Stored lower-cased in the default locale; null or blank input keeps the previous
            // md5.
            String trim = md5.trim().toLowerCase(Locale.getDefault());
            if (trim.length() <= 0) {
                return;
            }
            this.md5 = trim;
        } catch (Throwable localThrowable) {
        }
    }

    public String getMd5() {
        return this.md5;
    }

    /**
     * Changes originalUrl, keyName, key and hash but not url or valid; null or blank input changes
     * nothing.
     */
    public void setUrl(String url) {
        try {
            if (url == null) {
                return;
            }
            String trim = url.trim();
            if (trim.length() <= 0) {
                return;
            }
            String key = Md5Hasher.toMd5(trim);
            this.originalUrl = trim;
            this.keyName = key;
            this.key = key;
            this.hash = this.key.hashCode();
        } catch (Throwable localThrowable) {
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Only hash codes are compared, so any object with the same hashCode, of any type, is
        // treated as equal.
        int hash = o.hashCode();
        if (hash == hashCode()) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
