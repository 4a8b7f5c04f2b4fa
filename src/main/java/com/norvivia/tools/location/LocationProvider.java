/*
 * Keeps the most recent usable location in a static field shared by all instances. The constructor
 * seeds it from the network provider's last known fix when location permission is held.
 * getInstance creates one instance on first use and ignores any context passed later. A location
 * at exactly 0,0 is treated as no fix by both updateLocation and getLocation.
 */
package com.norvivia.tools.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.norvivia.tools.sdk.util.device.PermissionUtils;

public class LocationProvider {
	private static Location lastLocation;
	private static LocationProvider instance;
	
	private Context appContext;
	
	public LocationProvider(Context context){
		// Only the application context is kept, so a passed Activity is not retained.
		this.appContext = context.getApplicationContext(); 
		this.loadLastLocation(appContext);
	}
	
	public static LocationProvider getInstance(Context context){
		if(instance == null){
			instance = new LocationProvider(context);
		}
		return instance;
	}
	
	private void loadLastLocation(Context context){
		try {
			// Once a location is stored, later instances skip the system query.
			if(lastLocation!=null)return;
			if(!PermissionUtils.hasFineLocationPermission(context) && !PermissionUtils.hasCoarseLocationPermission(context)){
				return;
			}
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if(lm == null) return;			
			try{
				Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if(location != null && (location.getLongitude() != 0 || location.getLatitude() != 0)){
					this.updateLocation(location);
				}
			} catch(Throwable e) {}
		} catch (Throwable e) {}
	}
	
	public void updateLocation(Location loc){
		try {
			if(loc != null && (loc.getLatitude() != 0 || loc.getLongitude() != 0)){
				lastLocation = loc;
			}
		} catch (Throwable e) {}
	}
	
	public Location getLocation(){
		Location result;
		if(lastLocation == null || (lastLocation.getLongitude() == 0 && lastLocation.getLatitude() == 0))
			result =  null;
		else{
			result = lastLocation;
		}
		return result;
	}
}
