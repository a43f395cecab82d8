/*
 * Reads the SIM subscriber ID and classifies the carrier by its first five digits; each check
 * returns false when no ID is available.
 */
package com.obvivan.chinavideo.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 判断运营商
 *
 */

public class OperatorUtil {
	
	//get IMSI
	
	private static String getIMSI(Context cxt) {
		
		TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
		// Null when no subscriber ID can be read, which the null checks below turn into false.
		String IMSI = telephonyManager.getSubscriberId();
		return IMSI;
	}
	
	public static boolean isChinaTelecom(Context cxt) {	
		String IMSI = getIMSI(cxt);
		if(IMSI != null && IMSI.startsWith("46003")) {
			return true;
		}
		
		
		return false;
	}
	
	public static boolean isChinaMobile(Context cxt) {
		String IMSI = getIMSI(cxt);
		// Two prefixes map to the same carrier here; any other ID, including a shorter one, gives
		// false.
		if(IMSI != null && (IMSI.startsWith("46000") || IMSI.startsWith("46002"))) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isChinaUnicom(Context cxt) {
		String IMSI = getIMSI(cxt);
		if(IMSI != null && IMSI.startsWith("46001")) {
			return true;
		}
		return false;
	}
}
