/*
 * Serializable config entry with display text, three button image states, entity fields, a link
 * rule and a free flag. Only the title can be changed after creation.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

public class Config implements Serializable {

    /**
     * A fixed id keeps serialized copies readable as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String kind;
    private String title;
    private String btn_default;
    private String btn_focused;
    private String btn_current;
    private String entityId;
    private String entity_subject;
    private String entity_grade;
    private String picture;
    private String linkrule;
    /**
     * Boxed, so getIs_free can return null, and unboxing that null throws.
     */
    private Integer is_free;

    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This is the class's only setter; every other field is read-only from outside.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getBtn_default() {
        return btn_default;
    }

    public String getBtn_focused() {
        return btn_focused;
    }

    public String getBtn_current() {
        return btn_current;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntity_subject() {
        return entity_subject;
    }

    public String getEntity_grade() {
        return entity_grade;
    }

    public String getPicture() {
        return picture;
    }

    public String getLinkrule() {
        return linkrule;
    }

    public Integer getIs_free() {
        return is_free;
    }
}
