/*
 * Serializable holder of two counters, the total praises and the total smashes a user's dynamics
 * received, each read and written through its own getter and setter.
 */
package com.velvanix.lejiong.msg;

import java.io.Serializable;

/**
 * Counterpart of BarrageUserInfo for the totals received on dynamics.
 */
public class DynamicUserInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both totals are plain ints, so an unset total reads as 0 rather than null.
	 */
	private int dynamicPraiseTotalCount;
	
	private int dynamicSmashTotalCount;

	public int getDynamicPraiseTotalCount() {
		return dynamicPraiseTotalCount;
	}

	public void setDynamicPraiseTotalCount(int dynamicPraiseTotalCount) {
		this.dynamicPraiseTotalCount = dynamicPraiseTotalCount;
	}

	public int getDynamicSmashTotalCount() {
		return dynamicSmashTotalCount;
	}

	public void setDynamicSmashTotalCount(int dynamicSmashTotalCount) {
		this.dynamicSmashTotalCount = dynamicSmashTotalCount;
	}
}
