/*
 * Robolectric tests of GkZtHomePageActivity, each opened through HomeSupport for a logged-in
 * device with an apk type, a channel and a stored count of days. They check when an ad screen is
 * started for a result before the home shows, which tab the pager opens on, and how tab focus and
 * clicks move it. They also check how repeated Back presses return to the opening tab, show a
 * toast, then clear the stored apk type and exit. Each test waits with waitFor for asynchronous
 * replies, and the teardown drains the requests the screens leave running.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.activity.knowledge.GkztPageFragment;
import com.mj.tv.appstore.activity.knowledge.PaymentFragment;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GkZtHomeTest {

    /** Tab switches and closed screens leave page requests running. */
    @After
    public void tearDown() throws Exception {
        // Runs after every test, so replies to requests started here do not reach a later test.
        TestSupport.finishRequests();
    }

    @Test
    public void underFifteenDaysTheAdScreenComesFirstAndIts999ShowsTheHome() throws Exception {
        // Channel mj_tv with 3 stored days takes the ad path; the test name puts the limit at
        // fifteen days.
        GkZtHomePageActivity home = HomeSupport.open(GkZtHomePageActivity.class, "gk_zt", "mj_tv", 3);
        // The ad screen is started asynchronously, so the test peeks until it appears before
        // taking it.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        IntentForResult ad = shadowOf(home).getNextStartedActivityForResult();
        View background = home.findViewById(R.id.activity_home_v6_app_bg_llayout);

        // The result is later fed back with this same code, 999, to reveal the home.
        assertEquals(999, ad.requestCode);
        assertEquals(ActivityPageActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals("http://www.edu-api.example/pic/ad_gkzt.png", ad.intent.getStringExtra("adPic"));
        assertEquals("http://www.edu-api.example/pic/ad_gkzt_btn.png", ad.intent.getStringExtra("btnPic"));
        assertEquals("GKZT_365", ad.intent.getStringExtra("productId"));
        // While the ad screen is open, the background stays hidden; receiving result 999 with a
        // null data intent makes it visible.
        assertNotEquals(View.VISIBLE, background.getVisibility());
        shadowOf(home).receiveResult(ad.intent, 999, null);
        assertEquals(View.VISIBLE, background.getVisibility());
    }

    /** Channel mj_box has neither an ad nor products. */
    @Test
    public void withoutAnAdTheHomeOpensOnTheTabAfterThePaymentTabAndTabsSwitchThePage() throws Exception {
        GkZtHomePageActivity home = HomeSupport.open(GkZtHomePageActivity.class, "gk_zt", "mj_box", 0);
        RadioGroup tabs = home.findViewById(R.id.activity_home_v6_title_group);
        ViewPager pager = home.findViewById(R.id.activity_home_v6_view_pager);
        // Three tabs means the menu reply has arrived and the pager has its adapter.
        waitFor(() -> tabs.getChildCount() == 3);

        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_v6_app_bg_llayout).getVisibility());
        // Nothing was started for a result, so the mj_box channel brings up no ad screen.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        FragmentTabAdapter pages = (FragmentTabAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof PaymentFragment);
        // The payment page gets the stored days as its "days" argument, here the 0 passed to open.
        assertEquals(0, pages.getItem(0).getArguments().getInt("days"));
        assertTrue(pages.getItem(1) instanceof GkztPageFragment);
        assertEquals("数学", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        // Because page 0 is the payment page, the home opens on index 1 and checks that tab.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());

        // Focus alone on tab 2 moves the pager, while a click on tab 0 both moves it and checks
        // the tab.
        tabs.getChildAt(2).requestFocus();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
    }

    @Test
    public void fromFifteenDaysNoAdAndBackReturnsToTheOpeningTabThenTwoPressesLeave() throws Exception {
        // At 15 days no ad is started, so the background is visible at once.
        GkZtHomePageActivity home = HomeSupport.open(GkZtHomePageActivity.class, "gk_zt", "mj_box", 15);
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_v6_app_bg_llayout).getVisibility());
        RadioGroup tabs = home.findViewById(R.id.activity_home_v6_title_group);
        ViewPager pager = home.findViewById(R.id.activity_home_v6_view_pager);
        waitFor(() -> tabs.getChildCount() == 3);
        // Moving off the opening tab gives the first Back press a tab change to undo.
        tabs.getChildAt(2).requestFocus();

        // The first Back returns both the pager and the focus to opening tab 1 instead of leaving.
        home.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isFocused());
        // The second Back, made on the opening tab, only shows the exit toast; the apk type stays
        // stored.
        home.onBackPressed();
        assertEquals("再按一次，退出“" + home.getString(R.string.app_name) + "” 应用", ShadowToast.getTextOfLatestToast());
        assertEquals("gk_zt", SharedDataStore.get(home, "apk_type", ""));
        // The next press calls System.exit, which backLeaves turns into an exception, and the
        // stored apk type is emptied on the way out.
        HomeSupport.backLeaves(home);
        assertEquals("", SharedDataStore.get(home, "apk_type", ""));
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void anAdReplyThatIsNoAdShowsTheHomeWithItsTabsOnce() throws Exception {
        // gk_zt's own menu has three tabs, and it is checked under both the mj_busy and mj_menu
        // channels.
        HomeSupport.showsItsTabsOnceAfterAnAdThatIsNoAd(GkZtHomePageActivity.class, "gk_zt", R.id.activity_home_v6_title_group,
                R.id.activity_home_v6_view_pager, R.id.activity_home_v6_app_bg_llayout, 3);
    }

    @Test
    public void aOneEntryMenuOpensOnItsOnlyPage() throws Exception {
        // Both the titled one_pay menu and the untitled one_page menu are checked.
        HomeSupport.opensOnTheOnlyPageOfAOneEntryMenu(GkZtHomePageActivity.class, R.id.activity_home_v6_title_group,
                R.id.activity_home_v6_view_pager);
    }
}
