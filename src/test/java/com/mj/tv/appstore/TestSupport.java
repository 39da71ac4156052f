package com.mj.tv.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mj.stub.BackendServer;

import java.util.function.BooleanSupplier;

/** The backend stand-in, and waiting for the app's worker threads and Glide to deliver on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static BackendServer backend() throws Exception {
        return BackendServer.start();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
