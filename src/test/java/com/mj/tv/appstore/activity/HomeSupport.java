package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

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

/** Opening a home for a logged-in device, its answers to an ad that is no ad and to a one-entry menu, closing a paged
 * screen before its page arrives, and a home's second Back, which ends the process. */
final class HomeSupport {

    private HomeSupport() {
    }

    /**
     * Returns the home after its full start-up lifecycle.
     */
    static <T extends Activity> T open(Class<T> home, String apkType, String channelType, int days) throws Exception {
        return screen(home, apkType, channelType, days).get();
    }

    /** As open, with the screen's controller, to close it. */
    static <T extends Activity> ActivityController<T> screen(Class<T> home, String apkType, String channelType, int days)
            throws Exception {
        // Each home class and channel logs in under its own name, so each test gets its own
        // device.
        TestSupport.login(home.getSimpleName() + "-" + channelType, apkType, channelType);
        // Days are stored before the home is created, because they decide whether the ad comes
        // first.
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

    /**
     * Channel mj_busy answers the ad request with a page that is no JSON, mj_menu with a menu of its own; either way
     * the home shows its own menu's tabs and pages once, on its background.
     */
    static void showsItsTabsOnceAfterAnAdThatIsNoAd(Class<? extends Activity> home, String apkType, int tabsId,
            int pagerId, int backgroundId, int count) throws Exception {
        // Both channels must end the same way: the home's own tabs, each shown once.
        for (String channel : new String[] {"mj_busy", "mj_menu"}) {
            Activity screen = open(home, apkType, channel, 0);
            RadioGroup tabs = screen.findViewById(tabsId);
            TestSupport.waitFor(() -> tabs.getChildCount() == count);
            // Finishing every pending request before counting catches a second fill that would add
            // the tabs twice.
            TestSupport.finishRequests();
            assertEquals(count, tabs.getChildCount());
            assertEquals(count, ((ViewPager) screen.findViewById(pagerId)).getAdapter().getCount());
            assertEquals(View.VISIBLE, screen.findViewById(backgroundId).getVisibility());
        }
    }

    /** A menu of one page opens on it: titled, with its one tab; untitled, with no tab bar. */
    static void opensOnTheOnlyPageOfAOneEntryMenu(Class<? extends Activity> home, int tabsId, int pagerId)
            throws Exception {
        for (String apkType : new String[] {"one_pay", "one_page"}) {
            Activity screen = open(home, apkType, "mj_box", 15);
            ViewPager pager = screen.findViewById(pagerId);
            TestSupport.waitFor(() -> pager.getAdapter() != null);
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals(0, pager.getCurrentItem());
            // one_pay is the titled menu and gets one tab. one_page is untitled and gets none.
            assertEquals(apkType.equals("one_pay") ? 1 : 0, ((RadioGroup) screen.findViewById(tabsId)).getChildCount());
        }
    }

    /** Opens a paged screen and closes it while its shown page's sections are on their way; then they arrive. */
    static void closeBeforeThePageArrives(Callable<ActivityController<?>> open, int pagerId) throws Exception {
        // Section replies are held until after the screen is destroyed.
        ContentRoutes.sectionGate = new CountDownLatch(1);
        try {
            ActivityController<?> screen = open.call();
            ViewPager pager = screen.get().findViewById(pagerId);
            // Waiting for the shown page's view means its section request has already gone out.
            TestSupport.waitFor(() -> pager.getAdapter() != null
                    && ((FragmentTabAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView() != null);
            screen.pause().stop().destroy();
        } finally {
            ContentRoutes.sectionGate.countDown();
            ContentRoutes.sectionGate = null;
        }
        // The held replies now run against the destroyed screen. A failure in them surfaces here.
        TestSupport.finishRequests();
    }

    /** Presses Back, which must call System.exit; a security manager turns the exit into an exception. */
    static void backLeaves(Activity home) {
        // Every permission is allowed except exit, so installing and removing this manager still
        // works.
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
            // The manager is removed so later tests can exit and set properties as usual.
            System.setSecurityManager(null);
        }
        // The home has finished itself before it calls exit.
        assertTrue(home.isFinishing());
    }
}
