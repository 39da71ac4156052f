/*
 * Static wrappers, one per server endpoint, that each build a URL from path segments, optionally
 * fill a map with named values, and pass both with a charset to HttpClient.request, returning its
 * response string. Each method catches Exception and returns null, so null means either a failed
 * request or, where a method checks its arguments first, that a required value was empty. Most
 * calls put the caller's tempSeedSpace into the map under the key Cookie. Path values are
 * concatenated as given, so a null argument becomes the literal segment null.
 */
package com.mj.sdk.api;

import android.text.TextUtils;

import com.mj.sdk.constants.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class MenuApi {

    /**
     * Device id, channel type and apk type form the path in that order; name and message go in the
     * map, and no Cookie entry is added.
     */
    public static String authDevice(String deviceId,String channelType,String apkType, String deviceName, String deviceMessage) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceName", deviceName);
            params.put("deviceMessage", deviceMessage);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/auth/" + deviceId + "/" + channelType + "/" + apkType, "UTF-8", params);
        } catch (Exception e) {
            // The stack trace is printed and control falls through to return null; this
            // catch-then-null shape repeats in each method below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * configKey and apkType form the path; channelType, the module flag and the Cookie value go in
     * the map, the flag under the key module_3in1.
     */
    public static String getConfig(String configKey, String apkType, String channelType, String module3in1, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("channelType", channelType);
            params.put("module_3in1", module3in1);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/config/" + configKey + "/" + apkType, "UTF-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up by entity id with a null map, so neither Cookie nor any other named value is sent.
     */
    public static String getConfigV2(String entityId, String apkType) {
        try {
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/config/v2/" + entityId + "/" + apkType, "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the id is in the path; apkType and channelType go in the map, whereas getTopicGroup
     * puts apkType in the path.
     */
    public static String getTopics(String id, String apkType, String channelType, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("apkType", apkType);
            params.put("channelType", channelType);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/topics/" + id, "UTF-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * apkType forms the last path segment here and is not also put in the map.
     */
    public static String getTopicGroup(String topicsId, String apkType, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/topics/ztgroup/" + topicsId + "/" + apkType, "UTF-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The page number is a path segment but the page size goes in the map; getTestData instead
     * puts pageSize in a query string.
     */
    public static String getCourseTopics(String topicId, String page, String pageSize, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", pageSize);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/topics/course/" + topicId + "/" + page, "UTF-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every filter is put even when null, so the HashMap then holds a null value under that key.
     */
    public static String findTopics(String userGrade, String userSubject, String topicYear, String area, String speaker, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("grade", userGrade);
            params.put("subject", userSubject);
            params.put("year", topicYear);
            params.put("area", area);
            params.put("speaker", speaker);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/topics/all/find", "UTF-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same URL, charset and null map as getProductInfo, so the two calls send identical
     * requests.
     */
    public static String getProduct(String apkType, String channelType) {
        try {
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/product/" + apkType + "/" + channelType, "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUserVideo(String uCode, String appType, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/user/video/" + uCode + "/" + appType, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shares the user/video prefix with getUserVideo but takes only a video id, with no user code
     * or app type.
     */
    public static String getUserVideoFor(String videoId, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/user/video/" + videoId, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs only the video id; no map and no Cookie value are sent.
     */
    public static String getVideo(String videoID) {
        try {
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/video/" + videoID, "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * thread is sent twice, as the last path segment and under the map key thread.
     */
    public static String getAiTitiVideo(String thread, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("thread", thread);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/user/video/aititi/" + thread, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * accountType is sent under the map key reloadNum; id and uCode form the path.
     */
    public static String getUserProfile(String id, String uCode, String accountType, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("reloadNum", accountType);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/user/u/" + id + "/" + uCode, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String findAd(String channelType, String apkType, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/act//findAd/" + channelType + "/" + apkType, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Sends a play record to the same logs endpoint as editOrderLog; the two differ only in the
     * keys they put in the map.
     */
    public static String editPlayLog(String channelType, String apkType, String videoLength, String videoType, String pageName, String entityId, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("channelType", channelType);
            params.put("apkType", apkType);
            params.put("play_video_length", videoLength);
            params.put("play_video_type", videoType);
            params.put("pageName", pageName);
            params.put("entityId", entityId);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/logs/editLogs", "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The access token forms the last path segment, not a map entry.
     */
    public static String findPointCard(String access_token, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/act//findPointCard/" + access_token, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String updatePointCard(String card, String phoneNum, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // phoneNum is added only when non-empty, so an empty or null number means the key is
            // absent rather than sent blank.
            if (!TextUtils.isEmpty(phoneNum))
                params.put("phoneNum", phoneNum);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/act//updatePointCard/" + card, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getProductInfo(String apkType, String channelType) {
        try {
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/product/" + apkType + "/" + channelType, "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The user code, channel and apk type form the path; order source, entity and privilege go in
     * the map.
     */
    public static String insertOrder(String uCode, String channelType, String apkType, String orderFrom, String entityId, String privilege, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderFrom", orderFrom);
            params.put("entityId", entityId);
            params.put("privilege", privilege);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/user/order/insert/" + uCode + "/" + channelType + "/" + apkType, "UTF-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String createDirectOrder(String orderid, String apkType, String channelType) {
        try {
            // Returns null without a request when orderid or apkType is empty; channelType is not
            // checked and is appended as given.
            if (!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(apkType)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderid", orderid);
                params.put("apkType", apkType);

                StringBuilder urlBuilder = new StringBuilder();
                // Path order is orderid, apkType, channelType; orderid and apkType are also put in
                // the map.
                urlBuilder.append("http://www.edu-api.example/ott/direct/create/domy/").append(orderid).append("/").append(apkType).append("/").append(channelType);

                return HttpClient.request(urlBuilder.toString(), "UTF-8", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String payByWeChat(String orderid, String payName) {
        try {
            // Both the order id and the pay name must be non-empty, otherwise null is returned and
            // no request is made.
            if (!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(payName)) {
                // 参数是 字符编码 和 header
                return HttpClient.request("http://www.edu-api.example/ott/direct/wxpay/" + orderid + "/" + payName, "UTF-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String checkOrderState(String orderNum, String tempSeedSpace) {
        // The map is built before the try block; HashMap.put here cannot fail, so behaviour
        // matches the other methods.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Cookie", tempSeedSpace);

        try {
            return HttpClient.request("http://www.edu-api.example/ott/user/order/checkOrderState/" + orderNum, "UTF-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * resource and flag are path segments only, with a null map.
     */
    public static String queryTvOrder(String resource, String flag) {
        try {
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/payment/notify/pay/tv/order/query/" + resource + "/" + flag, "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Order log to the shared logs endpoint: the order number goes under the key ID and the state
     * under orderstate.
     */
    public static String editOrderLog(String orderNum, String channelType, String apkType, String orderState, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ID", orderNum);
            params.put("channelType", channelType);
            params.put("apkType", apkType);
            params.put("orderstate", orderState);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/logs/editLogs", "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String createOneQr(String orderCode, String apkType, String channelType, String tempSeedSpace) {
        try {
            // All three path parts must be non-empty; an empty tempSeedSpace is not checked and is
            // still put in the map.
            if (!TextUtils.isEmpty(orderCode) && !TextUtils.isEmpty(apkType) && !TextUtils.isEmpty(channelType)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Cookie", tempSeedSpace);
                // 参数是 字符编码 和 header
                return HttpClient.request("http://www.edu-api.example/ott/oneQRPay/createOneQR/" + orderCode + "/" + apkType + "/" + channelType, "utf-8", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String queryPayOrder(String out_trade_no) {
        try {
            // An empty order number returns null before any request is made.
            if (TextUtils.isEmpty(out_trade_no)) {
                return null;
            }
            // An empty map is passed here, unlike the null passed by queryPayOrderDetail on the
            // same path prefix.
            Map<String, String> params = new HashMap<String, String>();
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/payment/notify/pay/queryPayOrder/" + out_trade_no, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String queryPayOrderDetail(String payOrderId, String channelType) {
        try {
            // Adds channelType as a second segment after the order id; both must be non-empty or
            // null is returned.
            if (!TextUtils.isEmpty(payOrderId) && !TextUtils.isEmpty(channelType)) {
                // 参数是 字符编码 和 header
                return HttpClient.request("http://www.edu-api.example/ott/payment/notify/pay/queryPayOrder/" + payOrderId + "/" + channelType, "utf-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Login id, password and phone number go in the map under the keys shown, with the Cookie
     * value; the path carries no user data.
     */
    public static String insertFunUser(String loginId, String loginPwd, String phoneNumber, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("fun_login_id", loginId);
            params.put("fun_login_pwd", loginPwd);
            params.put("phoneNumber", phoneNumber);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/user/u/insert/userFun", "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String payByApp(String orderid, String ottType) {
        try {
            // Only orderid is checked; ottType is appended as given. The catch block below prints
            // nothing, so failures return null silently.
            if (TextUtils.isEmpty(orderid)) {
                return null;
            }
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/direct/app/pay/" + orderid + "/" + ottType, "UTF-8", null);
        } catch (Exception e) {

        }
        return null;
    }

    public static String getFreeChannelApk(String assetspath, String apkFileName) {
        try {
            // Both values must be non-empty; they form the last two path segments and no map is
            // sent.
            if (!TextUtils.isEmpty(assetspath) && !TextUtils.isEmpty(apkFileName)) {
                return HttpClient.request("http://www.edu-api.example/ott/free/channel/apk/" + assetspath + "/" + apkFileName, "UTF-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String verifyUser(String uCode, String operateType, String content) {
        try {
            // All three inputs must be non-empty; uCode is sent under userId and no Cookie entry
            // is added.
            if (!TextUtils.isEmpty(uCode) && !TextUtils.isEmpty(operateType) && !TextUtils.isEmpty(content)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", uCode);
                params.put("operatetype", operateType);
                params.put("content", content);
                return HttpClient.request("http://www.edu-api.example/ott/user/u/verify/", "UTF-8", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The caller supplies the whole map, including any Cookie entry; nothing is added here.
     */
    public static String authUser(Map<String, String> params) {
        try {
            return HttpClient.request("http://www.edu-api.example/ott/user/u/auth", "UTF-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getGameData and getLottery take the same arguments and differ only in the endpoint path.
     */
    public static String getGameData(String apkType, String channelType, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/act/init/gamedata/" + apkType + "/" + channelType, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLottery(String apkType, String channelType, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/act/lottery/" + apkType + "/" + channelType, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String createQrCode(String actId, String uCode, String bannerId, Integer activityListId, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("actId", actId);
            params.put("uCode", uCode);
            params.put("bannerId", bannerId);
            // Concatenating with an empty string turns 5 into "5" and a null Integer into "null",
            // so the map always holds text.
            params.put("activityListId", activityListId + "");
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/comm/qr/create", "UTF-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDictionary(String guid) {
        try {
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/dic/" + guid, "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * card, passwd and uCode are each sent twice: as path segments and as map entries.
     */
    public static String editCard(String card, String passwd, String uCode, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("card", card);
            params.put("passwd", passwd);
            params.put("uCode", uCode);
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/card/edit/" + card + "/" + passwd + "/" + uCode, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * pageSize is appended as a query string to a path ending in the page number; a null page
     * becomes the segment null.
     */
    public static String getTestData(String topicId, Integer page, String pageSize, String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Cookie", tempSeedSpace);
            // 参数是 字符编码 和 header
            return HttpClient.request("http://www.edu-api.example/ott/test/" + topicId + "/" + page + "?pageSize=" + pageSize, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSpeakerLists(String tempSeedSpace) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Cookie", tempSeedSpace);
            return HttpClient.request("http://www.edu-api.example/ott/topics/speaker-lists/find", "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * subject is sent twice, as the path segment and under the map key subject.
     */
    public static String getKnowledge(String subject) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("subject", subject);
            return HttpClient.request("http://www.edu-api.example/ott/knowledge/" + subject, "utf-8", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*klg方式获取数据*/
    public static String getKnowledgeList(String klgIdLv1, String klgIdLv2, Integer page, String pageSize, String type, String year, int difficulty) {
        try {
            StringBuilder urlBuilder = new StringBuilder();
            // The base always carries level-1 id, page, pageSize and type, even when they are null
            // or empty.
            urlBuilder.append("http://www.edu-api.example/ott/knowledge/klg/").append(klgIdLv1).append("/").append(page).append("?pageSize=").append(pageSize).
                    append("&").append("type=").append(type);
            // Optional filters are appended only when set. With k1, page 2, pageSize 10, type t,
            // empty level 2 and year, and difficulty 3, the URL ends in
            // klg/k1/2?pageSize=10&type=t&difficulty=3.
            if (!TextUtils.isEmpty(klgIdLv2)) {
                urlBuilder.append("&").append("klg_id_lv2=").append(klgIdLv2);
            }
            if (!TextUtils.isEmpty(year)) {
                urlBuilder.append("&").append("year=").append(year);
            }
            // A difficulty of 0 means no filter, so the parameter is left off the URL.
            if (difficulty != 0) {
                urlBuilder.append("&").append("difficulty=").append(difficulty);
            }
            // Every value rides in the URL, so the map is null.
            return HttpClient.request(urlBuilder.toString(), "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
