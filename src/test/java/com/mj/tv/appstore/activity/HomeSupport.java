package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.mj.stub.ContentRoutes;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;

/** Opening a home for a logged-in device, and its second Back, which ends the process. */
final class HomeSupport {

    private HomeSupport() {
    }

    static <T extends Activity> T open(Class<T> home, String apkType, String channelType, int days) throws Exception {
        TestSupport.login(home.getSimpleName() + "-" + channelType, apkType, channelType);
        SharedDataStore.put(RuntimeEnvironment.getApplication(), "days", days);
        // The menu comes after the window's first frame, as on a device; a menu there before it would have the
        // window give its first focus to tab 0, which switches the pager.
        ContentRoutes.menuGate = new CountDownLatch(1);
        try {
            return Robolectric.buildActivity(home).setup().get();
        } finally {
            ContentRoutes.menuGate.countDown();
            ContentRoutes.menuGate = null;
        }
    }

    /** Presses Back, which must call System.exit; a security manager turns the exit into an exception. */
    static void backLeaves(Activity home) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressed();
            fail("Back did not leave");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(home.isFinishing());
    }
}
