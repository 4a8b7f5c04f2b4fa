/*
 * Singleton that keeps ad configuration JSON in SharedPreferences, requests new ad data through
 * AdRequestTask on the main looper, caches the picture data of the current ad, and shows ads as
 * overlays, splash screens or native spots. The show paths showAd, showSplash and showSpot first
 * call loadCache, which refreshes cachedJson, adCount and currentIndex from the "data" preference.
 * They then either show the ad at currentIndex or send a request. After a spot is loaded,
 * cacheNextAd advances currentIndex and writes it back into the stored JSON. It then caches the
 * next ad on a background thread or, at the end of the list, clears the data and requests a new
 * list. The static flags busy, adReady and preload and the timestamps are shared across calls; an
 * instance exists only through getInstance.
 */
package com.norvivia.tools.overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.norvivia.tools.cache.EncryptedCacheManager;
import com.norvivia.tools.base.ad.env.check.AdAvailability;
import com.norvivia.tools.app.AsyncTasks;
import com.norvivia.tools.core.common.log.ErrorLogger;
import com.norvivia.tools.settings.AppSettings;
import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.core.util.log.Logger;
import com.norvivia.tools.core.util.net.NetworkUtils;
import com.norvivia.tools.crypto.CacheManager;
import com.norvivia.tools.crypto.EncryptedStrings;
import com.norvivia.tools.crypto.ResourceProvider;
import com.norvivia.tools.crypto.ToastHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告load、请求、缓存和显示，是广告数据请求的起点。
 */
public class SpotManager {
    /** 图片缓存时的key值 */
    public final String CACHE_PIC_TAG = ResourceProvider.getCachePicTag();
    /** 普通模式 */
    public static final int NORMAL_SPOT = 0;
    /** 闪屏模式 */
    public static final int SPLASH_SPOT = 1;
    /** 原生模式 */
    public static final int NATIVE_SPOT = 2;

    /**
     * 配置的约定字段索引。
     */
    private final String indexKey = EncryptedStrings.getIndexKey();
    /**
     * 广告存储key值，以title为key的广告配置
     */
    protected static final String titleSpotKey = ResourceProvider.getTitleSpotKey();

    /**
     * 广告存储key值，以ServerUrl为key的广告配置
     */
    protected static final String serverUrlSpotKey = ResourceProvider.getServerUrlSpotKey();

    /**
     * Preference name. Every getInstance call switches it between the server-URL key and the title
     * key, but prefs is opened with it only once, in the constructor, so later switches change
     * only the lock object used in cacheAdData.
     */
    protected static String spotPrefsName = serverUrlSpotKey;
    protected String cachedJson;// 广告缓存数据
    protected String cachedExtra;// 广告缓存拓展数据
    /**
     * Reloaded from the "lastShowTime" preference before each interval check, so the stored value,
     * not this field, decides whether enough time has passed.
     */
    private static long lastShowTime = 0;// 上一次广告显示时间
    /**
     * Set when showCachedAd starts a show; hideShowingAd(true) uses it to leave a just-started ad
     * on screen during the first retryDelayMs.
     */
    private static long lastCheckTime = 0;// 上一次尝试显示广告的时间
    /**
     * Minimum seconds between shows. A value of 0 makes tryShowAd reload it from prefs, raised to
     * at least defaultInterval.
     */
    private int minIntervalSec = 10;// 广告显示最短间隔(秒)
    private final int defaultInterval = 10;// 默认最短间隔(秒)


    /**
     * Grace window in ms. A delayed hide request within 2000 ms of lastCheckTime is answered true
     * without hiding the ad.
     */
    private final long retryDelayMs = 2000;// 两秒内视为刚开始显示

    protected static boolean adReady = false;// 广告准备完成标志位


    public static String abtest = "";// AB测试标志

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * While true, sendRequest drops new requests and reports failure to their listener instead of
     * queueing them.
     */
    private boolean loading = false;// 是否正在请求
    /**
     * 是否允许显示广告
     */
    boolean canShow = true;

    /**
     * Reentrancy guard for tryShowAd. It is static, so it is shared by every caller in the
     * process.
     */
    protected static boolean busy = false;// 广告加载状态标识
    protected static boolean preload = true;// 是否预加载配置
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT = 0;
    int adMode = ORIENTATION_PORTRAIT;
    /**
     * Position in the ad list of the ad to show next. It is persisted in the JSON under indexKey
     * and wrapped to 0 by cacheNextAd and readCurrentAd.
     */
    private static int currentIndex = 0;// 当前广告加载索引
    /**
     * Cache lifetime in seconds, measured from the "lastRequestTime" preference in loadCache.
     * parseConfig replaces values of 0 or below with 3600.
     */
    private int expireSeconds = 3600;// 缓存过期时间，默认60分钟
    private int adCount = 0;// 广告数量
    protected String webUrl = "";// 广告访问地址
    protected String resourceDir = "";// 广告页面资源目录(aos/backstage.html)
    protected String tag = "";// 广告标签
    /**不使用缩放动画效果*/
    public static int ANIM_NONE = 0;
    /**简单放大缩小效果*/
    public static int ANIM_SIMPLE = 1;
    /**自适应震动效果*/
    public static int ANIM_ADVANCE = 2;
    /**动画效果，默认使用自适应震动效果*/
    private int animType = -1;
    protected static long timestamp = 0;// 时间戳
    private static SpotManager instance = null;
    Context appContext;
    protected SharedPreferences prefs;// 缓存参数
    private AdOverlay overlay;
    protected SplashSpot spot;
    private Timer splashTimer;// 定时器
    private int splashTimeoutMs = 3000;// 闪屏超时时间(毫秒)
    boolean splash = false;


    /**
     * Screen on/off listener. It is registered on the application context in the constructor and
     * unregistered in destroy.
     */
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    protected TimerTask splashTask;// 延时任务

    /**
     * Cancels any pending timeout before scheduling a new one, so only the most recent splash or
     * spot can be failed by the timer. The Timer object is created once and reused.
     */
    private void scheduleSplashTimeout() {
        try {
            if (splashTimer == null) {
                splashTimer = new Timer();
            }
            if (splashTask != null) {
                splashTask.cancel();
            }
            splashTask = new SplashTimeoutTask(this);
            // Fires once after splashTimeoutMs; with the default of 3000 that is three seconds
            // after showSplash or showSpot.
            splashTimer.schedule(splashTask, splashTimeoutMs);// 毫秒
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSplashTimeoutTime(int timeoutMs) {
        this.splashTimeoutMs = timeoutMs;
    }

    /**
     * Lazily creates the single instance without synchronization. An Error thrown during
     * construction is logged, instance stays null, and null is returned.
     */
    public static SpotManager getInstance(Context con) {
        // The name is chosen before the instance exists, so the first call decides which
        // preference file the instance opens.
        if (AppSettings.isEnabled()) {
            spotPrefsName = serverUrlSpotKey;
        } else {
            spotPrefsName = titleSpotKey;
        }
        try {
            if (instance == null) {
                instance = new SpotManager(con);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            Logger.logError(tr);
        }
        return instance;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Each setup step depends on the ones before it. An exception in any step skips the remaining
     * steps, so resourceDir or prefs may stay unset.
     */
    private SpotManager(Context context) {
        try {
            appContext = context;
            ToastHelper.showMissingComponentToast(context);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            context.getApplicationContext().registerReceiver(screenReceiver,
                    intentFilter);
            // 设置缓存路径
            resourceDir = CacheDirectory.init(context);
            // 读取开关状态
            prefs = context.getSharedPreferences(spotPrefsName,
                    Context.MODE_PRIVATE);
            // Passing null makes parseConfig read the stored "data" JSON, so interval, expiry and
            // preload settings from the last cached response are restored at startup.
            parseConfig(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as loadAds, but the request uses the splash type. Because it is a load request,
     * requestAds sends nothing when preload is off.
     */
    public void preloadAds() {
        try {
            if (prefs != null) {
                preload = prefs.getBoolean("isPreload", true);
            }
            // The result is passed as hasCache; true makes requestAds refresh minIntervalSec from
            // prefs before sending.
            adReady = loadCache(NORMAL_SPOT);// 从本地缓存中获取广告信息
            ErrorLogger.debug("try to load resources.");
            requestAds(adReady, false, SPLASH_SPOT);
        } catch (Throwable tr) {
        }
    }

    public void loadAds() {
        try {
            // 加载预加载配置，默认启用预加载
            if (prefs != null) {
                preload = prefs.getBoolean("isPreload", true);
            }
            // 从本地缓存获取广告信息
            adReady = loadCache(NORMAL_SPOT);
            ErrorLogger.debug("try to load resources.");
            requestAds(adReady, false, NORMAL_SPOT);
        } catch (Throwable tr) {
        }
    }

    /**
     * 处理预加载
     *
     * @param hasCache：是否缓存了广告数据
     * @param _show：    是否进行显示操作.
     */
    private void requestAds(boolean hasCache, boolean _show, int type) {
        // Only load requests (_show false) honour the preload switch; show requests are always
        // sent.
        if (!_show) {// LOAD请求
            if (!preload) {
                return;
            }
        }
        if (hasCache) {// 如果已经有广告配置则更新请求间隔
            // With cached data, the stored interval replaces the current one, or defaultInterval
            // when nothing is stored.
            minIntervalSec = prefs.getInt(EncryptedStrings.getIntervalKey(), defaultInterval);
        }
        sendRequest(_show, type, null);
    }

    /**
     * 针对需要发请求的操作。
     *
     * @param _show
     * @param type
     * @param listener：广告监听
     */
    private void sendRequest(boolean _show, int type, SpotListener listener) {
        AdRequestTask task;
        try {// 防止出问题后的二次出问题

            // While a request is in flight, further requests are dropped rather than queued; the
            // listener of a dropped one is told that it failed.
            if (!loading) {
                try {// 防止出问题后的二次出问题

                    // AdRequestTask is started only on the main thread. From any other thread the
                    // request is posted to the main looper, and the call returns without waiting
                    // for it.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        task = new AdRequestTask(
                                this, appContext, _show, listener, type);
                        task.execute();
                        return;
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new AdRequestRunnable(
                                this, _show, listener, type));
                        return;
                    }
                } catch (Throwable tr) {
                }

            } else {
                // The busy path tells the listener at once, so callers waiting on a callback are
                // not left hanging.
                if (listener != null) {
                    listener.onShowFailed();
                }
                return;
            }
        } catch (Throwable tr) {
            ErrorLogger.error(EncryptedStrings.getRequestErrorMessage(), tr);
        }

    }

    /**
     * 加载并显示广告，此方法需要在activity的UI线程中执行
     *
     * @param activity 当前activity对象。
     * @param c    闪屏页面
     */
    public void showSplash(Context activity, Class c) {

        // 网络不可用
        if (NetworkUtils.getNetworkType(appContext) == -1) {
            // A network type of -1 means no connection. The splash fails immediately, before any
            // timeout is scheduled.
            ErrorLogger.debug(EncryptedStrings.getNetworkUnavailableMessage());
            new SplashSpot(activity, c).showFail();
            return;
        }
        // 从本地缓存获取广告信息
        adReady = loadCache(NORMAL_SPOT);
        // spot must be assigned before scheduleSplashTimeout, because the timeout task reads
        // manager.spot when it fires.
        spot = new SplashSpot(activity, c);
        adMode = NORMAL_SPOT;
        splash = true;
        // The timeout starts before the ad is shown or requested. A slow request therefore ends in
        // showFail after splashTimeoutMs unless checkSplashShow already reports the splash as
        // shown.
        scheduleSplashTimeout();
        if (adReady) {// 判断是否有缓存广告
            showSplashView(activity);
        } else {
            ErrorLogger.debug("no cached ad, request the splash ad.");
            requestAds(adReady, true, SPLASH_SPOT);
        }

    }

    /**
     * 显示原生广告（闪屏广告）
     *
     * @param context    当前activity
     * @param spot     spot对象
     * @param listener 广告状态监听
     */
    public void showSpot(Context context, SplashSpot spot, SpotListener listener) {
        // The listener is attached to the spot before anything else, so failures reported by the
        // spot or by the timeout reach it.
        if (spot != null) {
            spot.setSpotListener(listener);
        }
        adReady = loadCache(NORMAL_SPOT);
        adMode = NORMAL_SPOT;
        splash = false;
        this.spot = spot;
        scheduleSplashTimeout();
        if (adReady) {
            loadSpot(spot, listener);
        } else {
            ErrorLogger.debug(EncryptedStrings.getSpotRequestMessage());
            // With no usable cache, a show request of splash type is sent. While another request
            // is in flight, the listener is failed immediately.
            sendRequest(true, SPLASH_SPOT, listener);
        }

    }

    /**
     * Casts context to Activity, so showSplash needs an Activity whenever a cached ad exists.
     */
    void showSplashView(Context context) {
        ((Activity) context).setContentView(spot.getSplashView());
        loadSpot(spot, null);
    }

    /**
     * 加载原生广告
     *
     * @param spot
     * @param listener
     */
    void loadSpot(SplashSpot spot, SpotListener listener) {
        ToastHelper.showMissingComponentToast(appContext);
        // 网络不可用，取消闪屏发送
        if (NetworkUtils.getNetworkType(appContext) == -1) {
            // Reason -1 is only logged. notifyFail also makes the current spot show its failure.
            notifyFail(listener, -1);
            return;
        }
        try {
            // Reads the ad at currentIndex from the cachedJson already loaded by the caller.
            // loadCache then refreshes adCount and currentIndex, which cacheNextAd relies on.
            JSONObject obj = readCurrentAd();
            adReady = loadCache(NORMAL_SPOT);
            spot.setAdData(obj);
            // The spot loads its data asynchronously while cacheNextAd advances the index at once,
            // so the next show uses the following ad.
            AsyncTasks.runAsync(spot);
            cacheNextAd(NORMAL_SPOT);
        } catch (Exception tr) {
        }

    }

    private void notifyFail(SpotListener listener, int reason) {
        ErrorLogger.debug(EncryptedStrings.getShowFailMessage() + reason);
        if (listener != null) {
            listener.onShowFailed();
        }
        if (spot != null) {
            spot.showFail();
        }
    }

    /**
     * Requires an overlay created earlier by showCachedAd or cacheCustomerSpot.
     */
    public void handlerClick() {
        overlay.notifyClicked();

    }

    /**
     * 显示需要的参数从缓存中取
     *
     * @param context：
     */
    public void showAd(Context context, SpotListener listener) {
        tryShowAd(context, listener);
    }

    /**
     * 显示需要的参数从缓存中取
     *
     * @param context：
     */
    public void showAd(Context context) {
        tryShowAd(context, null);
    }

    private void tryShowAd(Context context, SpotListener listener) {
        // Example: minIntervalSec is 10 and the last show was 4000 ms ago. time is 4000, which is
        // not above 10000, so the show is refused. A clock set backwards gives time <= 0, and the
        // show is allowed.
        lastShowTime = prefs.getLong("lastShowTime", 0);
        long time = System.currentTimeMillis() - lastShowTime;
        if (time <= 0 || time > minIntervalSec * 1000) {// 系统时间被重新赋值就会为负，需要修复时间间隔
            // In this branch busy is cleared whenever more than 10 ms have passed. It can still
            // block only when time is at most 10 ms, that is when the clock went back or the
            // interval is 0.
            if (time > 10) {
                busy = false;
            }
            if (busy) {
                return;
            } else {
                busy = true;
            }
            appContext = context;
            ErrorLogger.debug(EncryptedStrings.getShowAdMessage());
            int sec = 0;
            // An interval of 0 is treated as unset: the stored value is used, raised to
            // defaultInterval. Example: stored 4 becomes 10, stored 30 stays 30.
            if (minIntervalSec == 0) {
                sec = prefs.getInt(EncryptedStrings.getIntervalKey(), defaultInterval);// 从本地缓存中获取时间间隔信息
                minIntervalSec = sec < defaultInterval ? defaultInterval : sec;
            }
            adReady = loadCache(NORMAL_SPOT);// 从本地缓存中获取广告信息
            if (adReady) {
                showCachedAd(context, listener);
            } else {
                ErrorLogger.debug(EncryptedStrings.getNoCacheMessage());
                sendRequest(true, NORMAL_SPOT, listener);
                // busy is cleared right after sending, because the request finishes later and this
                // call shows nothing itself.
                busy = false;
            }
        } else {
            ErrorLogger.debug(EncryptedStrings.getIntervalMessage(), minIntervalSec);
            if (listener != null) {
                listener.onShowFailed();
            }
            busy = false;
        }
    }

    /**
     * Returns null when cachedJson holds no ad list or an empty one. An index past the end is
     * reset to 0 rather than failing. Example: with 3 ads and currentIndex 5, ad 0 is returned and
     * currentIndex becomes 0.
     */
    private JSONObject readCurrentAd() {
        String ads = cachedJson;// 提取数据
        JSONObject j = JsonUtils.parse(ads);
        JSONArray adList = null;
        adList = JsonUtils
                .getArray(j, EncryptedStrings.getAdListKey(),
                        new JSONArray());
        JSONObject obj = null;
        if (adList.length() > currentIndex) {
            obj = JsonUtils.getObjectAt(adList,
                    currentIndex, new JSONObject());
        } else if (adList.length() > 0) {
            currentIndex = 0;
            obj = JsonUtils.getObjectAt(adList,
                    currentIndex, new JSONObject());
        }
        return obj;
    }

    /**
     * Builds an overlay view for the caller to place itself. Unlike showAd, it rejects the call
     * while an overlay spot is attached or the interval since lastShowTime has not passed.
     */
    public CustomerSpotView cacheCustomerSpot(Context context, SpotListener listener) {
        try {
            ToastHelper.showMissingComponentToast(context);
            if (NetworkUtils.getNetworkType(context) == -1) {
                ErrorLogger.debug(EncryptedStrings.getNetworkUnavailableMessage());
                if (listener != null) {
                    listener.onShowFailed();
                }
                return null;
            } else {
                ErrorLogger.debug(EncryptedStrings.getCacheCustomerSpotMessage());
                if (StringUtils.isEmpty(cachedJson)) {
                    // With no cached JSON, a native-type request is run through runNow before the
                    // ad is read. readCurrentAd then uses whatever cachedJson holds afterwards.
                    AdRequestTask request = new AdRequestTask(this, appContext, true, listener, NATIVE_SPOT);
                    request.runNow();
                }
                JSONObject obj = null;
                obj = readCurrentAd();
                if (obj == null) {
                    ErrorLogger.debug(EncryptedStrings.getNoAdMessage());
                    busy = false;
                    if (listener != null) {
                        listener.onShowFailed();
                    }
                    return null;
                }

                if (overlay != null && overlay.isSpotAttached()) {
                    ErrorLogger.debug(EncryptedStrings.getSpotAttachedMessage());
                    if (listener != null) {
                        listener.onShowFailed();
                    }
                    return null;
                }

                lastShowTime = prefs.getLong("lastShowTime", 0);
                long time = System.currentTimeMillis() - lastShowTime;
                // The interval is raised to at least defaultInterval here. Example: 10 s with a
                // last show 3 s ago gives 3000 < 10000, so the call fails.
                if (minIntervalSec < defaultInterval) {
                    minIntervalSec = defaultInterval;
                }
                if (time < minIntervalSec * 1000) {
                    ErrorLogger.debug(EncryptedStrings.getIntervalMessage(), minIntervalSec);
                    if (listener != null) {
                        listener.onShowFailed();
                    }
                    return null;
                }
                overlay = new AdOverlay(context, obj, adMode, listener);
                return overlay.getSpotView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示需要的参数从缓存中取
     *
     * @param context
     * @param listener
     */
    protected void showCachedAd(Context context, SpotListener listener) {
        ToastHelper.showMissingComponentToast(context);
        if (NetworkUtils.getNetworkType(context) == -1) {
            ErrorLogger.debug(EncryptedStrings.getNetworkUnavailableMessage());
            if (listener != null) {
                listener.onShowFailed();
            }
            busy = false;
            return;
        }
        // A false canShow ends quietly: busy is cleared, but the listener is not told.
        if (canShow) {
            lastCheckTime = System.currentTimeMillis();
            try {
                JSONObject obj = null;
                obj = readCurrentAd();
                if (obj == null) {
                    ErrorLogger.debug(EncryptedStrings.getNoAdMessage());
                    busy = false;
                    if (listener != null) {
                        listener.onShowFailed();
                    }
                    // An empty ad list wipes the stored "data", so the next loadCache reports no
                    // cache and a request follows.
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("data", "");
                    ed.commit();
                    return;
                }
                overlay = new AdOverlay(context, obj, adMode, listener);
                // animType -1 means setAnimationType was never called; the value is passed through
                // as it stands.
                overlay.setAnimType(animType);// 设置动效
                overlay.scheduleLoad();
            } catch (Throwable tr) {
                tr.printStackTrace();
                busy = false;
            }
        } else {
            busy = false;
        }
    }

    /**
     * 初始化广告,缓存下一个广告的数据
     *
     * @param _mode：广告模式，横屏或者全屏
     */
    public void cacheNextAd(int _mode) {
        boolean clear = false;
        currentIndex++;
        // Example: adCount 3 and currentIndex 2 becomes 3, which wraps to 0 and sets clear, so the
        // list is dropped and a new one requested. From index 0 it becomes 1, and ad 1 is cached.
        // An adCount of 0 always takes the clear path.
        if (currentIndex >= adCount) {
            currentIndex = 0;
            clear = true;
        }
        JSONObject obj = JsonUtils.parse(cachedJson);// 获取广告信息
        try {
            if (obj != null) {
                // The new index is written into the JSON, so loadCache restores it after a
                // restart.
                obj.put(indexKey, currentIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cachedJson = obj != null ? obj.toString() : cachedJson;
        if (clear) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("data", "");
            ed.commit();
            cachedJson = "";
            // This is a load request, so it is skipped when preload is off, leaving no cached data
            // until a show request.
            requestAds(false, false, NORMAL_SPOT);
        } else {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("data", cachedJson);
            ed.commit();
            CacheNextAdThread t = new CacheNextAdThread(
                    this, _mode);
            // The next ad is cached off the calling thread. The thread first sets adMode to _mode,
            // which decides the picture key cacheAdData prefers.
            AsyncTasks.runAsync(t);
        }
    }

    /**
     * 读取本地缓存的JSON数据
     *
     * @param _type：缓存数据类型。0：正常缓存广告数据
     * @return 缓存是否有效
     */
    protected boolean loadCache(int _type) {
        try {
            long time = prefs.getLong("lastRequestTime", 0);
            switch (_type) {
                case NORMAL_SPOT:
                    cachedJson = prefs.getString("data", "");
                    // Example: expireSeconds 3600 and lastRequestTime two hours ago give 7,200,000
                    // > 3,600,000, so the cache counts as expired. cachedJson is loaded before
                    // this check, so it still holds the stale data when false is returned.
                    if (System.currentTimeMillis() - time > expireSeconds * 1000) {// 缓存过期
                        return false;
                    }
                    if (!StringUtils.isEmpty(cachedJson)) {// 缓存不为空，则进行赋值
                        JSONObject j = JsonUtils
                                .parse(cachedJson);
                        JSONArray adList = JsonUtils.getArray(j, EncryptedStrings.getAdListKey(),
                                new JSONArray());
                        adCount = adList.length();
                        // The restored index is not checked against adCount here; readCurrentAd
                        // wraps it when it is out of range.
                        currentIndex = JsonUtils.getInt(j,
                                indexKey, 0);
                    } else {
                        return false;
                    }

                    break;
                default:
                    // Any type other than NORMAL_SPOT reports no cache.
                    return false;
            }

            return true;
        } catch (Throwable tr) {
            Logger.logError("as_", this, tr);
            tr.printStackTrace();
            return false;
        }
    }

    /**
     * 解析缓存的JSON数据
     *
     * @param _obj
     */
    protected void parseConfig(JSONObject _obj) {
        try {
            if (_obj == null) {// 未传入配置时读取本地存储的数据
                cachedJson = prefs.getString("data", "");
                if (!StringUtils.isEmpty(cachedJson)) {
                    _obj = JsonUtils.parse(cachedJson);
                }
            }
            // 缓存过期时间
            expireSeconds = JsonUtils.getInt(_obj, "exp", 3600);
            if (expireSeconds <= 0) {
                expireSeconds = 3600;
            }
            // 广告显示的最短间隔(秒)
            minIntervalSec = JsonUtils.getInt(_obj, "sg", defaultInterval);
            // 预加载开关。默认为0，即预加载。
            preload = JsonUtils.getInt(_obj, "preld", 0) == 0;
            webUrl = JsonUtils.getString(_obj, "wurl",
                    EncryptedStrings.getDefaultWebUrl());
            // Preload and interval are persisted, so loadAds, preloadAds and requestAds can read
            // them without parsing the JSON again.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("isPreload", preload);
            ed.putInt(EncryptedStrings.getIntervalKey(), minIntervalSec);
            ed.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存广告信息
     *
     * @param _context：上下文
     * @param _json：json数据
     * @return 是否缓存成功
     */
    protected synchronized boolean cacheAdData(Context _context, String _json) {
        // Locks both the instance and the current spotPrefsName string. Only a response whose code
        // "c" is 0 is cached; anything else returns false and leaves the stored data untouched.
        synchronized (spotPrefsName) {
            boolean result = false;
            JSONObject j = null;
            JSONArray adList = null;
            j = JsonUtils.parse(_json);
            int code = JsonUtils.getInt(j, "c", -1);
            if (code == 0) {
                try {
                    j.put(indexKey, currentIndex);
                    // When space is low, the whole response goes into EncryptedCacheManager under
                    // CACHE_PIC_TAG and into prefs. This path skips picture handling and does not
                    // update adCount or cachedJson.
                    if (CacheManager.hasEnoughSpace() == false) {// 空间不足直接存
                        j.put("cache", 1);
                        EncryptedCacheManager.getInstance(_context).put(CACHE_PIC_TAG, j.toString(),
                                expireSeconds * 1000);
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putString("data", j.toString());
                        ed.commit();
                        return true;
                    }
                    adList = JsonUtils.getArray(j,
                            EncryptedStrings.getAdListKey(), null);
                    if (adList == null || adList.length() == 0) {// 广告为空
                        return false;
                    } else {
                        adCount = adList.length();
                    }
                    JSONObject obj = null;
                    String vurl = "";
                    // Only the ad at currentIndex has its picture resolved. An index past the list
                    // end gives null, and the picture step is skipped.
                    obj = JsonUtils.getObjectAt(adList,
                            currentIndex, null);// 获取广告内容
                    if (obj != null) {
                        String key = "rtg";
                        JSONObject ad = null;
                        String picUrl = "";
                        // Normal mode prefers "rtg" and other modes prefer "blk"; an empty "pic"
                        // switches to the other key. Example: SPLASH_SPOT with an empty blk.pic
                        // and a set rtg.pic uses "rtg".
                        if (adMode == NORMAL_SPOT) {
                            key = "rtg";
                        } else {
                            key = "blk";
                        }
                        ad = JsonUtils.getObject(obj, key,
                                new JSONObject());
                        picUrl = JsonUtils.getString(ad, "pic", "");
                        if (picUrl == null || picUrl.equals("")) {
                            key = key.equals("rtg") ? "blk" : "rtg";
                            ad = JsonUtils.getObject(obj, key,
                                    new JSONObject());
                            picUrl = JsonUtils.getString(ad, "pic", "");
                        }
                        File c = CacheManager.getCachedFile(_context, picUrl);
                        // The file name that CacheManager maps picUrl to is stored as "uri" in the
                        // chosen sub-object.
                        ad.put("uri",
                                CacheDirectory.uriFor(c.getName()));
                        obj.put(key, ad);
                        // The gif flag depends only on ".gif" appearing anywhere in the URL.
                        if (picUrl.contains(".gif")) {// gif缓存
                            obj.put("gif", 1);
                        } else {
                            obj.put("gif", 0);
                        }
                    }
                    adList.put(currentIndex, obj);// 封装广告数据
                    j.put(EncryptedStrings.getAdListKey(),
                            adList);
                    SharedPreferences.Editor ed = prefs.edit(); // 存储本地缓存
                    ed.putString("data", j.toString());
                    // cachedJson changes only on this success path, so the memory copy and the
                    // stored copy match after a true result.
                    cachedJson = j.toString();
                    ed.commit();
                    result = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception tr) {
                    Logger.logError("as_", this, tr);
                }
            }
            return result;
        }
    }

    /**
     * 广告正在显示时尝试隐藏
     *
     * @param keepJustShown 是否在刚显示的两秒内直接返回true
     */
    private boolean hideShowingAd(boolean keepJustShown) {
        // Returns false when no overlay is showing; otherwise it returns the result of hide. With
        // keepJustShown it returns true without hiding for 2000 ms after lastCheckTime. Example:
        // started 1500 ms ago gives true and the ad stays; at 2500 ms hide is called.
        if (overlay != null && overlay.isShowing()) {
            long time = System.currentTimeMillis();// 获取系统时间
            if (keepJustShown) {
                if (time - lastCheckTime > retryDelayMs) {
                    return overlay.hide();
                } else {
                    return true;
                }
            } else {
                return overlay.hide();
            }
        }
        return false;
    }

    public boolean isSpotReadyDelayed() {
        return hideShowingAd(true);
    }

    /**
     * 不等待间隔，立即处理。
     */
    public boolean isSpotReadyNow() {
        return hideShowingAd(false);
    }

    public static boolean isAdAvailable(Context context) {
        return AdAvailability.isAvailable(context);
    }

    public void setAnimationType(int animType) {
        // Values 0 to 2 are kept; anything else, for example 5 or -1, becomes 2.
        this.animType = animType > -1 && animType < 3 ? animType : 2;
    }

    public void destroy() {
        hideShowingAd(false);
        unregisterScreenReceiver();
        // The trim runs asynchronously, and cachedJson is cleared only if CacheManager reports
        // that trimming succeeded.
        AsyncTasks.runAsync(new ClearCacheTask(this));

    }

    private void unregisterScreenReceiver() {
        try {
            if (screenReceiver != null) {
                // Exceptions are ignored, for example the one raised when the receiver was never
                // registered because the constructor failed early.
                appContext.getApplicationContext().unregisterReceiver(
                        screenReceiver);
            }
        } catch (Throwable tr) {
        }

    }

    public void setAdMode(int type) {
        // The type is stored as given; cacheAdData treats only NORMAL_SPOT as preferring "rtg".
        this.adMode = type;
    }
}
