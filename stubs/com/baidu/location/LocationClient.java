/*
 * Stand-in for the Baidu location SDK, which no registry serves: LocationClient. The device's
 * position comes from Java system properties, each with a plain default (a Beijing address):
 *   lejiong.location.lat       39.988661
 *   lejiong.location.lng       116.473082
 *   lejiong.location.province  北京市
 *   lejiong.location.city      北京市
 *   lejiong.location.citycode  131
 *   lejiong.location.district  朝阳区
 *   lejiong.location.street    望京街
 *   lejiong.location.addr      北京市朝阳区望京街
 * After start(), one GPS fix is posted to the main thread and reported to every registered
 * listener, unless stop() comes first.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable reportFix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(BDLocation.TypeGpsLocation,
					Double.parseDouble(System.getProperty("lejiong.location.lat", "39.988661")),
					Double.parseDouble(System.getProperty("lejiong.location.lng", "116.473082")),
					System.getProperty("lejiong.location.province", "北京市"),
					System.getProperty("lejiong.location.city", "北京市"),
					System.getProperty("lejiong.location.citycode", "131"),
					System.getProperty("lejiong.location.district", "朝阳区"),
					System.getProperty("lejiong.location.street", "望京街"),
					System.getProperty("lejiong.location.addr", "北京市朝阳区望京街"));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The fix does not depend on the options. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		handler.post(reportFix);
	}

	public void stop() {
		handler.removeCallbacks(reportFix);
	}
}
