/*
 * Serializable topic record with display text, pictures and speaker details, plus the nested
 * Template and Grades, which each carry only an id. The nested types are serializable too, which
 * Java serialization needs whenever those fields are non-null.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

public class TopicsRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String difficulty;
    private String pic_cover;
    private String speaker;
    private String speaker_title;
    private String class_hour;
    private String note;
    private String small_pic;
    /**
     * Boxed, so getIf_cover can return null, and unboxing that null throws.
     */
    private Integer if_cover;
    private Template template;
    private Grades grades;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getPic_cover() {
        return pic_cover;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getSpeaker_title() {
        return speaker_title;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public String getNote() {
        return note;
    }

    public String getSmall_pic() {
        return small_pic;
    }

    public Integer getIf_cover() {
        return if_cover;
    }

    public Template getTemplate() {
        return template;
    }

    public Grades getGrades() {
        return grades;
    }

    /**
     * Static nested, so it needs no outer TopicsRes instance.
     */
    public static class Template implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * Has the same shape as Template; both must stay Serializable because TopicsRes holds one of
     * each in a field.
     */
    public static class Grades implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;

        public String getId() {
            return id;
        }
    }
}
