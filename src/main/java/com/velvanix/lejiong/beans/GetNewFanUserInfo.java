/*
 * Groups three lists of MessageNewFansBean entries, split by dynamic, barrage and friend.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

public class GetNewFanUserInfo {
	
	
	public List<MessageNewFansBean> DynamicList;
	public List<MessageNewFansBean> BarrageList;
	public List<MessageNewFansBean> friendList;

}
