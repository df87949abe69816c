/*
 * Answers connectivity questions from ConnectivityManager's NetworkInfo: whether a network is
 * usable, whether Wi-Fi is connected, and a readable name for the current connection. A mobile
 * connection is named by its radio subtype through the int overload, which also supplies "UNKNOWN"
 * for every case with no usable answer.
 */
package com.velvanix.lejiong.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * 判断当前是否有网络连接
     * @param context
     * @return
     */
	public static boolean isNetworkConnected(Context context) {

		// Stays false for a null context, a missing ConnectivityManager or no active network; true
		// needs the active network to report isAvailable, which is the test here rather than
		// isConnected.
		boolean isNetWork = false;

		if (context != null) {

			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (mConnectivityManager != null) {

				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();

				if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {

					isNetWork = true;

				}

			}

		}

		return isNetWork;

	}

    public static boolean isWifiAvailable(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the Wi-Fi NetworkInfo by type rather than the active network, and uses
        // isConnected, unlike isNetworkConnected.
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    // Wi-fi, No network, 3G
    public static String getNetworkTypeName(Context context) {
        if (context != null) {
            ConnectivityManager connectMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr != null) {
                NetworkInfo info = connectMgr.getActiveNetworkInfo();
                if (info != null) {
                    // Mobile connections are named by subtype, e.g. TYPE_MOBILE with subtype
                    // NETWORK_TYPE_LTE gives "LTE"; Wi-Fi gives "WIFI"; any other type, such as
                    // Ethernet, falls out of the switch to "UNKNOWN".
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_MOBILE: return getNetworkTypeName(info.getSubtype());
                        case ConnectivityManager.TYPE_WIFI: return "WIFI";
                        default: /* nop */
                    }
                }
            }
        }
        return getNetworkTypeName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
    }

    public static String getNetworkTypeName(int networkType) {
        // Maps TelephonyManager subtype constants to labels; any value not listed, including
        // NETWORK_TYPE_UNKNOWN, returns "UNKNOWN".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "CDMA - EvDo rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "CDMA - EvDo rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "CDMA - EvDo rev. B";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "CDMA - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "iDEN";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "CDMA - eHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            default: return "UNKNOWN";
        }
    }

}
