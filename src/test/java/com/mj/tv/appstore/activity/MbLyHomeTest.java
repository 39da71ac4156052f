/*
 * Robolectric tests for MbLyHomePageActivity opened as the xx_tb_sjb home. The main test opens it
 * through HomeSupport with no ad. It checks that the pager holds a PaymentFragment and then a
 * MblyHomeFragment, and that it starts on the second page. It then walks through three back
 * presses: the first returns to the home page, the second shows a toast, and the third leaves the
 * screen. The other three tests pass this activity's view ids to shared HomeSupport scenarios.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.knowledge.MblyHomeFragment;
import com.mj.tv.appstore.activity.knowledge.PaymentFragment;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MbLyHomeTest {

    /** The data file holds no ad for xx_tb_sjb; the gk_zt home's tests take the ad and 15-day paths. */
    @Test
    public void withoutAnAdItShowsTheTabsOpensAfterThePaymentTabAndBackLeavesAsTheGkZtHome() throws Exception {
        // The trailing arguments are "mj_tv" and 0. The closed-screen test at the end passes 15 in
        // the same position through HomeSupport.screen.
        MbLyHomePageActivity home = HomeSupport.open(MbLyHomePageActivity.class, "xx_tb_sjb", "mj_tv", 0);
        RadioGroup tabs = home.findViewById(R.id.activity_mbly_home_page_title_group);
        ViewPager pager = home.findViewById(R.id.activity_mbly_home_page_view_pager);
        // Nothing about the pager is asserted until the tab group holds two children, one for each
        // of the two fragments checked below.
        waitFor(() -> tabs.getChildCount() == 2);

        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_mbly_home_page_bg_llayout).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        FragmentTabAdapter pages = (FragmentTabAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof PaymentFragment);
        assertTrue(pages.getItem(1) instanceof MblyHomeFragment);
        // The screen starts on index 1, the home page, with the payment page to its left at index
        // 0. The matching second radio button is the checked one.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());

        // Moving to the payment page first gives the first back press a page to return from.
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        // On the payment page, back only returns the pager to page 1 and the screen stays open.
        home.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        // On the home page, the first back press shows a toast containing the app name instead of
        // leaving.
        home.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(home.getString(R.string.app_name)));
        HomeSupport.backLeaves(home);
        // The empty default makes this assertion hold whether apk_type is absent or stored as an
        // empty string.
        assertEquals("", SharedDataStore.get(home, "apk_type", ""));
    }

    @Test
    public void anAdReplyThatIsNoAdShowsTheHomeWithItsTabsOnce() throws Exception {
        // The trailing 2 matches the two tabs the first test waits for.
        HomeSupport.showsItsTabsOnceAfterAnAdThatIsNoAd(MbLyHomePageActivity.class, "xx_tb_sjb",
                R.id.activity_mbly_home_page_title_group, R.id.activity_mbly_home_page_view_pager,
                R.id.activity_mbly_home_page_bg_llayout, 2);
    }

    @Test
    public void aOneEntryMenuOpensOnItsOnlyPage() throws Exception {
        HomeSupport.opensOnTheOnlyPageOfAOneEntryMenu(MbLyHomePageActivity.class, R.id.activity_mbly_home_page_title_group,
                R.id.activity_mbly_home_page_view_pager);
    }

    @Test
    public void aPageThatArrivesAfterTheScreenClosedIsLeftAlone() throws Exception {
        // The screen is passed as a lambda, so HomeSupport builds it inside the scenario rather
        // than here.
        HomeSupport.closeBeforeThePageArrives(() -> HomeSupport.screen(MbLyHomePageActivity.class, "xx_tb_sjb", "mj_tv", 15),
                R.id.activity_mbly_home_page_view_pager);
    }
}
