/*
 * Robolectric tests of PaymentPageActivity, covering the profile and device text, one tile per
 * product, ordering and paying by channel, how a pay screen's result reloads the profile, and what
 * an unknown session shows. Each test logs in a distinct device through TestSupport so accounts
 * and orders do not collide, then waits for the page's background loads with TestSupport.waitFor.
 * Product line gk_zt gives two products on the mj_tv and HuanW channels but one on DangBei_YunOS.
 * waitForStart is shared with PayScreensTest to catch the next activity started for a result.
 */
package com.mj.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.payment.R;
import com.mj.payment.manager.util.SharedPrefs;
import com.mj.tv.appstore.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentPageActivityTest {

    /**
     * Opens the page for product line gk_zt with the given channel and session; setup drives it
     * through create, start and resume.
     */
    private PaymentPageActivity open(String channelType, String session) {
        Intent intent = new Intent().putExtra("apkType", "gk_zt").putExtra("channelType", channelType)
                .putExtra("JSESSIONID", session);
        return Robolectric.buildActivity(PaymentPageActivity.class, intent).setup().get();
    }

    private static LinearLayout tiles(PaymentPageActivity page) {
        return (LinearLayout) page.findViewById(R.id.payment_hsv_llayout);
    }

    /**
     * Tiles are the layout's children in display order, starting at index 0.
     */
    private static ImageView tile(PaymentPageActivity page, int i, int id) {
        return (ImageView) tiles(page).getChildAt(i).findViewById(id);
    }

    @Test
    public void showsTheProfileDeviceAndOneTilePerProduct() throws Exception {
        String session = TestSupport.login("pay-page-1", "gk_zt", "mj_tv");
        // Stores a stale 9 days so the test can check that the page overwrites it with 0 for an
        // unpaid account.
        SharedPrefs.put(RuntimeEnvironment.getApplication(), "days", 9);
        PaymentPageActivity page = open("mj_tv", session);
        TextView ucode = (TextView) page.findViewById(R.id.payment_page_ucode_tv);

        // The two tiles and the shown uCode come from separate background loads, so the test waits
        // for both together.
        TestSupport.waitFor(() -> tiles(page).getChildCount() == 2 && ucode.getVisibility() == View.VISIBLE);

        // The device number is the uCode without MJ, parsed as an int; for example MJ0042 shows as
        // 42.
        int number = Integer.parseInt(TestSupport.uCode("pay-page-1").replace("MJ", ""));
        assertEquals("设备编号：" + number, ucode.getText().toString());
        // Only the prefix, brand/model from android.os.Build, is checked.
        assertTrue(((TextView) page.findViewById(R.id.payment_page_system_msg_tv)).getText().toString()
                .startsWith("设备信息：" + android.os.Build.BRAND + "/" + android.os.Build.MODEL));
        // Unpaid: no product and expiry, and 0 days stored.
        assertEquals(View.GONE, page.findViewById(R.id.payment_page_product_name_tv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.payment_page_product_name_time_tv).getVisibility());
        assertEquals(0, SharedPrefs.get(page, "days", -1));
        // The tiles' pictures load.
        TestSupport.waitFor(() -> tile(page, 1, R.id.item_product_pay_product_iv).getDrawable() != null);
    }

    @Test
    public void aTileClickOrdersAndPaysByChannel() throws Exception {
        // Any other channel: the order's QR shows in the tile.
        PaymentPageActivity qrPage = open("mj_tv", TestSupport.login("pay-order-1", "gk_zt", "mj_tv"));
        TestSupport.waitFor(() -> tiles(qrPage).getChildCount() == 2);
        // Clicking tile 1's picture orders that tile's product.
        tile(qrPage, 1, R.id.item_product_pay_product_iv).performClick();
        ImageView qr = tile(qrPage, 1, R.id.item_product_pay_qrcode_iv);
        TestSupport.waitFor(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null);
        // Only the clicked tile's QR view is shown; tile 0's stays GONE.
        assertEquals(View.GONE, tile(qrPage, 0, R.id.item_product_pay_qrcode_iv).getVisibility());

        // HuanW: its pay screen, for result 1866, with the order.
        PaymentPageActivity huanPage = open("HuanW", TestSupport.login("pay-order-2", "gk_zt", "HuanW"));
        TestSupport.waitFor(() -> tiles(huanPage).getChildCount() == 2);
        // Tile 0 is the product priced 365.00.
        tile(huanPage, 0, R.id.item_product_pay_product_iv).performClick();
        ShadowActivity.IntentForResult huan = waitForStart(huanPage);
        assertEquals(HuanWPaymentActivity.class.getName(), huan.intent.getComponent().getClassName());
        assertEquals(1866, huan.requestCode);
        assertEquals("高考专题年卡", huan.intent.getStringExtra("productName"));
        assertEquals("365.00", huan.intent.getStringExtra("orderPrice"));
        // The app key is copied from the order reply into the intent unchanged.
        assertEquals("huanw-app-key", huan.intent.getStringExtra("huanWAppPayKey"));
        // Each order gets a new code, so only the prefix is checked.
        assertTrue(huan.intent.getStringExtra("orderCode").startsWith("MJO"));

        // DangBei channels: the DangBei pay screen, for result 1866, with the product and the session.
        String dbSession = TestSupport.login("pay-order-3", "gk_zt", "DangBei_YunOS");
        PaymentPageActivity dbPage = open("DangBei_YunOS", dbSession);
        // DangBei_YunOS gives one tile, so index 0 is the only product.
        TestSupport.waitFor(() -> tiles(dbPage).getChildCount() == 1);
        tile(dbPage, 0, R.id.item_product_pay_product_iv).performClick();
        ShadowActivity.IntentForResult db = waitForStart(dbPage);
        assertEquals(DangBeiPaymentActivity.class.getName(), db.intent.getComponent().getClassName());
        assertEquals(1866, db.requestCode);
        assertEquals("GKZT_365", db.intent.getStringExtra("productId"));
        // The page's own session string is passed through unchanged.
        assertEquals(dbSession, db.intent.getStringExtra("JSESSIONID"));
        assertEquals("DangBei_YunOS", db.intent.getStringExtra("channelType"));
    }

    /**
     * Polls until the activity records a start for a result. The one-slot array lets the lambda
     * keep the entry it saw, because a lambda cannot assign a local variable. Each call to
     * getNextStartedActivityForResult consumes an entry, so a second wait sees the following
     * start.
     */
    static ShadowActivity.IntentForResult waitForStart(android.app.Activity activity) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    @Test
    public void aPaidReturnReloadsTheProfileAndBackHandsOnTheResult() throws Exception {
        PaymentPageActivity page = open("mj_tv", TestSupport.login("pay-result-1", "gk_zt", "mj_tv"));
        TextView product = (TextView) page.findViewById(R.id.payment_page_product_name_tv);
        TestSupport.waitFor(() -> page.findViewById(R.id.payment_page_ucode_tv).getVisibility() == View.VISIBLE);

        // Marks this account paid until 2099 before the result arrives, so the reload that follows
        // sees the new expiry.
        TestSupport.backend().markPaid(TestSupport.uCode("pay-result-1"), "2099-12-31 23:59:59");
        // Request and result codes of 1866 with "back" -1 take the paid path: a toast, then the
        // profile reloads.
        page.onActivityResult(1866, 1866, new Intent().putExtra("back", -1));
        assertEquals("支付成功!!", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> product.getVisibility() == View.VISIBLE);
        // A paid profile shows the product line as the product name.
        assertEquals("购买产品：gk_zt", product.getText().toString());
        assertEquals("到期时间：2099-12-31 23:59:59 止",
                ((TextView) page.findViewById(R.id.payment_page_product_name_time_tv)).getText().toString());
        // The far-off expiry gives a positive stored day count.
        assertTrue((Integer) SharedPrefs.get(page, "days", 0) > 0);

        // Another "back" is a failure; a result of another code is not the pay screen's.
        page.onActivityResult(1866, 1866, new Intent().putExtra("back", 1866));
        // Any "back" value other than -1, here 1866, gives the failure toast.
        assertEquals("支付失败！！", ShadowToast.getTextOfLatestToast());
        // Resetting ensures the next check sees only a toast from the next call.
        ShadowToast.reset();
        // Result code 0 with no data is ignored, so no toast appears at all.
        page.onActivityResult(1866, 0, null);
        assertNull(ShadowToast.getLatestToast());

        // Back passes the result on as 1866 with "back" 1866, the same values an unpaid pay screen
        // returns.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(1866, shadowOf(page).getResultCode());
        assertEquals(1866, shadowOf(page).getResultIntent().getIntExtra("back", 0));
    }

    @Test
    public void anUnknownSessionKeepsTheProfileHiddenAndAnEmptyProductListShowsNoTile() throws Exception {
        // With an unknown channel and session, neither the profile nor the product list loads
        // anything usable.
        PaymentPageActivity page = open("NoSuchChannel", "nosuchsession");
        // With no state change to wait for, the test idles the main looper for about 400 ms (20
        // rounds of 20 ms) and then checks that nothing appeared.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, page.findViewById(R.id.payment_page_ucode_tv).getVisibility());
        // The device text stays empty when the profile does not load.
        assertEquals("", ((TextView) page.findViewById(R.id.payment_page_system_msg_tv)).getText().toString());
        assertEquals(0, tiles(page).getChildCount());
    }
}
