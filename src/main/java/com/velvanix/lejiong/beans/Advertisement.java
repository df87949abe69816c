/*
 * Holds one advertisement entry (title, type, image URL and value) as public string fields with
 * getter and setter pairs. It is Serializable, so it can be serialized as part of MyTopicBean's
 * advertisement list.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;

public class Advertisement implements Serializable {
	/**
	 * The title starts as an empty string while the other three fields start null, so reading the
	 * title gives null only if null is assigned later.
	 */
	public String advertisementTitle = "";
	public String advertisementType;
	public String advertisementImageUrl;
	public String advertisementValue;
	public String getAdvertisementTitle() {
		return advertisementTitle;
	}
	public void setAdvertisementTitle(String advertisementTitle) {
		this.advertisementTitle = advertisementTitle;
	}
	public String getAdvertisementType() {
		return advertisementType;
	}
	public void setAdvertisementType(String advertisementType) {
		this.advertisementType = advertisementType;
	}
	public String getAdvertisementImageUrl() {
		return advertisementImageUrl;
	}
	public void setAdvertisementImageUrl(String advertisementImageUrl) {
		this.advertisementImageUrl = advertisementImageUrl;
	}
	public String getAdvertisementValue() {
		return advertisementValue;
	}
	public void setAdvertisementValue(String advertisementValue) {
		this.advertisementValue = advertisementValue;
	}
	
}
