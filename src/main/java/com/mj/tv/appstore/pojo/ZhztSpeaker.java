/*
 * Speaker record made entirely of strings, including pictures, names, id and remarks. test_total
 * and popularity therefore come back as text, never as numbers, and no field has a setter.
 */
package com.mj.tv.appstore.pojo;

public class ZhztSpeaker {

    private String pic_path;
    private String key_name;
    private String subject_pic;
    private String speaker_name;
    private String remarks;
    private String speaker_id;
    private String test_total;
    private String popularity;

    public String getPic_path() {
        return pic_path;
    }

    public String getKey_name() {
        return key_name;
    }

    public String getSubject_pic() {
        return subject_pic;
    }

    public String getSpeaker_name() {
        return speaker_name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSpeaker_id() {
        return speaker_id;
    }

    public String getTest_total() {
        return test_total;
    }

    public String getPopularity() {
        return popularity;
    }
}
