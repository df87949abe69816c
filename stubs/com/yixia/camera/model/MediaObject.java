/*
 * Stand-in for the yixia VCamera video recording SDK, which no registry serves: MediaObject, a
 * recording made of parts, as the app saves it to and reads it back from its JSON object file
 * (ui/BaseUI). Nothing records here, so a MediaObject only ever comes from such a file.
 */
package com.yixia.camera.model;

import java.util.LinkedList;

public class MediaObject {

	/** The JSON file this object is saved to. */
	private String objectFilePath;
	/** The video the parts were joined into. */
	private String outputTempVideoPath;
	private LinkedList<MediaPart> mediaParts = new LinkedList<MediaPart>();

	public String getObjectFilePath() {
		return objectFilePath;
	}

	public String getOutputTempVideoPath() {
		return outputTempVideoPath;
	}

	public LinkedList<MediaPart> getMedaParts() {
		return mediaParts;
	}

	/** The part being recorded: the last one, or null when there is none. */
	public MediaPart getCurrentPart() {
		return mediaParts == null || mediaParts.isEmpty() ? null : mediaParts.getLast();
	}

	/** One recorded part; times in milliseconds. */
	public static class MediaPart {
		public int duration;
		public int startTime;
		public int endTime;
	}
}
