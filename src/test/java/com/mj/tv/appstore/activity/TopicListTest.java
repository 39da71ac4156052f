/*
 * Tests GkZtListActivity, the gk_zt topic list. The list shows subject tabs above a pager whose
 * first fragment holds a grid of TopicsRes topics and three radio groups filtering them by year,
 * region and teacher. Intent extras preselect a tab and a year. Each filter click reloads the grid
 * while keeping the other choices. A grid click starts LayerPageActivity with the topic's ztid,
 * and the fragment's back button finishes the activity. Every test runs in touch mode, which is
 * set before each one.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.pojo.TopicsRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

    /** Touch mode (as on a PAD): the focus of a D-pad screen would move the tab choice on its own. */
    @Before
    public void setUp() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Always returns the view of fragment 0, even when another tab is checked. It waits until both
     * the adapter and that fragment's view exist.
     */
    private static View firstPage(GkZtListActivity list) throws Exception {
        ViewPager pager = list.findViewById(R.id.activity_home_v6_view_pager);
        waitFor(() -> pager.getAdapter() != null && ((FragmentTabAdapter) pager.getAdapter()).getItem(0).getView() != null);
        return ((FragmentTabAdapter) pager.getAdapter()).getItem(0).getView();
    }

    /**
     * Joins the ids in adapter order with single spaces, for example "zt1 zt4". It yields "" when
     * the grid has no adapter or no items, which the empty-result step relies on.
     */
    private static String topicIds(GridView grid) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
            ids.append(((TopicsRes) grid.getAdapter().getItem(i)).getId()).append(' ');
        return ids.toString().trim();
    }

    /**
     * Casts the group's i-th child to RadioButton, so every child of the group has to be a
     * RadioButton.
     */
    private static RadioButton button(View page, int group, int i) {
        return (RadioButton) ((RadioGroup) page.findViewById(group)).getChildAt(i);
    }

    @Test
    public void topicListFiltersAndOpensATopic() throws Exception {
        ContentSupport.login("topic-list", "gk_zt");
        // These extras lead to the second tab being checked and year button 1 being checked,
        // instead of the 全部 option.
        Intent intent = new Intent().putExtra("subject", "wl").putExtra("nfEntityId", "2017").putExtra("msEntityId", "sp1");
        GkZtListActivity list = Robolectric.buildActivity(GkZtListActivity.class, intent).setup().get();
        RadioGroup tabs = list.findViewById(R.id.activity_home_v6_title_group);
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("数学", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());

        View page = firstPage(list);
        GridView grid = page.findViewById(R.id.fragment_gkzt_list_gv_zt);
        // The initial grid is "zt1 zt4". The teacher group is ready only once it holds three
        // buttons, so the test waits for both before checking the choices.
        waitFor(() -> topicIds(grid).equals("zt1 zt4")
                && ((RadioGroup) page.findViewById(R.id.fragment_gkzt_list_rgroup_teacher)).getChildCount() == 3);
        assertEquals("全部", button(page, R.id.fragment_gkzt_list_rgroup_year, 0).getText().toString());
        assertTrue(button(page, R.id.fragment_gkzt_list_rgroup_year, 1).isChecked());
        // No region is preselected, and the teacher group starts on its first button.
        assertFalse(button(page, R.id.fragment_gkzt_list_rgroup_addrdss, 1).isChecked());
        assertTrue(button(page, R.id.fragment_gkzt_list_rgroup_teacher, 0).isChecked());

        // Region 北京, teacher 李老师 (2016 only), then year 全部: each choice reloads the grid, the other choices kept.
        button(page, R.id.fragment_gkzt_list_rgroup_addrdss, 1).performClick();
        // Region narrows the year-filtered "zt1 zt4" down to "zt4".
        waitFor(() -> topicIds(grid).equals("zt4"));
        button(page, R.id.fragment_gkzt_list_rgroup_teacher, 1).performClick();
        // Adding teacher 1 on top of the year and region choices leaves no topic, so topicIds
        // gives "".
        waitFor(() -> topicIds(grid).isEmpty());
        button(page, R.id.fragment_gkzt_list_rgroup_year, 0).performClick();
        // Switching the year to 全部 while region and teacher stay set gives "zt2". This shows that
        // the earlier choices were kept.
        waitFor(() -> topicIds(grid).equals("zt2"));

        // The item view is built fresh from the adapter for position 0 and passed to
        // performItemClick with id 0. Only the ztid of the started page is checked.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent layer = shadowOf(list).getNextStartedActivity();
        assertEquals(LayerPageActivity.class.getName(), layer.getComponent().getClassName());
        assertEquals("zt2", layer.getStringExtra("ztid"));

        // The back button lives inside the fragment, yet it finishes the whole activity.
        page.findViewById(R.id.fragment_gkzt_list_iv_back_btn).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void withoutChoicesAllIsCheckedAndNothingFiltered() throws Exception {
        ContentSupport.login("topic-list-all", "gk_zt");
        // With no extras at all, the year group sits on 全部 and the unfiltered grid is "zt1 zt2
        // zt4".
        GkZtListActivity list = Robolectric.buildActivity(GkZtListActivity.class, new Intent()).setup().get();
        View page = firstPage(list);
        GridView grid = page.findViewById(R.id.fragment_gkzt_list_gv_zt);
        waitFor(() -> topicIds(grid).equals("zt1 zt2 zt4"));
        assertTrue(button(page, R.id.fragment_gkzt_list_rgroup_year, 0).isChecked());
    }

    @Test
    public void backBeforeTheFiltersArriveClosesQuietly() throws Exception {
        ContentSupport.login("topic-list-back", "gk_zt");
        // The list is built inside the lambda, so the HomeSupport scenario decides when it is
        // created. The pager id is what that scenario is given to watch.
        HomeSupport.closeBeforeThePageArrives(() -> Robolectric.buildActivity(GkZtListActivity.class, new Intent()).setup(),
                R.id.activity_home_v6_view_pager);
    }
}
