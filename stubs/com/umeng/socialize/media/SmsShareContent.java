/*
 * Stand-in for the Umeng social share SDK, which no registry serves: SmsShareContent.
 */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
