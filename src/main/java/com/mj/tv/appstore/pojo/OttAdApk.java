/*
 * Holds an ad's picture, video, first button picture and that button's goods value; each getter
 * returns null when its field is unset.
 */
package com.mj.tv.appstore.pojo;

public class OttAdApk {

    private String picture;
    private String button01_pic;
    private String ad_video;
    private String button01_goods;

    public String getPicture() {
        return picture;
    }

    public String getButton01_pic() {
        return button01_pic;
    }

    public String getAd_video() {
        return ad_video;
    }

    public String getButton01_goods() {
        return button01_goods;
    }
}
