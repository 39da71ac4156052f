/*
 * Knowledge-point record with a level, test count, name, subject, id and path. level and
 * test_count are boxed and stay null if unset, so unboxing them can throw.
 */
package com.mj.tv.appstore.pojo;

public class ZhztKnowledge {

    private Integer level;
    private Integer test_count;
    private String klg_l_name;
    private String subject;
    private String klg_id;
    private String klg_path;

    public Integer getLevel() {
        return level;
    }

    public Integer getTest_count() {
        return test_count;
    }

    public String getKlg_l_name() {
        return klg_l_name;
    }

    public String getSubject() {
        return subject;
    }

    public String getKlg_id() {
        return klg_id;
    }

    public String getKlg_path() {
        return klg_path;
    }
}
