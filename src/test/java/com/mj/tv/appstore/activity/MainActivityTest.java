/*
 * Robolectric tests of MainActivity as a launcher: it stores the launch's extras in shared
 * preferences, logs the device in, reads the profile and starts the home screen for its apk type,
 * then finishes. Each test compares the started class name and the values left in the preferences,
 * including days derived from a paid end time.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mj.stub.BackendServer;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.manager.prefs.SessionPrefs;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the shared application whose preferences the launches write and the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches MainActivity, waits until it finishes and returns the screen it started. */
    private static String launch(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // MainActivity finishes only after its asynchronous work, so the started screen is read
        // after the wait.
        waitFor(main::isFinishing);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static Intent storeLaunch(String apkType) {
        // These are the store's launch extras; only the apk type varies between launches.
        return new Intent().putExtra("channelType", "mj_tv").putExtra("apkType", apkType)
                .putExtra("isFree", true).putExtra("packageName", "com.mj.store");
    }

    @Test
    public void aStoreLaunchStoresItsExtrasLogsInAndOpensTheHomeOfItsProductLine() throws Exception {
        // The backend is fetched before the launch, and its sessions and paid state are used
        // below.
        BackendServer backend = TestSupport.backend();
        assertEquals(NewTestHomePageActivity.class.getName(), launch(storeLaunch("xx_tb_zw")));
        assertEquals("xx_tb_zw", SharedDataStore.get(app, "apk_type", ""));
        assertEquals("mj_tv", SharedDataStore.get(app, "channel_type", ""));
        assertEquals(true, SharedDataStore.get(app, "isFree", false));
        assertEquals("com.mj.store", SharedDataStore.get(app, "packageName", ""));
        // Unpaid: the profile has no end time, so no "days".
        assertEquals(-1, SharedDataStore.get(app, "days", -1));

        // The account the launch logged in pays for 30 more days: the next launch stores them.
        String uCode = backend.sessions.get(new SessionPrefs(app).getAuthority()).uCode;
        // An end time 30 days from now, in the profile's date format, is stored by the next launch
        // as 30 days.
        backend.markPaid(uCode, DateUtils.addDaysAndFormat(new Date(), 30, "yyyy-MM-dd HH:mm:ss"));
        try {
            assertEquals(GkZtHomePageActivity.class.getName(), launch(storeLaunch("gk_zt")));
            assertEquals(30, SharedDataStore.get(app, "days", -1));
        } finally {
            // The account is reset to unpaid even if an assertion fails, so the later launch in
            // this test runs unpaid.
            backend.markPaid(uCode, "");
        }
        // A third product line, launched unpaid, opens its own home.
        assertEquals(MbLyHomePageActivity.class.getName(), launch(storeLaunch("xx_tb_sjb")));
    }

    @Test
    public void aProfileReplyThatHoldsNoProfileStillOpensTheHome() throws Exception {
        TestSupport.backend();
        // A profile reply holding no profile leaves "days" unwritten but still starts the default
        // home.
        assertEquals(XXKTZSHomePageActivity.class.getName(), launch(storeLaunch("profile_null")));
        assertEquals(-1, SharedDataStore.get(app, "days", -1));
    }

    @Test
    public void aPlainLaunchWithoutExtrasOpensTheDefaultHome() throws Exception {
        TestSupport.backend();
        assertEquals(XXKTZSHomePageActivity.class.getName(), launch(new Intent()));
        // Without extras, the apk_type key is not written, not even as an empty value.
        assertFalse(app.getSharedPreferences("share_date", 0).contains("apk_type"));
        // The device is logged in all the same.
        assertNotNull(new SessionPrefs(app).getAuthority());
    }
}
