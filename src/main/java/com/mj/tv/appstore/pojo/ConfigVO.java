/*
 * Groups a kind, title and picture with four lists: Config entries plus speaker, topic and
 * knowledge records. None of the lists is initialised, so any list not set comes back as null.
 */
package com.mj.tv.appstore.pojo;

import java.util.List;

public class ConfigVO {

    private String kind;
    private String title;
    private String picture;
    private List<Config> lists;
    private List<ZhztSpeaker> zhztSpeakers;
    /**
     * Topic records are held as TopicsRes under the zhztInfos name.
     */
    private List<TopicsRes> zhztInfos;
    private List<ZhztKnowledge> zhztKnowledges;

    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public List<Config> getLists() {
        return lists;
    }

    public List<ZhztSpeaker> getZhztSpeakers() {
        return zhztSpeakers;
    }

    public List<TopicsRes> getZhztInfos() {
        return zhztInfos;
    }

    public List<ZhztKnowledge> getZhztKnowledges() {
        return zhztKnowledges;
    }
}
