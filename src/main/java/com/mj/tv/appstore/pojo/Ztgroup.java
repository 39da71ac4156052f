/*
 * Serializable row that pairs a group title with a topic id and title; it has getters only.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

public class Ztgroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String group_title;
    private String zhztinfoid;
    private String zhztinfo_title;

    public String getGroup_title() {
        return group_title;
    }

    public String getZhztinfoid() {
        return zhztinfoid;
    }

    public String getZhztinfo_title() {
        return zhztinfo_title;
    }
}
