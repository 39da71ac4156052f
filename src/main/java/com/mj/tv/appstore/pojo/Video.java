/*
 * Holds two video URL strings whose names differ only in the 05 and 01 suffix.
 */
package com.mj.tv.appstore.pojo;

public class Video {

    private String qcloud_video_url_05;
    private String qcloud_video_url_01;

    public String getQcloud_video_url_05() {
        return qcloud_video_url_05;
    }

    public String getQcloud_video_url_01() {
        return qcloud_video_url_01;
    }
}
