/*
 * Pairs a dynamic's id with its thumbnail URL for message entries, set through the two-argument
 * constructor or the setters.
 */
package com.velvanix.lejiong.beans;

public class MessageDynamicInfo extends BaseBean {
	public String dynamicId;//动态id
	public String dynamicThumbnailUrl;//动态image

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getDynamicThumbnailUrl() {
		return dynamicThumbnailUrl;
	}

	public void setDynamicThumbnailUrl(String dynamicThumbnailUrl) {
		this.dynamicThumbnailUrl = dynamicThumbnailUrl;
	}

	/**
	 * This is the only constructor, so creating an instance always takes both values; they are
	 * stored as given, null included.
	 */
	public MessageDynamicInfo(String dynamicId, String dynamicThumbnailUrl) {
		super();
		this.dynamicId = dynamicId;
		this.dynamicThumbnailUrl = dynamicThumbnailUrl;
	}

}
