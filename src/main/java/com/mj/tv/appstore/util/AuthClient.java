/*
 * Fetches a server session id for this device on a worker thread and hands the result back to the
 * activity. requestAuth runs requestSessionId, which posts device data to the auth URL and, on
 * HTTP 200, saves any JSESSIONID cookie through SessionPrefs. The result then goes through
 * handler, so onAuthResult runs on the handler's thread. That method casts the constructor's
 * activity to BaseActivity.
 */
package com.mj.tv.appstore.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.tv.appstore.activity.BaseActivity;
import com.mj.tv.appstore.manager.prefs.SessionPrefs;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 *
 * 同步到服务器做授权验证
 */
public class AuthClient {

    private Activity activity;

    private SessionPrefs sessionStore;

    private String sessionId;


    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this AuthClient; that thread must have a Looper, and results are delivered there
     * rather than on the worker.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            onAuthResult((String) msg.obj);
        }
    };

    public AuthClient(Activity activity) {
        super();
        this.activity = activity;
        sessionStore = new SessionPrefs(this.activity);
    }

    /**
     * 发起授权请求
     */
    public void requestAuth() {
        // Runs the blocking HTTP call off the calling thread; each call starts a new, independent
        // thread.
        new Thread() {

            public void run() {
                super.run();
                String result = requestSessionId();
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);

            };
        }.start();
    }

    /**
     * 授权结果
     *
     * @param result
     */
    public void onAuthResult(String result) {
        ((BaseActivity)activity).logLoginResult(result);
    }

    private boolean started=false;
    /**
     * Starts from the id saved in SessionPrefs, so when the request throws, returns a non-200
     * status or sets no JSESSIONID cookie, that saved value (possibly empty) is returned
     * unchanged.
     */
    public String requestSessionId() {
        String deviceId = "";
        sessionId=sessionStore.getAuthority();
        String channelType = (String) SharedDataStore.get(
                activity, ParamKeys.CHANNEL_TYPE, "");
        String apkType = (String) SharedDataStore.get(activity,
                ParamKeys.APK_TYPE, "");
        String brand = DeviceInfo.getBrand();
        String model = DeviceInfo.getModel();
        String deviceMessage = brand + "#" + model;
        String uniqueStr = "";
        // Pads use an MD5 of "mac#brand#model" both as the device id and as the uniqueStr_mac form
        // field; other devices use the IMEI and send no uniqueStr_mac, because uniqueStr stays
        // empty.
        if (DeviceInfo.isPad(activity)) {
            String deviceMac = DeviceInfo.getDeviceMac();
            String signStr = deviceMac + "#" + deviceMessage;
            uniqueStr = DeviceUtils.md5(signStr);
            deviceId = uniqueStr;
        } else {
            deviceId = DeviceInfo.getIMEI(activity);

        }
        DefaultHttpClient httpclient = new DefaultHttpClient();
        String baseUri = "http://www.tvstore.example/ott/auth/" + deviceId + "/"
                + channelType + "/" + apkType;
        HttpPost httpPost = new HttpPost(baseUri);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("deviceName",
                DeviceInfo.getPadOrPhone(activity)));
        nvps.add(new BasicNameValuePair("deviceMessage",
                (String) SharedDataStore.get(activity, "DEVICEMESSAGE", "")));
        if (!TextUtils.isEmpty(uniqueStr)) {
            nvps.add(new BasicNameValuePair("uniqueStr_mac", uniqueStr));
        }
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            if(!TextUtils.isEmpty(sessionId)){
                httpPost.setHeader("Cookie", "JSESSIONID =" + sessionId);
            }
            HttpResponse response = httpclient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode(); // 取得返回的状态吗
            if (statusCode == 200) {
                // The client's cookie store holds the cookies set by this response; each
                // JSESSIONID found overwrites sessionId and is saved with the channel type.
                List<Cookie> cookies = httpclient.getCookieStore().getCookies();
                for (int i = 0; i < cookies.size(); i++) {
                    if ("JSESSIONID".equals(cookies.get(i).getName())) {
                        sessionId = cookies.get(i).getValue();
                        sessionStore.saveSession( sessionId,channelType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionId;

    }
}
