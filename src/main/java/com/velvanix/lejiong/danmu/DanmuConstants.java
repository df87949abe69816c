/*
 * Shared danmu constants: a broadcast action string and integer markers for start and stop.
 */
package com.velvanix.lejiong.danmu;

public class DanmuConstants {
    /** 弹幕开始的广播 */
    public static final String DANMU_BEGIN_PLAY = "com.velvanix.lejiong.danmu.DanmuReceiver";
    /** 弹幕开始的标识 */
    public static final int DANMU_START = 0;
    /** 弹幕结束的标识 */
    public static final int DANMU_STOP = 1;

}
