/*
 * Response wrapper holding a list of dynamics alongside BaseBean's response and error fields.
 */
package com.velvanix.lejiong.beans;

import java.util.List;

public class DynamicInfosBean extends  BaseBean {

	public List< DynamicInfoBean > dynamicInfos;
}
