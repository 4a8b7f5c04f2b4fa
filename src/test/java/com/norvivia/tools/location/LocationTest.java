/*
 * Checks two device-location helpers under Robolectric shadows. LocationProvider ignores a network
 * fix at latitude and longitude 0,0 and keeps the last real one. CellIdProvider builds a
 * pipe-separated cell string from a shadowed GSM TelephonyManager.
 */
package com.norvivia.tools.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** J15: device info. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Builds a fix tagged with the network provider, which is the provider the shadowed
     * LocationManager is primed with below.
     */
    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void keepsNetworkFixButNotZeroZero() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(0, 0));
        // With only a 0,0 last-known fix, a new provider reports no location at all.
        assertNull(new LocationProvider(app).getLocation());

        Location real = fix(31.23, 121.47);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, real);
        LocationProvider provider = new LocationProvider(app);
        // A non-zero fix comes back as the same instance, not a copy.
        assertSame(real, provider.getLocation());
        // A later 0,0 update is ignored: the instance from getInstance still answers with the real
        // fix.
        provider.updateLocation(fix(0, 0));
        assertSame(real, LocationProvider.getInstance(app).getLocation());
    }

    @Test
    public void gsmCellString() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // In the expected result this operator string appears split into "460" and "01".
        tm.setNetworkOperator("46001");
        tm.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation cell = new GsmCellLocation();
        // Area 4321 and cell 1234 appear in the result with the cell id before the area code; the
        // leading field is 0 for this set-up.
        cell.setLacAndCid(4321, 1234);
        tm.setCellLocation(cell);
        assertEquals("0|460|01|1234|4321", CellIdProvider.getCellInfo(app));
    }
}
