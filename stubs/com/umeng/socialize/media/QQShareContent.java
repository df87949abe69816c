/*
 * Stand-in for the Umeng social share SDK, which no registry serves: QQShareContent.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
