/*
 * Leaderboard response whose rankList holds the Rank rows, alongside response and error.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

public class RankBean extends BaseBean {

	/**
	 * 排行list
	 */
	public List<Rank> rankList;
}
