/*
 * One test question with knowledge ids for two levels, picture strings for its parts, three video
 * slots, answer text and scoring fields, plus the speaker and topic it belongs to. All fields are
 * read through getters only.
 */
package com.mj.tv.appstore.pojo;

public class ZhztTest {

    /**
     * The level-one and level-two knowledge ids are separate fields, and either can be null on its
     * own.
     */
    private String klg_id_lv1;
    private String klg_id_lv2;
    private String title;
    private String origina_pic;
    private String question_pic;
    private String answer_pic;
    private String formula_pic;
    private String small_pic;
    /**
     * Three independent video slots; any of them may be null.
     */
    private String video_url1;
    private String video_url2;
    private String video_url3;
    private String test_id;
    private String answer_txt;
    /**
     * score, difficulty and is_free are boxed, so each can be null, and unboxing a null one
     * throws.
     */
    private Integer score;
    private Integer difficulty;
    private Integer is_free;
    /**
     * Nested speaker and topic objects reuse the ZhztSpeaker and TopicsRes shapes and are null
     * when absent.
     */
    private ZhztSpeaker zhztSpeaker;
    private TopicsRes zhztInfo;

    public String getKlg_id_lv1() {
        return klg_id_lv1;
    }

    public String getKlg_id_lv2() {
        return klg_id_lv2;
    }

    public String getTitle() {
        return title;
    }

    public String getOrigina_pic() {
        return origina_pic;
    }

    public String getQuestion_pic() {
        return question_pic;
    }

    public String getAnswer_pic() {
        return answer_pic;
    }

    public String getFormula_pic() {
        return formula_pic;
    }

    public String getSmall_pic() {
        return small_pic;
    }

    public String getVideo_url1() {
        return video_url1;
    }

    public String getVideo_url2() {
        return video_url2;
    }

    public String getVideo_url3() {
        return video_url3;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getAnswer_txt() {
        return answer_txt;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public Integer getIs_free() {
        return is_free;
    }

    public ZhztSpeaker getZhztSpeaker() {
        return zhztSpeaker;
    }

    public TopicsRes getZhztInfo() {
        return zhztInfo;
    }
}
