package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.mj.stub.ContentRoutes;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Opening a home for a logged-in device, closing a paged screen before its page arrives, and a home's second Back,
 * which ends the process. */
final class HomeSupport {

    private HomeSupport() {
    }

    static <T extends Activity> T open(Class<T> home, String apkType, String channelType, int days) throws Exception {
        return screen(home, apkType, channelType, days).get();
    }

    /** As open, with the screen's controller, to close it. */
    static <T extends Activity> ActivityController<T> screen(Class<T> home, String apkType, String channelType, int days)
            throws Exception {
        TestSupport.login(home.getSimpleName() + "-" + channelType, apkType, channelType);
        SharedDataStore.put(RuntimeEnvironment.getApplication(), "days", days);
        // The menu comes after the window's first frame, as on a device; a menu there before it would have the
        // window give its first focus to tab 0, which switches the pager.
        ContentRoutes.menuGate = new CountDownLatch(1);
        try {
            return Robolectric.buildActivity(home).setup();
        } finally {
            ContentRoutes.menuGate.countDown();
            ContentRoutes.menuGate = null;
        }
    }

    /** Opens a paged screen and closes it while its shown page's sections are on their way; then they arrive. */
    static void closeBeforeThePageArrives(Callable<ActivityController<?>> open, int pagerId) throws Exception {
        ContentRoutes.sectionGate = new CountDownLatch(1);
        try {
            ActivityController<?> screen = open.call();
            ViewPager pager = screen.get().findViewById(pagerId);
            TestSupport.waitFor(() -> pager.getAdapter() != null
                    && ((FragmentTabAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView() != null);
            screen.pause().stop().destroy();
        } finally {
            ContentRoutes.sectionGate.countDown();
            ContentRoutes.sectionGate = null;
        }
        TestSupport.finishRequests();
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
