/*
 * Stand-in for the Umeng social share SDK, which no registry serves: the entity handed to
 * SnsPostListener.onComplete. UmengShare reads nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
