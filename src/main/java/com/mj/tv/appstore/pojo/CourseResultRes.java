/*
 * Serializable course item; coursekind can be set but has no getter.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

public class CourseResultRes implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so getIsFree can return null, and unboxing that null throws.
     */
    private Integer isFree;
    private String sourceid;
    private String pictureHd;
    private String pictureSd;
    private String title;
    private Coursekind coursekind;

    public Integer getIsFree() {
        return isFree;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getPictureHd() {
        return pictureHd;
    }

    public String getPictureSd() {
        return pictureSd;
    }

    public String getTitle() {
        return title;
    }

    public void setCoursekind(Coursekind coursekind) {
        this.coursekind = coursekind;
    }
}
