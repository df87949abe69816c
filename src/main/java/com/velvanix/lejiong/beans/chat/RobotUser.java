/*
 * Subclass of EaseUser that only passes the username to the parent constructor.
 */
package com.velvanix.lejiong.beans.chat;

/**
 * 添加EaseUser的扩展类
 */
public class RobotUser extends EaseUser{
    public RobotUser(String username) {
        super(username);
    }
}
