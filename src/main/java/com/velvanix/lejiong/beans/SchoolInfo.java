/*
 * Serializable school record that holds only an id and a display name.
 */
package com.velvanix.lejiong.beans;

import java.io.Serializable;

/**
 * 学校
 */
public class SchoolInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String schoolId;// 学校ID

	public String schoolName;// 学校名称

}
