package com.mj.tv.appstore.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.mj.stub.BackendServer;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.util.AuthClient;
import com.mj.tv.appstore.util.ParamKeys;

import org.robolectric.Robolectric;

/** A device login of the content screens' tests, and the activity an activity started. */
final class ContentSupport {

    private ContentSupport() {
    }

    /** Logs a device of its own in for that product line on channel mj_tv; returns the session. */
    static String login(String deviceId, String apkType) throws Exception {
        return login(deviceId, apkType, "mj_tv");
    }

    static String login(String deviceId, String apkType, String channelType) throws Exception {
        TestSupport.backend();
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        SharedDataStore.put(activity, ParamKeys.APK_TYPE, apkType);
        SharedDataStore.put(activity, ParamKeys.CHANNEL_TYPE, channelType);
        return new AuthClient(activity).requestSessionId();
    }

    static BackendServer backend() throws Exception {
        return TestSupport.backend();
    }

    /** Waits until the activity starts another one and returns its intent. */
    static Intent started(Activity activity) throws InterruptedException {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
