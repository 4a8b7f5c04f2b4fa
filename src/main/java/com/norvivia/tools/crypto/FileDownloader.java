/*
 * Downloads one URL into a local file over HTTP and can resume from a byte offset using a Range
 * header. download copies the body into a RandomAccessFile and reports progress percentages to a
 * Handler. It returns a status code: 0 complete, -1 non-2xx response, -2 missing url or file, -3
 * fewer bytes than expected, -4 exception. Each path closes the stream and the file, aborts the
 * request and shuts down the client before returning. Counters persist after download, so
 * getProgress reflects the last run.
 */
package com.norvivia.tools.crypto;

import android.content.Context;
import android.os.Handler;

import com.norvivia.tools.core.util.net.HttpClientFactory;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {
    /** 要下载的原文件 */
    private String url;
    /** 保存在本地的文件 */
    private File targetFile;
    /** 上下文 */
    private Context context;
    /** 已下载的字节数 */
    private long downloadedBytes = 0;
    /** 文件总字节数 */
    private long totalBytes = 0;
    /** 是否正在下载 */
    private boolean downloading = true;

    public FileDownloader(Context context, String url, File targetFile) {
        this(context, url, targetFile, 0);
    }

    /**
     * A negative offset is ignored and the start stays at 0. The application context is kept
     * rather than the one passed in.
     */
    public FileDownloader(Context context, String url, File targetFile, long downloadedBytes) {
        this.context = context.getApplicationContext();
        this.url = url;
        if (downloadedBytes >= 0) {
            this.downloadedBytes = downloadedBytes;
        }
        this.targetFile = targetFile;
    }

    public int download(Handler progressHandler) {
        int result;
        RandomAccessFile output = null;
        HttpGet httpGet = null;
        DefaultHttpClient dhc = null;
        InputStream input = null;
        try {
            if (this.url == null) {
                result = -2;
                downloading = false;
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Throwable th) {
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Throwable th2) {
                }
                try {
                    if (httpGet != null) {
                        httpGet.abort();
                    }
                } catch (Throwable th3) {
                }
                try {
                    if (dhc != null) {
                        dhc.getConnectionManager().shutdown();
                    }
                } catch (Throwable th4) {
                }
            } else if (this.targetFile == null) {
                result = -2;
                downloading = false;
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Throwable th5) {
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Throwable th6) {
                }
                try {
                    if (httpGet != null) {
                        httpGet.abort();
                    }
                } catch (Throwable th7) {
                }
                try {
                    if (dhc != null) {
                        dhc.getConnectionManager().shutdown();
                    }
                } catch (Throwable th8) {
                }
            } else {
                downloading = true;
                dhc = HttpClientFactory.createClient(this.context);
                httpGet = new HttpGet(this.url);
                if (this.downloadedBytes > 0) {
                    // Asks the server for the bytes from the offset onward, e.g. "bytes=1000-" to
                    // resume after 1000 saved bytes.
                    httpGet.setHeader("RANGE", String.format("bytes=%d-", new Object[]{Long.valueOf(this.downloadedBytes)}));
                }
                HttpResponse response = dhc.execute(httpGet);
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status outside 200–299 ends the download with -1 without touching the file.
                if (statusCode < 200 || statusCode >= 300) {
                    result = -1;
                    downloading = false;
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (Throwable th9) {
                    }
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (Throwable th10) {
                    }
                    try {
                        if (httpGet != null) {
                            httpGet.abort();
                        }
                    } catch (Throwable th11) {
                    }
                    try {
                        if (dhc != null) {
                            dhc.getConnectionManager().shutdown();
                        }
                    } catch (Throwable th12) {
                    }
                } else {
                    long len = response.getEntity().getContentLength();
                    // A 200 reply to a resume means the server sent the whole file instead of a
                    // range. The partial file is deleted and writing starts from 0.
                    if (statusCode == 200 && this.downloadedBytes > 0) {
                        if (this.targetFile.delete()) {
                            this.downloadedBytes = 0;
                        }
                    }
                    if (this.downloadedBytes == 0) {
                        try {
                            // RandomAccessFile in "rw" mode does not truncate, so an older, longer
                            // file is deleted to leave no stale bytes after the new content. With
                            // an unknown length of -1, any existing file is deleted.
                            if (this.targetFile.exists() && this.targetFile.isFile() && this.targetFile.length() > len) {
                                this.targetFile.delete();
                            }
                        } catch (Throwable th13) {
                        }
                    }
                    output = new RandomAccessFile(this.targetFile, "rw");
                    // Writing starts at the offset. With an offset of 1000 and a Content-Length of
                    // 4000, the total becomes 5000.
                    output.seek(this.downloadedBytes);
                    // A resumed body holds only the bytes after the offset; an unknown length is
                    // taken from what arrives.
                    this.totalBytes = len < 0 ? -1 : this.downloadedBytes + len;
                    input = response.getEntity().getContent();
                    int byteCount = 0;
                    byte[] buffer = new byte[2048];
                    int progressRate = 0;
                    // Reads 2048-byte chunks until the stream ends or downloading turns false.
                    while (this.downloading) {
                        byteCount = input.read(buffer);
                        if (byteCount <= 0) {
                            break;
                        }
                        if (progressHandler != null) {
                            // Throttles progress messages: the first goes out on the 52nd chunk,
                            // then one every 50 chunks. Each message's what field holds the
                            // percentage.
                            if (progressRate > 50) {
                                progressRate = 0;
                                progressHandler.sendEmptyMessage(getProgress());
                            }
                            progressRate++;
                        }
                        output.write(buffer, 0, byteCount);
                        this.downloadedBytes += byteCount;
                    }
                    // With an unknown length the received count becomes the total, so a stream
                    // that ends normally counts as complete.
                    if (this.totalBytes < 0) {
                        this.totalBytes = this.downloadedBytes;
                    }
                    // A short body, such as 4000 of 5000 bytes, returns -3 and leaves the partial
                    // file in place.
                    if (this.totalBytes == this.downloadedBytes) {
                        result = 0;
                        // On success a final message is sent, normally 100.
                        if (progressHandler != null) {
                            progressHandler.sendEmptyMessage(getProgress());
                        }
                    } else {
                        result = -3;
                    }
                    this.downloading = false;
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (Throwable th14) {
                    }
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (Throwable th15) {
                    }
                    try {
                        if (httpGet != null) {
                            httpGet.abort();
                        }
                    } catch (Throwable th16) {
                    }
                    try {
                        if (dhc != null) {
                            dhc.getConnectionManager().shutdown();
                        }
                    } catch (Throwable th17) {
                    }
                }
            }
        } catch (Throwable th18) {
            // Any exception, including I/O failures during the copy, returns -4.
            result = -4;
            this.downloading = false;
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Throwable th19) {
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Throwable th20) {
            }
            try {
                if (httpGet != null) {
                    httpGet.abort();
                }
            } catch (Throwable th21) {
            }
            try {
                if (dhc != null) {
                    dhc.getConnectionManager().shutdown();
                }
            } catch (Throwable th22) {
            }
        }
        return result;
    }

    /**
     * 下载进度
     * @return 下载进度百分比
     */
    public int getProgress() {
        // Integer percent: 1000 of 5000 bytes gives 20. Returns 0 while the total is unknown (-1)
        // or zero.
        if (this.totalBytes > 0) {
            return (int) ((this.downloadedBytes * 100) / this.totalBytes);
        }
        return 0;
    }
}
