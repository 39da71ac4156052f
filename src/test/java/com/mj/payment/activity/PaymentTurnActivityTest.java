/*
 * Drives the lottery Turn screen and its dialog screen under Robolectric, against the backend that
 * TestSupport starts. It checks that the apkType, channelType, JSESSIONID and uCode extras the
 * Turn screen is started with reach every screen it opens. Draws go through TurnActivityTest.draw.
 * Each dialog is then built as its own activity from the intent the Turn screen sent. The second
 * test runs two Turn screens on one session to check how a stale count is corrected.
 */
package com.mj.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mj.payment.R;
import com.mj.stub.BackendServer;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.activity.TurnActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTurnActivityTest {

    @Test
    public void lotteryFromItsExtrasHandsThemOnToEveryDialog() throws Exception {
        // The device id gives this test an account of its own, so draws spent here do not change
        // the second test's count.
        String session = TestSupport.login("turn-pay-1", "gk_zt", "mj_tv");
        String uCode = TestSupport.uCode("turn-pay-1");
        Intent intent = new Intent().putExtra("apkType", "gk_zt").putExtra("channelType", "mj_tv")
                .putExtra("JSESSIONID", session).putExtra("uCode", uCode).putExtra("days", "0");
        TurnActivity turn = Robolectric.buildActivity(TurnActivity.class, intent).setup().get();
        TextView count = (TextView) turn.findViewById(R.id.act_tv_turn_lottery_num);
        // The count label fills in from a reply off the main thread, so the looper is idled until
        // it reads 2 instead of asserting at once.
        TestSupport.waitFor(() -> "2".equals(count.getText().toString()));

        turn.findViewById(R.id.act_iv_turn_rule_btn).performClick();
        // getNextStartedActivity consumes the captured intent, so later checks only see activities
        // started after this one.
        Intent rule = shadowOf(turn).getNextStartedActivity();
        assertEquals("rule", rule.getStringExtra("pageType"));
        assertEquals(session, rule.getStringExtra("JSESSIONID"));

        // Level 8: a toast (this copy's text is empty), no dialog.
        TurnActivityTest.draw(turn, TurnDialogActivity.class);
        // An empty string rather than null shows that a toast was shown; null would mean no toast
        // at all, as the home tests' assertNull relies on.
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // Level 1: the winning dialog, which gets the claim QR with the session and uCode handed on.
        TurnActivityTest.draw(turn, TurnDialogActivity.class);
        Intent winning = TurnActivityTest.waitForStart(turn);
        assertEquals("1", winning.getStringExtra("prize_level"));
        assertEquals(uCode, winning.getStringExtra("uCode"));
        // The dialog is built from the exact intent the Turn screen sent, so it reads the prize
        // level and uCode checked above.
        TurnDialogActivity prize = Robolectric.buildActivity(TurnDialogActivity.class, winning).setup().get();
        ImageView qr = (ImageView) prize.findViewById(R.id.iv_act_qrcode);
        // The QR image is delivered after setup by an image load, so its drawable is polled until
        // it is no longer null.
        TestSupport.waitFor(() -> qr.getDrawable() != null);

        // No draws left: the "null_num" dialog; its get-draws button opens the payment page with the context.
        turn.findViewById(R.id.act_iv_pointer_image).performClick();
        Intent nullNum = shadowOf(turn).getNextStartedActivity();
        assertEquals("null_num", nullNum.getStringExtra("pageType"));
        TurnDialogActivity dialog = Robolectric.buildActivity(TurnDialogActivity.class, nullNum).setup().get();
        View getNum = dialog.findViewById(R.id.iv_turn_get_num_btn_act);
        assertEquals(View.VISIBLE, getNum.getVisibility());
        getNum.performClick();
        // The payment page is started from the dialog, not from the Turn screen, so it is read
        // from the dialog's shadow.
        Intent pay = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PaymentPageActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("gk_zt", pay.getStringExtra("apkType"));
        assertEquals("mj_tv", pay.getStringExtra("channelType"));
        assertEquals(session, pay.getStringExtra("JSESSIONID"));
        assertTrue(dialog.isFinishing());

        // Free draws: the null_num dialog has no get-draws button.
        TurnDialogActivity free = Robolectric.buildActivity(TurnDialogActivity.class,
                new Intent(nullNum).putExtra("isFree", true)).setup().get();
        assertEquals(View.GONE, free.findViewById(R.id.iv_turn_get_num_btn_act).getVisibility());

        // The Turn screen's own get-draws: payment for result; a paid return reloads the count.
        turn.findViewById(R.id.act_iv_turn_get_num_btn).performClick();
        // The Turn screen starts payment for result, so the result has to be handed back to it by
        // hand below.
        ShadowActivity.IntentForResult forResult = shadowOf(turn).getNextStartedActivityForResult();
        assertEquals(1000, forResult.requestCode);
        // The account is marked paid before the result is delivered, so the reload that the result
        // triggers sees the paid state.
        TestSupport.backend().markPaid(uCode, "2099-12-31 23:59:59");
        // The result code 1866 and the back extra of -1 are passed as they stand; the count then
        // has to reload to 3.
        shadowOf(turn).receiveResult(forResult.intent, 1866, new Intent().putExtra("back", -1));
        TestSupport.waitFor(() -> "3".equals(count.getText().toString()));
    }

    @Test
    public void aDrawWithNoPrizeInTheAnswerClosesTheWaitingDialog() throws Exception {
        String session = TestSupport.login("turn-pay-2", "gk_zt", "mj_tv");
        Intent intent = new Intent().putExtra("apkType", "gk_zt").putExtra("channelType", "mj_tv")
                .putExtra("JSESSIONID", session);
        // Both screens share one session and one account, so one can spend the draws while the
        // other still shows the old count.
        TurnActivity turn = Robolectric.buildActivity(TurnActivity.class, intent).setup().get();
        TurnActivity other = Robolectric.buildActivity(TurnActivity.class, intent).setup().get();
        TextView count = (TextView) turn.findViewById(R.id.act_tv_turn_lottery_num);
        TextView otherCount = (TextView) other.findViewById(R.id.act_tv_turn_lottery_num);
        TestSupport.waitFor(() -> "2".equals(count.getText().toString()) && "2".equals(otherCount.getText().toString()));

        // The session has lapsed: the answer has no remaining count.
        BackendServer.Account account = TestSupport.backend().sessions.remove(session);
        // The next draws run on this same screen, so this draw has to end with the waiting dialog
        // closed.
        TurnActivityTest.draw(turn, TurnDialogActivity.class);
        // Both draws used on one screen: the other, still showing 2, is told none are left.
        TestSupport.backend().sessions.put(session, account);
        TurnActivityTest.draw(turn, TurnDialogActivity.class);
        TurnActivityTest.draw(turn, TurnDialogActivity.class);
        // This waits for the second draw's dialog, so both draws are answered before the other
        // screen draws.
        TurnActivityTest.waitForStart(turn);
        TurnActivityTest.draw(other, TurnDialogActivity.class);
        // The other screen still showed 2, but its draw is answered with none left, and it sets
        // its label to 0.
        assertEquals("0", otherCount.getText().toString());
    }
}
