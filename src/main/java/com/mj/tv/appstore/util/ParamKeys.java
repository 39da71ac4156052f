/*
 * Holds the string keys for request parameters and stored values; AuthClient reads CHANNEL_TYPE
 * and APK_TYPE from SharedDataStore with them.
 */
package com.mj.tv.appstore.util;

/**
 *
 * 接口调用时传入参数的K定义
 */

public class ParamKeys {

    public final static String CHANNEL_TYPE = "channel_type";//渠道类型

    public final static String APK_TYPE = "apk_type"; // apk类型

    public final static String IS_FREE = "isFree";

    public final static String PACKAGE_NAME = "packageName";

    public final static String DAYS = "days";

    public final static String U_CODE = "u_code";

}
