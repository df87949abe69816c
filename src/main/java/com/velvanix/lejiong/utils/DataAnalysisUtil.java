package com.velvanix.lejiong.utils;

/** 说明 : 数据解析工具类
 */
public class DataAnalysisUtil {

}
