/*
 * Plain mutable holder for one video's ID, title, file path, size and duration.
 */
package com.velvanix.lejiong.beans.chat;

public class VideoEntity {

    public int ID;
    public String title;
    public String filePath;
    /**
     * 视频文件大小
     */
    public int size;
    /**
     * 视频时间长度
     */
    public int duration;

}
