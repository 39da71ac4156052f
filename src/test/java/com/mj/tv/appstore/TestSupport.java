package com.mj.tv.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bumptech.glide.Glide;
import com.mj.stub.BackendServer;
import com.mj.tv.appstore.activity.BaseActivity;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.util.AuthClient;
import com.mj.tv.appstore.util.ParamKeys;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** The backend stand-in, and waiting for the app's worker threads and Glide to deliver on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static BackendServer backend() throws Exception {
        return BackendServer.start();
    }

    /**
     * Logs a device of its own in (so its own account) for that product line and channel; returns the session.
     * Each test gets a new Glide: a load that an earlier test left running never delivers (its main-looper
     * message goes with that test), and a later request for the same picture would wait on it.
     */
    public static String login(String deviceId, String apkType, String channelType) throws Exception {
        // Glide.tearDown is not public, so it is reached by reflection and called as a static
        // method with a null receiver.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The backend must be up before the login request below is sent.
        backend();
        // A bare BaseActivity serves as the context for the device id, the prefs and the
        // AuthClient.
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        // A large screen (a TV at 1280×720) signs its login with the MAC, brand and model instead.
        ShadowBuild.setModel(deviceId);
        SharedDataStore.put(activity, ParamKeys.APK_TYPE, apkType);
        SharedDataStore.put(activity, ParamKeys.CHANNEL_TYPE, channelType);
        return new AuthClient(activity).requestSessionId();
    }

    /** The uCode of the account that the device's login made. */
    public static String uCode(String deviceId) throws Exception {
        // The device must have logged in already; the account is looked up by its device id.
        return backend().accounts.get(deviceId).uCode;
    }

    /**
     * Lets the app's request threads (plain "Thread-N") end and delivers their replies. A reply that
     * comes after its test would run in the next test's start-up, on that test's main looper.
     */
    public static void finishRequests() throws InterruptedException {
        // There are at most ten rounds, and each waits up to 2 s per thread. Threads still alive
        // after that are left running, and no error is raised.
        for (int round = 0; round < 10; round++) {
            boolean running = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only default-named threads are joined, so Glide's and Robolectric's named
                // threads are never waited on.
                if (thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
                    running = true;
                    thread.join(2000);
                }
            }
            // The main looper is idled after the joins, so replies posted by threads that just
            // ended run here.
            shadowOf(Looper.getMainLooper()).idle();
            if (!running) return;
        }
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep make the ten seconds, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so a reply that was already posted passes on
            // the first round.
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
