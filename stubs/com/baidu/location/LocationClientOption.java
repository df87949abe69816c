/*
 * Stand-in for the Baidu location SDK, which no registry serves: LocationClientOption. The
 * stand-in's LocationClient reports one fix with an address whatever is asked, so the options are
 * accepted and not kept.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setScanSpan(int millis) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}
}
