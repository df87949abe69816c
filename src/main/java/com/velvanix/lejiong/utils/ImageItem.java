package com.velvanix.lejiong.utils;

/** 说明 : 相册图片信息类
 */
public class ImageItem {
}
