package com.mj.payment;

import com.mj.stub.BackendServer;
import com.mj.tv.appstore.TestSupport;

/** A device login of its own for each test (its own device id, so its own account on the backend). */
public final class PaySupport {

    private PaySupport() {
    }

    /** Logs the device in for that product line and channel; returns the session. */
    public static String login(String deviceId, String apkType, String channelType) throws Exception {
        return TestSupport.login(deviceId, apkType, channelType);
    }

    public static String uCode(String deviceId) throws Exception {
        return TestSupport.backend().accounts.get(deviceId).uCode;
    }

    public static BackendServer backend() throws Exception {
        return TestSupport.backend();
    }
}
