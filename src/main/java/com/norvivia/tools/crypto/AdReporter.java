/*
 * Static entry points for ad traffic: fetchBySize asks the server for an ad of a given size,
 * sendStat and sendReport post JSON payloads, and the remaining methods record an event and then
 * act on an ad. Event recording goes through the private schedule, which packs app id, ad name, ad
 * value, URL and decrypted extras into a SessionInfo of type 24 and hands it to TaskScheduler.
 * Click handling then either opens the link or runs download. download fetches the APK into
 * CacheManager's cache off the main thread, then returns to the main thread to notify
 * VideoPlayListener and open the package installer. Failures inside the try blocks are logged or
 * swallowed rather than thrown.
 */
package com.norvivia.tools.crypto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.norvivia.tools.app.AsyncTasks;
import com.norvivia.tools.br.AdSize;
import com.norvivia.tools.report.MessageSender;
import com.norvivia.tools.config.model.SessionInfo;
import com.norvivia.tools.report.payload.ReportQuery;
import com.norvivia.tools.report.payload.codec.RequestSender;
import com.norvivia.tools.scheduler.TaskScheduler;
import com.norvivia.tools.core.util.codec.EncodeUtils;
import com.norvivia.tools.core.util.log.Logger;
import com.norvivia.tools.core.util.net.request.RequestExtra;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.overlay.AdConfig;
import com.norvivia.tools.video.listener.VideoPlayListener;
import com.norvivia.tools.video.tbwy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class AdReporter {
    /**
     * These constants are read once at class load. channelId is stamped on each SessionInfo this
     * class builds, and configKey is the key passed to ReportQuery.buildUrl.
     */
    public static final String channelId = EncryptedStrings.getDecryptedValue51();
    public static final String sdkVersion = EncryptedStrings.getDecryptedValue12();
    private static final String configKey = ResourceProvider.getDefaultKey();
    private static final String statUrl = EncryptedStrings.getDecryptedValue34();
    private static final String reportUrl = EncryptedStrings.getDecryptedValue38();

    /**
     * 按尺寸请求
     * @param context   上下文
     * @param info      尺寸
     * @return 请求结果
     */
    public static final String fetchBySize(final Context context, AdSize info) {
        try {
            // The query is first built as plain text: height 250 and width 300 give "h=250&w=300".
            // That text is then encoded and placed in the request URL with code 511.
            StringBuilder sb = new StringBuilder(64);
            sb.append("h=" + info.getHeight());
            sb.append("&w=" + info.getWidth());
            String key = EncodeUtils.encode(sb.toString());
            String url = ReportQuery.buildUrl(context, configKey, key, 511, "00001");
            String json = "";
            try {
                RequestExtra requestExtra = new RequestExtra();
                requestExtra.setCode(511);
                requestExtra.setType("br");
                requestExtra.setName(EncryptedStrings.getDecryptedValue29());
                // A failed send leaves json as "", so callers get an empty string for a network
                // failure and null only when building the request fails.
                json = MessageSender.send(context, url, requestExtra);
            } catch (Throwable e) {
            }
            return json;
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * 汇报
     * @param context   上下文
     * @param payload payload
     */
    public static final String sendStat(final Context context, JSONObject payload) {
        try {
            // A null payload is replaced by an empty object so the post still goes out.
            if (payload == null) {
                payload = new JSONObject();
            }
            RequestExtra requestExtra = new RequestExtra();
            requestExtra.setCode(511);
            requestExtra.setType("vd");
            requestExtra.setName(EncryptedStrings.getDecryptedValue11());
            // Posts to statUrl and returns the response text, or null after logging an error.
            // sendReport below differs only in the URL and the request name.
            return RequestSender.post(context, statUrl, payload, 24, null, null, 1, "511", requestExtra);
        } catch (Throwable e) {
            Logger.logError(e);
            return null;
        }
    }

    public static void scheduleSession(Context context, SessionInfo sessionInfo, int event) {
        try {
            RequestExtra requestExtra = new RequestExtra();
            requestExtra.setCode(511);
            requestExtra.setType("st");
            requestExtra.setName(EncryptedStrings.getDecryptedValue59());
            // The application context is passed to the scheduler rather than the caller's context.
            TaskScheduler.schedule(context.getApplicationContext(),
                    sessionInfo,
                    event);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    public static final String sendReport(final Context context, JSONObject payload) {
        try {
            if (payload == null) {
                payload = new JSONObject();
            }
            RequestExtra requestExtra = new RequestExtra();
            requestExtra.setCode(511);
            requestExtra.setType("vd");
            requestExtra.setName(EncryptedStrings.getDecryptedValue18());
            return RequestSender.post(context, reportUrl, payload, 24, null, null, 1, "511", requestExtra);
        } catch (Throwable e) {
            Logger.logError(e);
            return null;
        }
    }

    /**
     * Works like schedule, but the data JSON carries only {"ad": adType} with no URL, and the
     * extras come from the item's lazily decrypted payload. Always returns null.
     */
    public static final String reportAdEvent(final Context context, AdItem info, int event) {
        try {
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setAppId(info.appId);
            sessionInfo.setChannel(channelId);
            sessionInfo.setAdName(info.adName);
            sessionInfo.setType(24);
            sessionInfo.setExtras(info.loadExtra(context));
            try {
                JSONObject json = new JSONObject();
                json.put("ad", info.adType);
                sessionInfo.setData(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sessionInfo.setType(24);
            TaskScheduler.schedule(context.getApplicationContext(),
                    sessionInfo,
                    event);
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * 上报事件，附带动作链接和跟踪数据
     * @param context   上下文
     * @param config    广告
     * @param actionUrl 动作链接
     * @param event     事件
     * @param track     解密后的跟踪数据
     */
    public static void report(Context context, AdConfig config, String actionUrl, int event,
                              JSONObject track) {
        // Puts the config's campaignId in the "ad" slot of the data JSON, where other callers put
        // an ad type.
        schedule(context, config.appId, config.adName, config.campaignId, actionUrl, track, event);
    }

    /**
     * 上报事件后在后台下载APK，下载完成后打开安装界面；下载开始和完成通知视频播放回调
     * @param context 上下文
     * @param item    广告
     * @param url     APK地址
     * @param event   上报的事件
     */
    public static void startDownload(Context context, AdItem item, String url, int event) {
        // The event is recorded before the download starts. The download itself runs
        // asynchronously, so this method returns at once.
        schedule(context, item.appId, item.adName, item.adType, url, item.loadExtra(context), event);
        download(context, url);
    }

    /**
     * 打开落地页，没有落地页时打开备用链接
     * @return 是否成功
     */
    public static boolean openLandingPage(Context context, String landingUrl, String fallbackUrl) {
        // A null or empty landingUrl falls back to fallbackUrl.
        return ActivityLauncher.openUrl(context, StringUtils.isEmpty(landingUrl) ? fallbackUrl : landingUrl);
    }

    /**
     * 上报点击，然后按链接处理：APK下载安装，其他链接用浏览器打开
     * @param context 上下文
     * @param adType  广告类型
     * @param url     链接
     * @param event   上报的事件
     */
    public static void handleClick(Context context, int adType, String url, int event) {
        // App id, ad name and extras are null here, so the session carries only the ad type and
        // the URL.
        schedule(context, null, null, adType, url, null, event);
        // url must not be null, since contains runs outside any try. Any URL containing ".apk"
        // anywhere, including in its query, is downloaded and installed rather than opened.
        if (url.contains(".apk")) {
            download(context, url);
        } else {
            ActivityLauncher.openUrl(context, url);
        }
    }

    /**
     * ad is an Object so either an int ad type or a campaign id fits. JSONObject.put removes a key
     * when given null, so a null url drops that key, e.g. data becomes {"ad":3}.
     */
    private static void schedule(Context context, String appId, String adName, Object ad, String url,
                                 JSONObject extra, int event) {
        try {
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setAppId(appId);
            sessionInfo.setChannel(channelId);
            sessionInfo.setAdName(adName);
            sessionInfo.setType(24);
            sessionInfo.setExtras(extra);
            JSONObject json = new JSONObject();
            json.put("ad", ad);
            json.put("url", url);
            sessionInfo.setData(json.toString());
            scheduleSession(context, sessionInfo, event);
        } catch (Throwable e) {
            // A JSONException or any other failure is logged and the event is dropped.
            Logger.logError(e);
        }
    }

    private static void download(final Context context, final String url) {
        // The listener is looked up once, before the background work, and may be null. The Handler
        // on the main looper is created here so the completion callback and the installer launch
        // run on the main thread.
        final VideoPlayListener listener = tbwy.getInstance(context).getVideoPlayListener();
        final Handler handler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            // The start is signalled synchronously on the caller's thread, before the file is
            // fetched.
            listener.onNewApkDownloadStart();
        }
        AsyncTasks.runAsync(new Runnable() {
            @Override
            public void run() {
                // Blocks on the network when the file is not cached. getCachedFile is
                // synchronized, so concurrent downloads run one after another. On null (no
                // storage, empty url or failed download) nothing further happens and
                // onDownloadComplete is not called.
                final File apk = CacheManager.getCachedFile(context, url);
                if (apk == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadComplete(apk.getPath());
                        }
                        install(context, apk);
                    }
                });
            }
        });
    }

    private static void install(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the system package installer for the cached file by giving it the APK MIME
            // type. Any failure to start it is logged.
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}
