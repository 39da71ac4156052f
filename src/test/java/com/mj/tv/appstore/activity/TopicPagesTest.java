/*
 * Tests the topic screens that follow the list. LayerPageActivity loads a topic by ztid, starts
 * the page its template calls for, and finishes. TwoPage01Activity is a course page with a tab and
 * a pager page per group. A group's grid loads when its tab takes focus, and a course click starts
 * AuthPageActivity. GkZtTestPageActivity shows a strip of tests with question buttons, an answer
 * tab and a play button. Opened for a knowledge point, it lists that point's tests instead. Every
 * test first logs in as xx_tb_zw, while the topic intents carry otherApkType gk_zt.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mj.stub.ContentRoutes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.pojo.TopicsRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

    @Before
    public void setUp() throws Exception {
        // Each test logs in again under the same name before it opens any page.
        ContentSupport.login("topic-pages", "xx_tb_zw");
    }

    /** LayerPageActivity opens the page of the topic's template, passing topics, ztid and otherApkType. */
    private Intent openTopic(String ztid) throws Exception {
        Intent intent = new Intent().putExtra("ztid", ztid).putExtra("otherApkType", "gk_zt");
        Activity layer = Robolectric.buildActivity(LayerPageActivity.class, intent).setup().get();
        // Whatever page the layer starts is returned for the caller to build or inspect. The layer
        // finishing is part of the handoff.
        Intent next = ContentSupport.started(layer);
        assertTrue(layer.isFinishing());
        return next;
    }

    @Test
    public void topicTemplateChoosesThePage() throws Exception {
        Intent two = openTopic("zt1");
        assertEquals(TwoPage01Activity.class.getName(), two.getComponent().getClassName());
        // The chosen page receives the loaded topic as a serialized TopicsRes under "topics",
        // along with the ztid and the otherApkType passed in unchanged.
        assertEquals("zt1", ((TopicsRes) two.getSerializableExtra("topics")).getId());
        assertEquals("zt1", two.getStringExtra("ztid"));
        assertEquals("gk_zt", two.getStringExtra("otherApkType"));

        Intent test = openTopic("zt2");
        // zt2's template leads to the test page instead, and the topic's grade, g3, travels inside
        // the serialized TopicsRes.
        assertEquals(GkZtTestPageActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("g3", ((TopicsRes) test.getSerializableExtra("topics")).getGrades().getId());
    }

    @Test
    public void unknownTopicOpensNothing() throws Exception {
        // A topic the backend doesn't know, then one whose template no page shows.
        for (String ztid : new String[] {"nosuch", "zt6"}) {
            Activity layer = Robolectric.buildActivity(LayerPageActivity.class,
                    new Intent().putExtra("ztid", ztid)).setup().get();
            // Nothing is expected to start, so there is no event to wait for. The test sleeps a
            // fixed half second and calls waitFor with an always-true condition before asserting.
            Thread.sleep(500);
            waitFor(() -> true);
            // The ztid is the assertion message, so a failure names which of the two topics
            // misbehaved. The layer neither starts a page nor finishes.
            assertNull(ztid, shadowOf(layer).getNextStartedActivity());
            assertFalse(ztid, layer.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void coursePageHasATabPerGroupAndOpensTheCourseVideo() throws Exception {
        // This intent reuses zt1's TopicsRes from the layer but replaces ztid with zt4. The page
        // then checks the second tab and opens on pager item 1, while the title and first tab come
        // from the topic's data.
        Intent intent = openTopic("zt1").putExtra("ztid", "zt4");
        TwoPage01Activity page = Robolectric.buildActivity(TwoPage01Activity.class, intent).setup().get();
        RadioGroup tabs = page.findViewById(R.id.rg_course_datails_title);
        ViewPager pager = page.findViewById(R.id.vp_course_datails_viewpager);
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("函数压轴题精讲", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("高考数学专题", ((TextView) page.findViewById(R.id.tv_Course_Datails_Title)).getText().toString());

        FragmentTabAdapter adapter = (FragmentTabAdapter) pager.getAdapter();
        View zt1 = adapter.getItem(0).getView();
        View zt4 = adapter.getItem(1).getView();
        GridView grid4 = zt4.findViewById(R.id.fragment_course_datails_gv_v2);
        waitFor(() -> grid4.getAdapter() != null && grid4.getAdapter().getCount() == 1);
        // Item 1 is zt4's page. Its grid loads one course and its cover stays GONE.
        assertEquals(View.GONE, zt4.findViewById(R.id.ll_fragment_course_datails_cover).getVisibility());

        // The other group's page loads once its tab takes the focus.
        tabs.getChildAt(0).requestFocus();
        // zt1's page, item 0, loads only after its tab is focused. It then shows two courses and a
        // visible cover with the speaker line.
        GridView grid = zt1.findViewById(R.id.fragment_course_datails_gv_v2);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && zt1.findViewById(R.id.ll_fragment_course_datails_cover).getVisibility() == View.VISIBLE);
        assertEquals("讲师：王老师",
                ((TextView) zt1.findViewById(R.id.tv_fragment_course_datails_cover_speaker)).getText().toString());

        // The first zt1 course starts AuthPageActivity with the course's video v101, the grade g3,
        // ztid zt1 and IS_FREE true.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent auth = shadowOf(page).getNextStartedActivity();
        assertEquals(AuthPageActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("v101", auth.getStringExtra("videoid"));
        assertEquals("g3", auth.getStringExtra("gradeid"));
        assertEquals("zt1", auth.getStringExtra("ztid"));
        assertTrue(auth.getBooleanExtra("IS_FREE", false));

        // On a TV remote, the topic opened on its first page: closing with the focus in the second page's grid.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // The controller is kept so the test can drive pause, stop and destroy itself at the end.
        ActivityController<TwoPage01Activity> screen = Robolectric.buildActivity(TwoPage01Activity.class, openTopic("zt1")).setup();
        RadioGroup tabs1 = screen.get().findViewById(R.id.rg_course_datails_title);
        waitFor(() -> tabs1.getChildCount() == 2);
        tabs1.getChildAt(1).requestFocus();
        ViewPager pager1 = screen.get().findViewById(R.id.vp_course_datails_viewpager);
        GridView grid1 = ((FragmentTabAdapter) pager1.getAdapter()).getItem(1).getView().findViewById(R.id.fragment_course_datails_gv_v2);
        waitFor(() -> grid1.getAdapter() != null);
        // requestFocus returning true shows that the loaded grid can take the focus before the
        // screen is torn down.
        assertTrue(grid1.requestFocus());
        // The screen is torn down with the focus inside the second page's grid. Any exception
        // thrown along the way fails the test.
        screen.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void aTopicOfSeveralCoursePagesShowsTheCoursesOfEachPage() throws Exception {
        // coursePageSize is a static field on the stub routes, shared by every test. The finally
        // block resets it to 0 and calls TestSupport.finishRequests, so the change cannot leak
        // into later tests even when an assertion fails.
        ContentRoutes.coursePageSize = 1;
        try {
            TwoPage01Activity page = Robolectric.buildActivity(TwoPage01Activity.class, openTopic("zt1")).setup().get();
            ViewPager pager = page.findViewById(R.id.vp_course_datails_viewpager);
            // With the page size at 1, the pager of the same zt1 topic ends up with two items.
            waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
            GridView grid = ((FragmentTabAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                    .findViewById(R.id.fragment_course_datails_gv_v2);
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
            // The second course in the current page's grid, position 1 with id 1, starts video
            // v102.
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            assertEquals("v102", shadowOf(page).getNextStartedActivity().getStringExtra("videoid"));
        } finally {
            ContentRoutes.coursePageSize = 0;
            TestSupport.finishRequests();
        }
    }

    @Test
    public void testPageOfATopicPagesItsTestsAndSwitchesThem() throws Exception {
        GkZtTestPageActivity page = Robolectric.buildActivity(GkZtTestPageActivity.class, openTopic("zt2")).setup().get();
        LinearLayout strip = page.findViewById(R.id.act_gkzt_test_page_lLayout_test);
        // zt2 has three tests in the strip. The first one fills the title, question title, score,
        // difficulty and speaker fields.
        waitFor(() -> strip.getChildCount() == 3);
        assertEquals("2016北京卷数学真题", text(page, R.id.act_gkzt_test_page_tv_title));
        assertEquals("第1题 二次函数最值", text(page, R.id.act_gkzt_test_page_tv_test_title));
        assertEquals("分值：12分", text(page, R.id.act_gkzt_test_page_tv_test_score));
        assertEquals("难度：中等", text(page, R.id.act_gkzt_test_page_tv_test_difficulty));
        assertEquals("王老师", text(page, R.id.act_gkzt_test_page_speaker_name_tv));
        // A third question button is visible because the first test has more than two questions.
        assertEquals(View.VISIBLE, page.findViewById(R.id.act_gkzt_test_page_rGroup_questions_btn03).getVisibility());

        // The answer tab: this test has no answer picture, so its answer text shows.
        page.findViewById(R.id.act_gkzt_test_page_iv_rGroup_btn_answer).performClick();
        // With no answer picture, the answer text view is made visible and filled.
        assertEquals(View.VISIBLE, page.findViewById(R.id.act_gkzt_test_page_iv_test_main_tv).getVisibility());
        assertEquals("最小值为-1", text(page, R.id.act_gkzt_test_page_iv_test_main_tv));

        // The second question's video.
        page.findViewById(R.id.act_gkzt_test_page_rGroup_questions_btn02).performClick();
        Intent auth = shadowOf(page).getNextStartedActivity();
        assertEquals(AuthPageActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("t1", auth.getStringExtra("videoid"));
        // The second question button sends number "1" along with the test's video id t1, the grade
        // and IS_FREE true.
        assertEquals("1", auth.getStringExtra("number"));
        assertEquals("g3", auth.getStringExtra("gradeid"));
        assertTrue(auth.getBooleanExtra("IS_FREE", false));

        // The strip's second item shows the second test, which has a single question.
        strip.getChildAt(1).findViewById(R.id.item_gkzt_test_page_iv_bg).performClick();
        waitFor(() -> text(page, R.id.act_gkzt_test_page_tv_test_title).equals("第2题 指数函数"));
        assertEquals("难度：困难", text(page, R.id.act_gkzt_test_page_tv_test_difficulty));
        // A test with a single question hides the question group as INVISIBLE, so it still takes
        // up its space in the layout.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.act_gkzt_test_page_rGroup_questions).getVisibility());
        // Switching tests leaves the strip's three items in place.
        assertEquals(3, strip.getChildCount());
        page.findViewById(R.id.act_gkzt_test_page_iv_play_video).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals("t2", play.getStringExtra("videoid"));
        // t2 goes out with IS_FREE false. The true default means a missing extra would also fail
        // this check.
        assertFalse(play.getBooleanExtra("IS_FREE", true));
    }

    @Test
    public void testPageOfAKnowledgePointListsItsTests() throws Exception {
        Intent intent = new Intent().putExtra("entityType", "knowledge").putExtra("entityId", "k11")
                .putExtra("title", "二次函数").putExtra("klg_path", "k1/k11");
        // With entityType "knowledge", the page loads the tests of entity k11, and the title comes
        // from the extra, not from a topic.
        GkZtTestPageActivity page = Robolectric.buildActivity(GkZtTestPageActivity.class, intent).setup().get();
        LinearLayout strip = page.findViewById(R.id.act_gkzt_test_page_lLayout_test);
        waitFor(() -> strip.getChildCount() == 2);
        assertEquals("二次函数", text(page, R.id.act_gkzt_test_page_tv_title));
        // The topic-only block is GONE for a knowledge point.
        assertEquals(View.GONE, page.findViewById(R.id.act_gkzt_test_page_llayout).getVisibility());
        assertEquals("第1题 二次函数最值", text(page, R.id.act_gkzt_test_page_tv_test_title));

        strip.getChildAt(1).findViewById(R.id.item_gkzt_test_page_iv_bg).performClick();
        // The knowledge point's second strip item is the third test overall, 第3题.
        waitFor(() -> text(page, R.id.act_gkzt_test_page_tv_test_title).equals("第3题 函数单调性"));
        page.findViewById(R.id.act_gkzt_test_page_iv_play_video).performClick();
        Intent auth = shadowOf(page).getNextStartedActivity();
        assertEquals("t3", auth.getStringExtra("videoid"));
        assertEquals("k11", auth.getStringExtra("ztid"));
        // The knowledge page passes its entityId as ztid and sends no gradeid.
        assertNull(auth.getStringExtra("gradeid"));
    }

    @Test
    public void testPageWaitsForItsTestsAndForgetsAnEarlierPagesVideo() throws Exception {
        // A knowledge point without tests: play and the tabs have no test to act on.
        GkZtTestPageActivity empty = Robolectric.buildActivity(GkZtTestPageActivity.class, knowledge("k9")).setup().get();
        // No event is expected here either, so the test waits a fixed half second and then calls
        // waitFor with an always-true condition.
        Thread.sleep(500);
        waitFor(() -> true);
        empty.findViewById(R.id.act_gkzt_test_page_iv_play_video).performClick();
        empty.findViewById(R.id.act_gkzt_test_page_iv_rGroup_btn_answer).performClick();
        // Play and answer clicks on an empty page start nothing and do not fail.
        assertNull(shadowOf(empty).getNextStartedActivity());

        // The topic page's second question was played; the knowledge page's play then plays its own test.
        GkZtTestPageActivity topic = Robolectric.buildActivity(GkZtTestPageActivity.class, openTopic("zt2")).setup().get();
        LinearLayout strip = topic.findViewById(R.id.act_gkzt_test_page_lLayout_test);
        waitFor(() -> strip.getChildCount() == 3);
        // This click starts an auth request for question number "1". That intent is never taken
        // from the topic page.
        topic.findViewById(R.id.act_gkzt_test_page_rGroup_questions_btn02).performClick();
        GkZtTestPageActivity point = Robolectric.buildActivity(GkZtTestPageActivity.class, knowledge("k1/k11")).setup().get();
        LinearLayout points = point.findViewById(R.id.act_gkzt_test_page_lLayout_test);
        waitFor(() -> points.getChildCount() == 2);
        point.findViewById(R.id.act_gkzt_test_page_iv_play_video).performClick();
        // The knowledge page plays its own first test, t1, regardless of the question picked on
        // the topic page.
        assertEquals("t1", shadowOf(point).getNextStartedActivity().getStringExtra("videoid"));
    }

    /**
     * The entityId is always k11 and the title always 二次函数; only the klg_path comes from the
     * caller.
     */
    private static Intent knowledge(String klgPath) {
        return new Intent().putExtra("entityType", "knowledge").putExtra("entityId", "k11")
                .putExtra("title", "二次函数").putExtra("klg_path", klgPath);
    }

    /**
     * The view with the given id must be a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
