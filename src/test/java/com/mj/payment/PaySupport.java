package com.mj.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.mj.stub.BackendServer;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.activity.BaseActivity;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.util.AuthClient;
import com.mj.tv.appstore.util.ParamKeys;

import org.robolectric.Robolectric;

/** A device login of its own for each test (its own device id, so its own account on the backend). */
public final class PaySupport {

    private PaySupport() {
    }

    /** Logs the device in for that product line and channel; returns the session. */
    public static String login(String deviceId, String apkType, String channelType) throws Exception {
        TestSupport.backend();
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        SharedDataStore.put(activity, ParamKeys.APK_TYPE, apkType);
        SharedDataStore.put(activity, ParamKeys.CHANNEL_TYPE, channelType);
        return new AuthClient(activity).requestSessionId();
    }

    public static String uCode(String deviceId) throws Exception {
        return TestSupport.backend().accounts.get(deviceId).uCode;
    }

    public static BackendServer backend() throws Exception {
        return TestSupport.backend();
    }
}
