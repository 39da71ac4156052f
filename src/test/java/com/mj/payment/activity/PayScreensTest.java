/*
 * Robolectric tests of the screens that follow an order: the HuanW pay screen, the DangBei screen
 * that hands off to the DangBei SDK activity, and the WeChat pay callback. HuanW orders come from
 * a real PaymentPageActivity tile click, and each test logs in a distinct device so order codes do
 * not collide. Result code 1866 carries every outcome, and the "back" extra separates paid (-1)
 * from unpaid (1866 on Back, 0 from an unpaid SDK answer). Background work is awaited with
 * TestSupport.waitFor, or by idling the main looper in a loop.
 */
package com.mj.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.jy.app.store.tv.aoshu.wxapi.WXPayEntryActivity;
import com.mj.payment.R;
import com.mj.payment.manager.util.SharedPrefs;
import com.mj.stub.PaymentRoutes;
import com.mj.tv.appstore.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    /** A HuanW device's order of the page's second product: the intent of the Huan pay screen it starts. */
    private static Intent huanOrder(String deviceId) throws Exception {
        // Channel HuanW makes the tile click open the HuanW pay screen; the session comes from
        // logging this device in.
        Intent intent = new Intent().putExtra("apkType", "gk_zt").putExtra("channelType", "HuanW")
                .putExtra("JSESSIONID", TestSupport.login(deviceId, "gk_zt", "HuanW"));
        PaymentPageActivity page = Robolectric.buildActivity(PaymentPageActivity.class, intent).setup().get();
        LinearLayout tiles = (LinearLayout) page.findViewById(R.id.payment_hsv_llayout);
        // Tiles are added after a background load, so the test waits for both products before
        // clicking the second one (index 1).
        TestSupport.waitFor(() -> tiles.getChildCount() == 2);
        tiles.getChildAt(1).findViewById(R.id.item_product_pay_product_iv).performClick();
        // The started intent already holds the order extras, orderCode among them, which the pay
        // screens then read.
        return PaymentPageActivityTest.waitForStart(page).intent;
    }

    @Test
    public void huanPayPollsTheOrderAndLeavesPaidOnlyOnceTheServerSaysSo() throws Exception {
        Intent order = huanOrder("pay-huan-1");
        // This first screen's order is never marked paid, so it must keep polling and stay open.
        HuanWPaymentActivity unpaid = Robolectric.buildActivity(HuanWPaymentActivity.class, order).setup().get();
        TextView huanView = (TextView) unpaid.findViewById(R.id.huanw_payment_view);
        assertEquals(View.VISIBLE, huanView.getVisibility());
        // The shown text joins the second product's name, its price 3000 and the order code with
        // single spaces.
        assertEquals("高考专题月卡 3000 " + order.getStringExtra("orderCode"), huanView.getText().toString());
        // 25 rounds of idling the main looper and sleeping 20 ms give about 500 ms of polling with
        // no payment.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(unpaid.isFinishing());
        // Back on an unpaid screen returns 1866 as both the result code and the "back" extra.
        unpaid.onBackPressed();
        assertEquals(1866, shadowOf(unpaid).getResultCode());
        assertEquals(1866, shadowOf(unpaid).getResultIntent().getIntExtra("back", 0));

        // A second screen for the same order; marking the order paid after it starts must end its
        // polling.
        HuanWPaymentActivity paid = Robolectric.buildActivity(HuanWPaymentActivity.class, order).setup().get();
        PaymentRoutes.markOrderPaid(order.getStringExtra("orderCode"));
        TestSupport.waitFor(paid::isFinishing);
        assertEquals(1866, shadowOf(paid).getResultCode());
        // Paid shows as "back" -1 under the same 1866 result code.
        assertEquals(-1, shadowOf(paid).getResultIntent().getIntExtra("back", 0));
    }

    @Test
    public void huanPayPollsAgainAfterAPauseAndSeesThePayment() throws Exception {
        // A separate device, so this order is independent of the first test's.
        Intent order = huanOrder("pay-huan-2");
        // Screen off and on while the user pays on the phone.
        HuanWPaymentActivity huan = Robolectric.buildActivity(HuanWPaymentActivity.class, order).setup()
                .pause().resume().get();
        // The order is marked paid only after the resume, so finishing shows that polling ran
        // again after the pause.
        PaymentRoutes.markOrderPaid(order.getStringExtra("orderCode"));
        TestSupport.waitFor(huan::isFinishing);
        assertEquals(-1, shadowOf(huan).getResultIntent().getIntExtra("back", 0));
    }

    @Test
    public void dangBeiPayHandsTheSdksAnswerBackWith1866() throws Exception {
        // Opened directly with a hand-built intent and no order flow, so every expected value
        // below is known in advance.
        Intent intent = new Intent().putExtra("apkType", "gk_zt").putExtra("channelType", "DangBei")
                .putExtra("productName", "高考专题年卡").putExtra("orderPrice", "365.00")
                .putExtra("orderCode", "MJO1").putExtra("productId", "GKZT_365");
        DangBeiPaymentActivity unpaid = Robolectric.buildActivity(DangBeiPaymentActivity.class, intent).setup().get();
        // The screen starts the SDK activity for a result as soon as it opens.
        ShadowActivity.IntentForResult sdkStart = PaymentPageActivityTest.waitForStart(unpaid);
        Intent sdkIntent = sdkStart.intent;
        assertEquals(DangBeiPayActivity.class.getName(), sdkIntent.getComponent().getClassName());
        // Each extra is renamed for the SDK: productId to PID, productName to Pname, orderPrice to
        // Pprice, channelType to Pchannel, orderCode to order and apkType to extra.
        assertEquals("GKZT_365", sdkIntent.getStringExtra("PID"));
        assertEquals("高考专题年卡", sdkIntent.getStringExtra("Pname"));
        assertEquals("365.00", sdkIntent.getStringExtra("Pprice"));
        assertEquals("DangBei", sdkIntent.getStringExtra("Pchannel"));
        assertEquals("MJO1", sdkIntent.getStringExtra("order"));
        assertEquals("gk_zt", sdkIntent.getStringExtra("extra"));

        // The SDK stand-in answers unpaid; that answer goes back as "back" 0 with 1866.
        Activity sdk = Robolectric.buildActivity(DangBeiPayActivity.class, sdkIntent).setup().get();
        // RESULT_OK is set even for this unpaid answer, so the outcome lives only in the extras.
        assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
        // receiveResult delivers the SDK's answer to the screen's onActivityResult as if the SDK
        // had finished.
        shadowOf(unpaid).receiveResult(sdkIntent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertTrue(unpaid.isFinishing());
        assertEquals(1866, shadowOf(unpaid).getResultCode());
        // The default of 1866 ensures the asserted 0 came from the extra and not from a missing
        // key.
        assertEquals(0, shadowOf(unpaid).getResultIntent().getIntExtra("back", 1866));

        // An SDK answer of 1 is paid: "back" -1.
        DangBeiPaymentActivity paid = Robolectric.buildActivity(DangBeiPaymentActivity.class, intent).setup().get();
        Intent paidStart = PaymentPageActivityTest.waitForStart(paid).intent;
        // Only "back" 1 is supplied; the screen maps it to -1, the paid value the payment page
        // treats as success.
        shadowOf(paid).receiveResult(paidStart, Activity.RESULT_OK, new Intent().putExtra("back", 1));
        assertEquals(-1, shadowOf(paid).getResultIntent().getIntExtra("back", 1866));
    }

    @Test
    public void weChatCallbackStoresTheErrorCodeAndReopensThePaymentPage() throws Exception {
        // Logs this device in with product line xx_tb_zw and channel mj_tv; the reopened page
        // shows this account.
        TestSupport.login("pay-wx", "xx_tb_zw", "mj_tv");
        ActivityController<WXPayEntryActivity> controller =
                Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        WXPayEntryActivity entry = controller.get();

        assertEquals(-2, SharedPrefs.get(entry, "WXPayErrorCode", 0));
        assertEquals("支付结果：-2", ShadowToast.getTextOfLatestToast());
        // After handling the callback the screen starts the payment page and finishes itself.
        Intent reopened = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaymentPageActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(entry.isFinishing());
        // The page shows the logged-in account and its product line's products.
        PaymentPageActivity page = Robolectric.buildActivity(PaymentPageActivity.class, reopened).setup().get();
        LinearLayout tiles = (LinearLayout) page.findViewById(R.id.payment_hsv_llayout);
        TextView ucode = (TextView) page.findViewById(R.id.payment_page_ucode_tv);
        TestSupport.waitFor(() -> tiles.getChildCount() == 2 && ucode.getVisibility() == View.VISIBLE);
        // The MJ prefix is removed and the rest parsed as an int, so leading zeros drop: MJ000123
        // would show as 123.
        assertEquals("设备编号：" + Integer.parseInt(TestSupport.uCode("pay-wx").replace("MJ", "")), ucode.getText().toString());

        // A later intent to the same screen goes to the same handler.
        controller.newIntent(new Intent().putExtra("_wxapi_baseresp_errcode", 0));
        // The default of -9 ensures the asserted 0 was really stored, overwriting the earlier -2.
        assertEquals(0, SharedPrefs.get(entry, "WXPayErrorCode", -9));
        assertEquals(PaymentPageActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
