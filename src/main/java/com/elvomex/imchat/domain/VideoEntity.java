package com.elvomex.imchat.domain;

public class VideoEntity {
    // 视频id
    public int ID;
    // 视频大小
    public int size;
    // 视频时长
    public int duration;
    // 视频标题
    public String title;
    // 视频路径
    public String filePath;
}
