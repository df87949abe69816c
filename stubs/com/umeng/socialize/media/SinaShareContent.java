/*
 * Stand-in for the Umeng social share SDK, which no registry serves: SinaShareContent.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
