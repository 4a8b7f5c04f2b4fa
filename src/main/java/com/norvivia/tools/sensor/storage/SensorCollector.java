/*
 * Subscribes one listener to network-provider location updates and forwards each fix to
 * LocationProvider. start and stop are synchronized and share the static collector, which is
 * non-null exactly while a subscription is registered. start does nothing if a collector already
 * exists or if neither location permission is granted. Any failure while registering or removing
 * is swallowed.
 */
package com.norvivia.tools.sensor.storage;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.norvivia.tools.location.LocationProvider;
import com.norvivia.tools.sdk.util.device.PermissionUtils;

/**
 * 收集网络定位更新，存入LocationProvider；库开始时开始，停止时停止
 */
public class SensorCollector implements LocationListener {
    /**
     * Ten minutes: 10 × 60 × 1000 = 600000 ms between updates, with no minimum distance.
     */
    private static final long MIN_TIME_MS = 10 * 60 * 1000L;

    private static SensorCollector collector;

    private final Context context;

    private SensorCollector(Context context) {
        this.context = context;
    }

    /**
     * 有定位权限时开始接收网络定位
     */
    public static synchronized void start(Context context) {
        if (collector != null) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            if (!PermissionUtils.hasFineLocationPermission(appContext)
                    && !PermissionUtils.hasCoarseLocationPermission(appContext)) {
                return;
            }
            LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            SensorCollector c = new SensorCollector(appContext);
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, 0f, c, Looper.getMainLooper());
            // Set only after requestLocationUpdates returns, so a throw leaves it null and a later
            // start can retry.
            collector = c;
        } catch (Throwable e) {
        }
    }

    public static synchronized void stop(Context context) {
        if (collector == null) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(collector);
        } catch (Throwable e) {
        }
        // Cleared even when removeUpdates throws, so start can register again afterwards.
        collector = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationProvider.getInstance(context).updateLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
