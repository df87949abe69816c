/*
 * On each broadcast it receives, checks whether the Wi-Fi network is connected and stores the
 * result as the boolean "wifi" in the "config" store through MyConfig.
 */
package com.velvanix.lejiong.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvanix.lejiong.utils.MyConfig;

/**接收网络变化广播
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only the Wi-Fi network is checked, so a mobile-data connection still stores false.
		if (wifiNetInfo.isConnected()) {
			MyConfig.setConfig(context, "config", "wifi", true);
		}else {
			MyConfig.setConfig(context, "config", "wifi", false);
		}
	}
}
