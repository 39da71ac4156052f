/*
 * Robolectric tests of the page that GkZtHomePageActivity shows at pager position 1. Each entry in
 * the page's years, regions, teachers, topics and knowledge panel starts a screen, and the test
 * reads that screen's intent and the ids it carries. The second test closes the home while the
 * page's sections are held back and only then lets them arrive.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GkztPageTest {

    /**
     * Set by each test before opened is called, since opened reads the started intent from this
     * activity.
     */
    private GkZtHomePageActivity home;

    private Intent opened(Class<?> screen) {
        // Takes the next started intent off the queue, so successive calls check one click's
        // screen at a time, in click order.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void eachEntryOfThePageOpensItsScreen() throws Exception {
        // 15 days on mj_box means no ad screen, so the pager fills with no result to feed back.
        home = HomeSupport.open(GkZtHomePageActivity.class, "gk_zt", "mj_box", 15);
        ViewPager pager = home.findViewById(R.id.activity_home_v6_view_pager);
        waitFor(() -> pager.getAdapter() != null);
        View page = ((FragmentTabAdapter) pager.getAdapter()).getItem(1).getView();
        ViewGroup years = page.findViewById(R.id.fragment_gkzt_page_llayout_left);
        ViewGroup regions = page.findViewById(R.id.fragment_gkzt_page_llayout_right);
        ViewGroup knowledge = page.findViewById(R.id.fragment_gkzt_page_llayout_kd);
        // Reading the sections waits until the knowledge panel holds its single block.
        waitFor(() -> knowledge.getChildCount() == 1);

        // Child 0 of the years column is its label, so the first year, 2017, is child 1.
        assertEquals("年份", ((TextView) years.getChildAt(0)).getText().toString());
        assertEquals("2017", ((TextView) years.getChildAt(1)).getText().toString());
        years.getChildAt(1).performClick();
        Intent list = opened(GkZtListActivity.class);
        assertEquals("sx", list.getStringExtra("subject"));
        assertEquals("2017", list.getStringExtra("nfEntityId"));
        // A region click carries its region as dqEntityId, where a year click used nfEntityId.
        regions.getChildAt(2).performClick();
        assertEquals("bj", opened(GkZtListActivity.class).getStringExtra("dqEntityId"));
        AdapterView<?> teachers = page.findViewById(R.id.fragment_gkzt_page_lv_teacher);
        // At 1280×720 the whole knowledge panel and the teachers' names are on screen.
        Rect shown = new Rect();
        assertTrue(knowledge.getGlobalVisibleRect(shown));
        // Equal widths mean the panel is not cut off horizontally at this screen size.
        assertEquals(knowledge.getWidth(), shown.width());
        assertTrue(teachers.getChildAt(0).findViewById(R.id.item_home_page_v6_teacher_name_tv).getGlobalVisibleRect(shown));
        // Position 1 is the second teacher, whose id sp2 is sent as msEntityId together with the
        // page's subject.
        teachers.performItemClick(null, 1, 1);
        list = opened(GkZtListActivity.class);
        assertEquals("sx", list.getStringExtra("subject"));
        assertEquals("sp2", list.getStringExtra("msEntityId"));

        AdapterView<?> topics = page.findViewById(R.id.fragment_gkzt_page_gv_zt);
        assertEquals(3, topics.getAdapter().getCount());
        // zt2's difficulty 75 is three half-steps: a full icon and an empty one.
        assertEquals(2, ((ViewGroup) topics.getChildAt(1).findViewById(R.id.item_home_page_v6_zt_pic_llayout_difficulty)).getChildCount());
        // Position 2 holds topic zt4, which opens the layer page tagged with the home's apk type
        // as otherApkType.
        topics.performItemClick(null, 2, 2);
        Intent layer = opened(LayerPageActivity.class);
        assertEquals("zt4", layer.getStringExtra("ztid"));
        assertEquals("gk_zt", layer.getStringExtra("otherApkType"));

        // The knowledge panel: its title, then rows and dividers.
        ViewGroup rows = (ViewGroup) ((ViewGroup) knowledge.getChildAt(0)).getChildAt(1);
        // Child 2 of this container opens knowledge point k11 in the subject sx.
        assertEquals(6, rows.getChildCount());
        rows.getChildAt(2).performClick();
        Intent kd = opened(GkZtKdPageActivity.class);
        assertEquals("sx", kd.getStringExtra("subject"));
        assertEquals("k11", kd.getStringExtra("knowledgeid"));
    }

    @Test
    public void aPageThatArrivesAfterTheScreenClosedIsLeftAlone() throws Exception {
        // The screen is built through HomeSupport.screen, so its controller can destroy it while
        // the sections are still held.
        HomeSupport.closeBeforeThePageArrives(() -> HomeSupport.screen(GkZtHomePageActivity.class, "gk_zt", "mj_box", 15),
                R.id.activity_home_v6_view_pager);
    }
}
