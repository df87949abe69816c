/*
 * Thread base class with volatile stop and pause flags that other threads set and the running loop
 * polls; resumer clears both.
 */
package com.velvanix.lejiong.danmu;

public class BaseThread extends Thread {
	/** 是否停止 */
	public volatile boolean isStop;
	/** 是否暂停 */
	public volatile boolean isPause;

	public BaseThread() {
		isPause = false;
		isStop = false;
	}

	public void stopDanmu() {
		isStop = true;
	}

	public void resumer() {
		isStop = false;
		isPause = false;
	}

	public void pause() {
		isPause = true;
	}

}
