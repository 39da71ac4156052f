/*
 * Collects the server endpoint URLs, most formed by appending a path to BASE_URL, along with keys
 * for stored values, an exit action name, fixed codes, a page size and the code the server returns
 * on success.
 */
package com.mj.sdk.constants;

public class ApiConstants {

    public static final String AUTHORITY = "http://www.ottservice.example/ott/auth"; //认证地址
    public static final String PRODUCT = "http://www.ottservice.example/ott/product";
    public static final String USER = "http://www.ottservice.example/ott/user/u";
    /**
     * The URLs built from BASE_URL below are compile-time constants, so other classes inline the
     * joined strings and must be recompiled when this value changes.
     */
    public static final String BASE_URL = "http://www.ottservice.example/ott"; //基础地址

    public static final String TOPICS_COURSE_URL = BASE_URL + "/topics/course"; //专题视频列表接口
    public static final String USER_VIDEO_URL = BASE_URL + "/user/video"; //个人专区， 学习轨迹视频

    public static final String HOME_HEAD_MENU = "V2_HOME_HEAD_MENU"; //home page 顶部菜单 values key
    public static final String ZT_LIST_MENU_KEY = "ZT_LIST_MENU"; //专题菜单 values key

    public static final String EXIT_ACTION = "OTT_EXIT"; //退出动作


    public static final String CONFIG_URL = BASE_URL + "/config";  //APP 基础配置接口

    //首页
    public static final String TOPICS_URL = BASE_URL + "/topics"; // 首页专题列表接口
    public static final String TOPICS_ZTGROUP_URL = BASE_URL + "/topics/ztgroup"; // 专题归类列表接口

    //专题
    public static final String ACT_URL = BASE_URL + "/act"; //专题导航接口
    /**
     * Ends in a slash, unlike ACT_URL, so a path segment can follow it directly.
     */
    public static final String ACT_URL_PREFIX = BASE_URL + "/act/"; //专题

    //视频
    public static final String VIDEO_URL = BASE_URL + "/video";

    //学习轨迹
    public static final String LOGS_URL = BASE_URL + "/logs";

    public static final String CODE_ONE = "11001100";
    public static final String CODE_TWO = "11001101";
    public static final String CODE_THREE = "11001102";
    public static final String CODE_FOUR = "11001103";


    public static final Integer PAGE_SIZE = 1000; //每页查询条数

    /**
     * Boxed Integer; 10001 lies outside the cached Integer range, so compare it with equals or as
     * an int, not with == between two Integer objects.
     */
    public static final Integer SUCCESS_CODE = 10001; //请求成功，后台返回编码
}
