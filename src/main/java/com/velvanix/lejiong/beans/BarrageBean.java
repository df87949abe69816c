/*
 * Carries one barrage entry as public fields, with value and type held as ints. Being
 * Serializable, it can be serialized inside DynamicInfoBean's barrage list.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;
import java.util.Date;

public class BarrageBean  implements Serializable {
	public String barrageId;
	public int barrageValue;
	/** 弹幕用户id
	 */
	public String barrageUserId;
	/** 弹幕显示文本 
	 */
	public String barrageDisplayContent;
	/** 弹幕显示图片的路径
	 */
	public String barrageDisplayImageUrl;
	/** 弹幕类型
	 */
	public int barrageType;
	/** 评论时间
	 */
	public Date barrageTime;
}
