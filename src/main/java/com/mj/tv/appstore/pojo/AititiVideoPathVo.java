/*
 * Holds an array of video strings, which is null until set.
 */
package com.mj.tv.appstore.pojo;

public class AititiVideoPathVo {

    private String[] videos;

    public String[] getVideos() {
        return videos;
    }
}
