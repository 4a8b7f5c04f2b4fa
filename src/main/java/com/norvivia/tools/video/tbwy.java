/*
 * Singleton that prepares video ads and holds the app's play callback. requestVideo runs off the
 * main thread: it fetches the verified video file, may unpack a zip of page files next to the
 * cached zip, records both paths on the AdItem, and posts success or a failure code back to the
 * main thread. trackSave sends a one-field JSON stat in the background. The play listener is a
 * plain field read by the playback controls.
 */
package com.norvivia.tools.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvivia.tools.app.AsyncTasks;
import com.norvivia.tools.core.util.log.Logger;
import com.norvivia.tools.core.util.net.NetworkUtils;
import com.norvivia.tools.crypto.AdReporter;
import com.norvivia.tools.crypto.CacheManager;
import com.norvivia.tools.video.controls.VideoOverlayView;
import com.norvivia.tools.video.listener.VideoPlayListener;
import com.norvivia.tools.video.listener.VideoRequestListener;
import com.norvivia.tools.video.model.AdItem;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 视频广告管理：准备视频和页面文件，保存播放回调，上报点击跟踪
 */
public class tbwy {
    /**
     * Created on the first getInstance call and kept for the process; access goes through the
     * synchronized getter.
     */
    private static tbwy instance;
    private final Context context;
    private final Handler handler;
    private VideoPlayListener playListener;

    private tbwy(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized tbwy getInstance(Context context) {
        if (instance == null) {
            instance = new tbwy(context);
        }
        return instance;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.playListener = listener;
    }

    public VideoPlayListener getVideoPlayListener() {
        return playListener;
    }

    /**
     * 后台下载广告视频(进度显示在控件框的加载界面)并设置item.path；zipUrl为.zip时下载并解压页面文件，
     * 设置item.dataPath。结果在主线程回调：失败码是TipDialog的模式，2 无网络，3 非WiFi不下载，5 暂时无视频
     */
    public void requestVideo(final AdItem item, final VideoRequestListener listener) {
        AsyncTasks.runAsync(new Runnable() {
            @Override
            public void run() {
                File video = CacheManager.getVerifiedCachedFile(context, item.video, item.videoMd5,
                        VideoOverlayView.uiHandler);
                int code = 0;
                if (video == null) {
                    int type = NetworkUtils.getNetworkType(context);
                    // Maps the network type to a failure code: -1 gives 2, 100 gives 5, and any
                    // other value gives 3, so type 0 yields 3.
                    code = type == -1 ? 2 : (type != 100 ? 3 : 5);
                } else {
                    // path is set before the zip step, so the request succeeds even when the page
                    // files fail to unpack.
                    item.path = video.getPath();
                    if (item.zipUrl != null && item.zipUrl.endsWith(".zip")) {
                        File zip = CacheManager.getCachedFile(context, item.zipUrl);
                        if (zip != null && unzip(zip, new File(zip.getPath() + "_d"))) {
                            // dataPath is set only when every entry unpacked without an exception;
                            // entries that would escape the directory are skipped, not counted as
                            // failures.
                            item.dataPath = zip.getPath() + "_d";
                        }
                    }
                }
                final int failCode = code;
                // handler is bound to the main looper, so the callbacks arrive on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed; the preparation still happens and only the
                        // callback is skipped.
                        if (listener == null) {
                            return;
                        }
                        if (failCode == 0) {
                            listener.onRequestSucceed();
                        } else {
                            listener.onRequestFail(failCode);
                        }
                    }
                });
            }
        });
    }

    private static boolean unzip(File zip, File dir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names may hold path segments or ".."; the canonical check compares against
                // the directory plus a separator, so "../x" and an entry that resolves to the
                // directory itself are both skipped.
                File file = new File(dir, entry.getName());
                // 不解压到目录之外
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created for each file because archives need not list directory
                // entries before their files.
                file.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 后台上报一次点击跟踪：{name: trackId}
     */
    public void trackSave(final String name, final String trackId) {
        AsyncTasks.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    // The stat is a single pair, so name "a" and trackId "detail" send
                    // {"a":"detail"}.
                    json.put(name, trackId);
                    AdReporter.sendStat(context, json);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }
}
