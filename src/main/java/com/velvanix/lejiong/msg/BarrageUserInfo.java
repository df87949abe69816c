/*
 * Serializable holder for two int totals, a praise count and a smash count, each read and written
 * through a plain getter and setter; both start at zero.
 */
package com.velvanix.lejiong.msg;

import java.io.Serializable;

public class BarrageUserInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int barragePraiseTotalCount;
	
	private int barrageSmashTotalCount;

	public int getBarragePraiseTotalCount() {
		return barragePraiseTotalCount;
	}

	public void setBarragePraiseTotalCount(int barragePraiseTotalCount) {
		this.barragePraiseTotalCount = barragePraiseTotalCount;
	}

	public int getBarrageSmashTotalCount() {
		return barrageSmashTotalCount;
	}

	public void setBarrageSmashTotalCount(int barrageSmashTotalCount) {
		this.barrageSmashTotalCount = barrageSmashTotalCount;
	}
}
