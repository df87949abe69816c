/*
 * Response wrapper pairing one barrage with a message and the dynamic's reply count, plus
 * BaseBean's response and error.
 */
package com.velvanix.lejiong.beans;

/**评论
 */
public class BarrageInfoBean  extends BaseBean {
	public String message;
	public BarrageBean barrageInfo; 
	public int dynamicReplyCount;
}
