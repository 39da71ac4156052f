package com.mj.tv.appstore.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mj.tv.appstore.TestSupport;


/** A device login of the content screens' tests, and the activity an activity started. */
final class ContentSupport {

    private ContentSupport() {
    }

    /** Logs a device of its own in for that product line on channel mj_tv; returns the session. */
    static String login(String deviceId, String apkType) throws Exception {
        // The channel is always mj_tv; only the device and the product line vary.
        return TestSupport.login(deviceId, apkType, "mj_tv");
    }

    /** Waits until the activity starts another one and returns its intent. */
    static Intent started(Activity activity) throws InterruptedException {
        // Peeking waits without consuming the intent; the get then removes it, so a later call
        // sees the next start.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
