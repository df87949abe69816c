/*
 * Holds a path and a long named old behind private fields with getters and setters; old starts at
 * 0.
 */
package com.velvanix.lejiong.beans;

public class VideoBean {
	
	
	private String path;
	private long old =0;

	
	
	

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getOld() {
		return old;
	}

	public void setOld(long old) {
		this.old = old;
	}
	
	

	
}
