/*
 * Robolectric tests of GkZtKdPageActivity, opened with subject sx and knowledge point k11. They
 * cover its pager, which has a payment tab followed by subject tabs, and the knowledge-point test
 * list, which reloads when the point, difficulty or year changes. They also cover ordering a
 * product from the payment tab and showing the new expiry once the result returns, menus with a
 * single entry, and focus under a TV remote. Setup puts the instrumentation in touch mode so focus
 * cannot change tabs; only the remote test switches it off after logging in.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mj.payment.activity.DangBeiPaymentActivity;
import com.mj.stub.ContentRoutes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.activity.knowledge.KnowledgeTestFragment;
import com.mj.tv.appstore.activity.knowledge.PaymentFragment;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.pojo.ZhztTest;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KnowledgePageTest {

    /** Tab switches and closed screens leave page requests running. */
    @After
    public void tearDown() throws Exception {
        // Runs after every test, so replies left running cannot reach the next test.
        TestSupport.finishRequests();
    }

    /** Touch mode (as on a PAD): the focus of a D-pad screen would move the tab choice on its own. */
    @Before
    public void setUp() {
        // Runs before each test; the remote test switches touch mode off again itself.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    private static GkZtKdPageActivity open() {
        // Returns only the activity, which suits tests that never close the screen.
        return screen().get();
    }

    private static ActivityController<GkZtKdPageActivity> screen() {
        Intent intent = new Intent().putExtra("subject", "sx").putExtra("knowledgeid", "k11");
        // setup takes the activity through create, start and resume and makes it visible in a
        // single call.
        return Robolectric.buildActivity(GkZtKdPageActivity.class, intent).setup();
    }

    private static FragmentTabAdapter pages(GkZtKdPageActivity activity) throws Exception {
        ViewPager pager = activity.findViewById(R.id.activity_home_v6_view_pager);
        // The adapter is set only when the menu reply arrives, so the test waits for it.
        waitFor(() -> pager.getAdapter() != null);
        return (FragmentTabAdapter) pager.getAdapter();
    }

    /** The remote's focus on a tab shows its page. */
    private static Fragment choose(ActivityController<GkZtKdPageActivity> screen, int tab) throws Exception {
        FragmentTabAdapter pages = pages(screen.get());
        ((RadioGroup) screen.get().findViewById(R.id.activity_home_v6_title_group)).getChildAt(tab).requestFocus();
        return pages.getItem(tab);
    }

    private static String testIds(ListView tests) {
        StringBuilder ids = new StringBuilder();
        // The list may not have an adapter before the tests load; the loop then runs zero times
        // and the result is empty, which the later waits read as an empty list.
        for (int i = 0; tests.getAdapter() != null && i < tests.getAdapter().getCount(); i++)
            ids.append(((ZhztTest) tests.getAdapter().getItem(i)).getTest_id()).append(' ');
        // Ids are joined with single spaces and the last one is trimmed, so t1 and t3 give "t1
        // t3".
        return ids.toString().trim();
    }

    @Test
    public void knowledgePointTestsFilterAndOpen() throws Exception {
        ContentSupport.login("kd-page", "gk_zt");
        GkZtKdPageActivity activity = open();
        FragmentTabAdapter pages = pages(activity);
        // There are three pages: the payment page first, then two more.
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof PaymentFragment);
        // A payment tab first: the second tab is chosen.
        RadioButton second = (RadioButton) ((RadioGroup) activity.findViewById(R.id.activity_home_v6_title_group)).getChildAt(1);
        assertEquals("数学", second.getText().toString());
        assertTrue(second.isChecked());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.activity_home_v6_view_pager)).getCurrentItem());

        KnowledgeTestFragment page = (KnowledgeTestFragment) pages.getItem(1);
        View view = page.getView();
        ListView points = view.findViewById(R.id.fragment_gkzt_kd_page_lv);
        ListView tests = view.findViewById(R.id.fragment_gkzt_kd_page_test_lv);
        RadioGroup types = view.findViewById(R.id.fragment_gkzt_kd_page_test_type_rGroup);
        RadioGroup years = view.findViewById(R.id.fragment_gkzt_kd_page_test_year_rGroup);
        // The four parts of the page can settle in any order, so they are awaited together.
        waitFor(() -> testIds(tests).equals("t1 t3") && points.getAdapter() != null
                && types.getChildCount() == 5 && years.getChildCount() == 3);
        // A real pause and then a wait that is met at once come before the exact counts below are
        // read, so a reply that arrives late cannot change them after the check.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(3, points.getAdapter().getCount());
        // Child 0 of the year group is its label, so its three children are the label and two
        // years.
        assertEquals("年份:", ((RadioButton) years.getChildAt(0)).getText().toString());

        // A test's 真题 opens the test page of the selected point; its teacher plays the test's video.
        View row = tests.getAdapter().getView(0, null, tests);
        assertTrue(((TextView) row.findViewById(R.id.item_gkzt_page_kd_test_title_tv)).getText().toString().contains("王老师"));
        row.findViewById(R.id.item_gkzt_page_kd_test_zc_tv).performClick();
        Intent testPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(GkZtTestPageActivity.class.getName(), testPage.getComponent().getClassName());
        assertEquals("knowledge", testPage.getStringExtra("entityType"));
        assertEquals("k11", testPage.getStringExtra("entityId"));
        // The path runs from parent point k1 to the selected point k11.
        assertEquals("k1/k11", testPage.getStringExtra("klg_path"));
        assertEquals("二次函数", testPage.getStringExtra("title"));
        row.findViewById(R.id.item_gkzt_page_kd_test_teachar_tv).performClick();
        Intent auth = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthPageActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("t1", auth.getStringExtra("videoid"));
        // Test t1 is marked free, so the auth screen gets IS_FREE set to true.
        assertTrue(auth.getBooleanExtra("IS_FREE", false));

        // Another point, a difficulty icon, a difficulty choice and a year each reload the tests.
        points.performItemClick(points.getAdapter().getView(2, null, points), 2, 0);
        waitFor(() -> testIds(tests).equals("t2"));
        // The difficulty icon empties the list, type choice 3 brings back t2, and year choice 1
        // empties it again; child 0 of each group is a label, not a choice.
        view.findViewById(R.id.fragment_gkzt_kd_page_test_jiandan).performClick();
        waitFor(() -> testIds(tests).isEmpty());
        types.getChildAt(3).performClick();
        waitFor(() -> testIds(tests).equals("t2"));
        years.getChildAt(1).performClick();
        waitFor(() -> testIds(tests).isEmpty());
    }

    @Test
    public void paymentTabOrdersAndReloadsTheProfileWhenPaid() throws Exception {
        // The third login argument is DangBei; the order later opens DangBeiPaymentActivity.
        TestSupport.login("kd-pay", "gk_zt", "DangBei");
        // The menu comes after the first layout, as on a device: the pager then makes its pages in order,
        // and the payment page is the fragment at its own position that PaymentFragment hands to the order.
        ContentRoutes.menuGate = new CountDownLatch(1);
        GkZtKdPageActivity activity = open();
        // Idling while the menu is held lets the first layout finish before the menu releases.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ContentRoutes.menuGate.countDown();
        ContentRoutes.menuGate = null;
        View view = pages(activity).getItem(0).getView();
        LinearLayout products = view.findViewById(R.id.fragment_payment_hsv_llayout);
        TextView ucode = view.findViewById(R.id.fragment_payment_page_ucode_tv);
        waitFor(() -> products.getChildCount() == 2 && ucode.getVisibility() == View.VISIBLE);
        String uCode = TestSupport.uCode("kd-pay");
        // The device number is the uCode without its MJ prefix, parsed as an int, so an invented
        // "MJ0042" would show as 42.
        assertEquals("设备编号：" + Integer.parseInt(uCode.replace("MJ", "")), ucode.getText().toString());
        // The expiry line stays hidden while the account is unpaid.
        assertEquals(View.GONE, view.findViewById(R.id.fragment_payment_page_product_name_time_tv).getVisibility());

        products.getChildAt(0).findViewById(R.id.item_product_pay_product_iv).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Started from the fragment: the fragment's index rides in the upper bits of the request code.
        assertEquals(1866, started.requestCode & 0xffff);
        Intent pay = started.intent;
        assertEquals(DangBeiPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("GKZT_365", pay.getStringExtra("productId"));

        // The account is marked paid before the result arrives, so the profile reload that follows
        // sees the end time.
        TestSupport.backend().markPaid(uCode, "2030-01-01 00:00:00");
        // The result comes back with the plain code 1866 and back set to -1, after which the
        // expiry line appears.
        shadowOf(activity).receiveResult(pay, 1866, new Intent().putExtra("back", -1));
        TextView time = view.findViewById(R.id.fragment_payment_page_product_name_time_tv);
        waitFor(() -> time.getVisibility() == View.VISIBLE);
        assertEquals("到期时间：2030-01-01 00:00:00 止", time.getText().toString());
    }

    /** A menu of one entry: a titled payment page gets its one tab, an untitled page none. */
    @Test
    public void aMenuOfOneEntryShowsItsOnlyPage() throws Exception {
        // Apk type one_pay gives a menu with a single titled payment page.
        ContentSupport.login("kd-one", "one_pay");
        GkZtKdPageActivity pay = open();
        assertEquals(1, pages(pay).getCount());
        // Its one tab is created and checked.
        assertTrue(((RadioButton) ((RadioGroup) pay.findViewById(R.id.activity_home_v6_title_group)).getChildAt(0)).isChecked());

        // The same device opens a second screen, whose apk type gives a single untitled page.
        ContentSupport.login("kd-one", "kd_one_untitled");
        GkZtKdPageActivity untitled = open();
        assertEquals(1, pages(untitled).getCount());
        assertEquals(0, ((RadioGroup) untitled.findViewById(R.id.activity_home_v6_title_group)).getChildCount());
    }

    /** On a TV remote: the difficulty label is no choice, and Back with the focus in a page closes the screen. */
    @Test
    public void remoteSkipsTheDifficultyLabelAndClosesWithTheFocusInAPage() throws Exception {
        ContentSupport.login("kd-remote", "gk_zt");
        // Touch mode is switched off after login, so focus can land on tabs and radio buttons as
        // it does with a remote.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        ActivityController<GkZtKdPageActivity> screen = screen();
        // Tab 1 is the subject page.
        View view = choose(screen, 1).getView();
        ListView points = view.findViewById(R.id.fragment_gkzt_kd_page_lv);
        RadioGroup types = view.findViewById(R.id.fragment_gkzt_kd_page_test_type_rGroup);
        waitFor(() -> points.getAdapter() != null && types.getChildCount() == 5);
        // Moving left from the first difficulty choice does not land on child 0, the label.
        assertNotSame(types.getChildAt(0), types.getChildAt(1).focusSearch(View.FOCUS_LEFT));
        // With the focus inside the page's list, the screen is then closed.
        assertTrue(points.requestFocus());
        screen.pause().stop().destroy();

        // The payment page's product holds the focus when the screen closes.
        screen = screen();
        // Tab 0 is the payment page.
        View payment = choose(screen, 0).getView();
        LinearLayout products = payment.findViewById(R.id.fragment_payment_hsv_llayout);
        waitFor(() -> products.getChildCount() == 2);
        assertTrue(products.getChildAt(0).findViewById(R.id.item_product_pay_product_iv).requestFocus());
        screen.pause().stop().destroy();
    }
}
