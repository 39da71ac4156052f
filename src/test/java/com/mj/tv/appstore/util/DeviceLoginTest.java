package com.mj.tv.appstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.activity.BaseActivity;
import com.mj.tv.appstore.manager.prefs.SessionPrefs;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // These set the product line and channel; the profile calls below pass the same pair.
        SharedDataStore.put(activity, ParamKeys.APK_TYPE, "gk_zt");
        SharedDataStore.put(activity, ParamKeys.CHANNEL_TYPE, "HuanW");
    }

    @Test
    public void loginKeepsTheSessionThatOpensTheAccountsProfile() {
        String session = activity.authClient.requestSessionId();

        assertNotNull(session);
        // The session the login returns is the one stored as the authority.
        assertEquals(session, new SessionPrefs(activity).getAuthority());
        JsonObject profile = JsonParser.fromJson3(MenuApi.getUserProfile("gk_zt", "HuanW", "1", session),
                JsonObject.class);
        // A new account gets "MJ" followed by digits.
        assertTrue(profile.get("uCode").getAsString().matches("MJ\\d+"));
        // A fresh account is unpaid, so its end time is empty.
        assertEquals("", profile.get("pEndTime").getAsString());

        // The same device logs in again (sending its old session) and finds the same account.
        String again = activity.authClient.requestSessionId();
        JsonObject second = JsonParser.fromJson3(MenuApi.getUserProfile("gk_zt", "HuanW", "1", again),
                JsonObject.class);
        // The session may change between logins; the uCode must not.
        assertEquals(profile.get("uCode"), second.get("uCode"));
    }

    @Test
    public void headerRulesOfTheHttpClient() {
        // No Cookie value: the header is left out, and the backend does not know the caller.
        assertTrue(MenuApi.getUserProfile("gk_zt", "HuanW", "1", null).contains("unlogined"));
        // A Cookie value that is no session.
        assertTrue(MenuApi.getUserProfile("gk_zt", "HuanW", "1", "nosuchsession").contains("unlogined"));
        // A path the backend does not serve answers 404: no body.
        assertNull(MenuApi.getFreeChannelApk("assets", "none.apk"));
    }
}
