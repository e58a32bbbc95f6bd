/*
 * Plain holder of a video's ID, title, file path, duration and size.
 */
package com.evvanex.game.max.domain;

/**
 * 视频实体类
 */
public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}
