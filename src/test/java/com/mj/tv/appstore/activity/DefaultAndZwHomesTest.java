/*
 * Covers two tabbed homes on one layout: NewTestHomePageActivity on the zw product and
 * XXKTZSHomePageActivity on xx_kt_zs. The tests check whether the ad screen is started for result,
 * how the tabs and fragments are set up, what the back key does, and how the tile page is laid out
 * and which screen each tile opens. The tiles helper finds five tiles by fixed view ids and waits
 * for each picture, so any test that uses it also proves that the tile page loaded. The last three
 * tests run shared scenarios from HomeSupport, the first two of them over both homes.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mj.payment.activity.PaymentPageActivity;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.knowledge.HomeFragment;
import com.mj.tv.appstore.activity.knowledge.PaymentFragment;
import com.mj.tv.appstore.manager.prefs.SessionPrefs;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultAndZwHomesTest {

    /**
     * Both homes are handed to the shared HomeSupport scenarios, which take the layout's view ids
     * as parameters.
     */
    private static final List<Class<? extends android.app.Activity>> HOMES = Arrays.asList(NewTestHomePageActivity.class,
            XXKTZSHomePageActivity.class);

    /** The tiles of the page's two sections, once each shows its picture. */
    private static ImageView[] tiles(android.app.Activity home) throws Exception {
        // 0x333334 is the id that the loop gives the fifth tile (i = 4: 0x333333 + 4 - 3), so once
        // it exists every tile view does.
        waitFor(() -> home.findViewById(0x333334) != null);
        ImageView[] tiles = new ImageView[5];
        for (int i = 0; i < 5; i++) {
            // i = 0 to 2 take 0x111111 to 0x111113 for the first section; i = 3 and 4 take
            // 0x333333 and 0x333334 for the second.
            ImageView tile = tiles[i] = home.findViewById(i < 3 ? 0x111111 + i : 0x333333 + i - 3);
            // tile is a new local on each pass so that the lambda captures an effectively final
            // value.
            waitFor(() -> tile.getDrawable() != null);
        }
        return tiles;
    }

    @Test
    public void theZwHomeShowsItsAdThenThePaymentTabAndTheTilePages() throws Exception {
        ContentSupport.login("zw-home", "xx_tb_zw");
        // packageName is stored before the home is built, so the ad intent made on start can carry
        // it.
        SharedDataStore.put(RuntimeEnvironment.getApplication(), "packageName", "com.mj.zw");
        NewTestHomePageActivity home = Robolectric.buildActivity(NewTestHomePageActivity.class).setup().get();
        // The ad is started only once the home's reply arrives, so the test polls for it.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        IntentForResult ad = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(999, ad.requestCode);
        assertEquals(ActivityPageActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals("http://www.edu-api.example/pic/ad_zw.png", ad.intent.getStringExtra("adPic"));
        assertEquals("ZW_365", ad.intent.getStringExtra("productId"));
        assertEquals("com.mj.zw", ad.intent.getStringExtra("packageName"));

        RadioGroup tabs = home.findViewById(R.id.activity_wm_home_page_title_group);
        ViewPager pager = home.findViewById(R.id.activity_wm_home_page_view_pager);
        waitFor(() -> tabs.getChildCount() == 2);
        assertTrue(NewTestHomePageActivity.fragmentList.get(0) instanceof PaymentFragment);
        // With -1 as the fallback, a days argument of 0 can be told apart from a missing one.
        assertEquals(0, NewTestHomePageActivity.fragmentList.get(0).getArguments().getInt("days", -1));
        assertTrue(NewTestHomePageActivity.fragmentList.get(1) instanceof HomeFragment);
        // The home opens on page 1, the tile page, with the payment tab to its left.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
        tiles(home);

        View background = home.findViewById(R.id.activity_wm_home_page_bg_llayout);
        // != VISIBLE accepts both INVISIBLE and GONE while the ad is up.
        assertTrue(background.getVisibility() != View.VISIBLE);
        // The ad's 999 result, delivered by hand, makes the home show its background.
        shadowOf(home).receiveResult(ad.intent, 999, null);
        assertEquals(View.VISIBLE, background.getVisibility());
    }

    @Test
    public void fromFifteenDaysTheDefaultHomeSkipsTheAdAndBackReturnsToTheCurrentPageThenLeaves() throws Exception {
        ContentSupport.login("default-home", "xx_kt_zs");
        // days is stored before the home starts; at 15 no ad is started and the background shows
        // at once.
        SharedDataStore.put(RuntimeEnvironment.getApplication(), "days", 15);
        XXKTZSHomePageActivity home = Robolectric.buildActivity(XXKTZSHomePageActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_wm_home_page_bg_llayout).getVisibility());
        RadioGroup tabs = home.findViewById(R.id.activity_wm_home_page_title_group);
        ViewPager pager = home.findViewById(R.id.activity_wm_home_page_view_pager);
        waitFor(() -> tabs.getChildCount() == 2);
        // Null confirms that nothing was started for result, so the ad is skipped.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(15, XXKTZSHomePageActivity.fragments.get(0).getArguments().getInt("days"));

        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Back on page 0 goes to page 1 and checks its tab instead of leaving.
        home.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
        tiles(home);
        // Null means no toast yet, so the toast read after the next back is new.
        assertNull(ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次"));
        HomeSupport.backLeaves(home);
        // Leaving clears the stored days, so get falls back to its -1 default.
        assertEquals(-1, SharedDataStore.get(RuntimeEnvironment.getApplication(), "days", -1));
    }

    @Test
    public void theTilePageLaysOutEachSectionAndOpensATilesScreenByItsKind() throws Exception {
        XXKTZSHomePageActivity home = HomeSupport.open(XXKTZSHomePageActivity.class, "xx_kt_zs", "mj_tv", 15);
        // The stored authority is the session that the payment tile must pass on.
        String session = new SessionPrefs(home).getAuthority();
        ImageView[] tiles = tiles(home);
        // Section "1X3": a big tile over a column of the other two; section "2X4": a grid of two rows.
        ImageView big = tiles[0], video = tiles[1], vip = tiles[2], grid0 = tiles[3], grid1 = tiles[4];
        // video and vip sit in one column, and that column shares a parent with big: the 1X3
        // shape.
        assertEquals(big.getParent(), ((View) video.getParent()).getParent());
        assertEquals(video.getParent(), vip.getParent());
        // getRules()[BELOW] holds the id of the view that grid1 sits below, so a match with
        // grid0's id puts the grid's second row under its first.
        assertEquals(grid0.getId(), ((android.widget.RelativeLayout.LayoutParams) grid1.getLayoutParams())
                .getRules()[android.widget.RelativeLayout.BELOW]);
        assertEquals(2, ((ViewGroup) big.getParent().getParent()).getChildCount());

        big.performClick();
        Intent layer = shadowOf(home).getNextStartedActivity();
        assertEquals(LayerPageActivity.class.getName(), layer.getComponent().getClassName());
        assertEquals("zt1", layer.getStringExtra("ztid"));
        // otherApkType carries the tile's own product, which differs from the home's xx_kt_zs.
        assertEquals("xx_tb_xx", layer.getStringExtra("otherApkType"));
        video.performClick();
        Intent auth = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthPageActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("v102", auth.getStringExtra("videoid"));
        assertEquals("g3", auth.getStringExtra("gradeid"));
        // With true as the default, a missing IS_FREE would fail this check, so false has to be
        // set on the intent.
        assertEquals(false, auth.getBooleanExtra("IS_FREE", true));
        vip.performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentPageActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(session, pay.getStringExtra("JSESSIONID"));
        assertEquals("xx_kt_zs", pay.getStringExtra("apkType"));
    }

    @Test
    public void anAdReplyThatIsNoAdShowsEachHomeWithItsTabsOnce() throws Exception {
        for (Class<? extends android.app.Activity> type : HOMES) {
            // Each home is checked under its own product, xx_tb_zw for the zw home and xx_kt_zs
            // for the other, and both have 2 tabs.
            HomeSupport.showsItsTabsOnceAfterAnAdThatIsNoAd(type, type == NewTestHomePageActivity.class ? "xx_tb_zw" : "xx_kt_zs",
                    R.id.activity_wm_home_page_title_group, R.id.activity_wm_home_page_view_pager,
                    R.id.activity_wm_home_page_bg_llayout, 2);
        }
    }

    @Test
    public void aOneEntryMenuOpensEachHomeOnItsOnlyPage() throws Exception {
        for (Class<? extends android.app.Activity> type : HOMES) {
            HomeSupport.opensOnTheOnlyPageOfAOneEntryMenu(type, R.id.activity_wm_home_page_title_group,
                    R.id.activity_wm_home_page_view_pager);
        }
    }

    @Test
    public void aTilePageThatArrivesAfterTheScreenClosedIsLeftAlone() throws Exception {
        // The screen is passed as a supplier, so HomeSupport decides when to build it and can
        // close it before the tile page's reply arrives.
        HomeSupport.closeBeforeThePageArrives(() -> HomeSupport.screen(XXKTZSHomePageActivity.class, "xx_kt_zs", "mj_tv", 15),
                R.id.activity_wm_home_page_view_pager);
    }
}
