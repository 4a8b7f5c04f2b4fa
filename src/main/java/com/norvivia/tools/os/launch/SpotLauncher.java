/*
 * Opens interstitial spots in one of two ways. buildIntent targets SdkActivity and carries the
 * request code and style as extras. The show variants display the cached spot on the given context
 * through SpotManager. Every show variant ends in show, which maps style 2 to landscape and every
 * other style to portrait before calling showAd.
 */
package com.norvivia.tools.os.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.norvivia.tools.SdkActivity;
import com.norvivia.tools.location.LocationProvider;
import com.norvivia.tools.overlay.SpotListener;
import com.norvivia.tools.overlay.SpotManager;
import com.norvivia.tools.spot.SpotCallback;

/**
 * 插播广告的启动：以SdkActivity或在当前Activity上显示缓存的弹窗广告。
 * 样式：1 竖屏，2 横屏，3 固定样式（竖屏素材）
 */
public class SpotLauncher {
    public static final String EXTRA_REQUEST_CODE = "requestCode";
    public static final String EXTRA_STYLE = "style";

    public static Intent buildIntent(Context context, int flags, int requestCode, int style) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.addFlags(flags);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_STYLE, style);
        return intent;
    }

    public static void showDialog(Activity activity, SpotCallback callback, int style) {
        show(activity, callback, style);
    }

    public static void showDialogAt(Activity activity, int x, int y, SpotCallback callback, int style) {
        show(activity, callback, style);
    }

    /**
     * 先记下应用给出的位置，再显示
     */
    public static void showDialogAtLocation(Activity activity, double lat, double lng, SpotCallback callback, int style) {
        // The app's position is handed to LocationProvider before showing, so it is already
        // recorded when showAd runs.
        Location location = new Location("app");
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationProvider.getInstance(activity).updateLocation(location);
        show(activity, callback, style);
    }

    /**
     * 在context的窗口上显示缓存的弹窗广告
     */
    public static void show(Context context, SpotListener listener, int style) {
        SpotManager manager = SpotManager.getInstance(context);
        // For example, style 3 is not 2, so it shows in portrait, which fits the fixed style's
        // portrait assets.
        manager.setAdMode(style == 2 ? SpotManager.ORIENTATION_LANDSCAPE : SpotManager.ORIENTATION_PORTRAIT);
        manager.showAd(context, listener);
    }
}
