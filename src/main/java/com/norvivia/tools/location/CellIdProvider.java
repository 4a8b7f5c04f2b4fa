/*
 * Builds a pipe-separated description of the serving cell and caches it in static fields, with the
 * method synchronized over that shared state. It needs fine or coarse location permission. It
 * takes the country and network codes from the network operator string or the subscriber id, then
 * reads GSM or CDMA cell identifiers. Any failure or unknown phone type yields an empty string.
 */
package com.norvivia.tools.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.norvivia.tools.sdk.util.device.PermissionUtils;

import java.lang.reflect.Method;

public class CellIdProvider {
	private static String cellInfo;
	private static int cid = -1;
	private static int lac = -1;
	private static int baseStationId = -1;
	private static int systemId = -1;
	private static int networkId = -1;

	public static synchronized String getCellInfo(Context context) {
		// Only a non-empty result counts as cached, so an empty result is recomputed on the next
		// call.
		if (cellInfo!=null && cellInfo.length()>0)return cellInfo;
		if(!PermissionUtils.hasFineLocationPermission(context) && !PermissionUtils.hasCoarseLocationPermission(context)){
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm == null) return "";
			String mcc = "";
			String mnc = "";
			
			try {
				String networkOperator = tm.getNetworkOperator().trim();
				if(networkOperator.length() > 3){
					mcc = networkOperator.substring(0, 3);
					// Example: operator "12345" gives mcc "123" and mnc "45". A string of three
					// characters or fewer leaves both codes empty.
					mnc = networkOperator.substring(3);
				}
			} catch (Throwable e) {}

			
			if(mcc.length() == 0 || mnc.length() == 0) {
				try {
					String sim = tm.getSubscriberId();
					if(sim!= null){
						sim = sim.trim();
						if(sim.length() > 5){
							mcc = sim.substring(0, 3);
							// This fallback runs only when either code is still empty, and it
							// takes the first three and the next two characters.
							mnc = sim.substring(3, 5);
						}
					}
				} catch (Throwable e) {}
			}
			
			int phoneType = tm.getPhoneType();
			if(phoneType == TelephonyManager.PHONE_TYPE_GSM) {// GSM
				if (cid > -1 && lac>-1) {
					cellInfo = "0|" + mcc + "|" + mnc + "|" + cid + "|" + lac;
					return cellInfo;
				}
				GsmCellLocation gsmLocation = (GsmCellLocation) tm.getCellLocation();
				if(gsmLocation != null){
					cid = gsmLocation.getCid();
					lac = gsmLocation.getLac();
				}
				
				// Gives up only when both cid and lac are unset, so one valid value is enough to
				// cache a result.
				if (cid <= -1 && lac <= -1){
					return "";
				}
				cellInfo = "0|" + mcc + "|" + mnc + "|" + cid + "|" + lac;
				return cellInfo;
			}
			

			if(phoneType == TelephonyManager.PHONE_TYPE_CDMA) {	// CDMA

				if (baseStationId > -1 && networkId> -1 && systemId > -1){
					cellInfo = "1|" + mcc + "|" + mnc + "|" + baseStationId + "|" + networkId+"|"+systemId;
					return cellInfo;
				}
				
				CellLocation cellLocation = tm.getCellLocation();
				
				Class cellClass = cellLocation.getClass();

				// Reads the three CDMA identifiers by finding public methods of the runtime class
				// by name and invoking them.
				Method[] methods = cellClass.getMethods();

				if(methods != null){
					for(int i =0; i < methods.length; i++){
						Method method = methods[i];
						if(method!=null){
							if (method.getName().equals("getBaseStationId")){
								baseStationId = (Integer)method.invoke(cellLocation);
							}else if (method.getName().equals("getNetworkId")){
								networkId = (Integer)method.invoke(cellLocation);
							}else if (method.getName().equals("getSystemId")) {
								systemId = (Integer)method.invoke(cellLocation);
							}
						}
					}
				}

				// Unlike the cached check above, any one identifier above -1 is enough here.
				if (baseStationId > -1 || networkId> -1 || systemId > -1){
					cellInfo = "1|" + mcc + "|" + mnc + "|" + baseStationId + "|"+networkId+"|"+systemId;
					return cellInfo;
				}
				return "";
			}
			
			cellInfo = "";
			return cellInfo;
		}catch (Throwable e) {}
		return "";
	}
}
