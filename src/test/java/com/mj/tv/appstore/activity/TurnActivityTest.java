/*
 * Tests the lottery wheel TurnActivity and its TurnDialogActivity, then checks that the two WM
 * pages show a layout. The main test logs in, which stores the session, then waits for the draw
 * count. It checks the rule dialog and makes draws that each go through a "click" dialog built by
 * hand. The stub's first draw wins nothing and its second wins level 1. With no draws left, the
 * "null_num" dialog opens. "Get draws" starts payment for result, and a paid return reloads the
 * count. The dialog test checks the claim QR, the validity dates per prize level, and closing.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mj.payment.activity.PaymentPageActivity;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.TestSupport;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TurnActivityTest {

    /** Waits, letting the clock run (the GIF's frames and the delayed reveal), until the activity starts one. */
    public static Intent waitForStart(Activity activity) throws Exception {
        // A lambda cannot assign a local variable, so a one-element array carries the intent out
        // of it.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity consumes the intent it returns, so the value has to be kept
            // from this same call.
            return (started[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /** A draw: the pointer's click opens the "click" dialog (made here, as the system would), then the result. */
    public static void draw(Activity turn, Class<? extends Activity> dialogClass) throws Exception {
        turn.findViewById(R.id.act_iv_pointer_image).performClick();
        // The pointer click itself starts only the "click" dialog. The draw's outcome shows after
        // that dialog finishes.
        Intent click = shadowOf(turn).getNextStartedActivity();
        assertEquals("click", click.getStringExtra("pageType"));
        // Robolectric does not launch started activities, so the dialog is built from the captured
        // intent.
        Activity dialog = Robolectric.buildActivity(dialogClass, click).setup().get();
        // The main looper is advanced 50 ms per check until the dialog finishes on its own.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return dialog.isFinishing();
        });
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void lotteryDrawsFromTheStoredSessionAndReloadsAfterPayment() throws Exception {
        // The returned session is compared later with the JSESSIONID sent to payment.
        String session = TestSupport.login("turn-app-1", "gk_zt", "mj_tv");
        // Touch mode is off so the pointer can hold focus, which the test checks below.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        TurnActivity turn = Robolectric.buildActivity(TurnActivity.class).setup().get();
        TextView count = (TextView) turn.findViewById(R.id.act_tv_turn_lottery_num);
        // The stub gives this account two draws to begin with.
        TestSupport.waitFor(() -> "2".equals(count.getText().toString()));
        // At 1280×720 both buttons are on screen.
        assertTrue(turn.findViewById(R.id.act_iv_turn_rule_btn).getGlobalVisibleRect(new Rect()));
        assertTrue(turn.findViewById(R.id.act_iv_turn_get_num_btn).getGlobalVisibleRect(new Rect()));
        // The focused pointer shows its Glide-loaded picture on the wheel, which a draw clears.
        ImageView pointer = (ImageView) turn.findViewById(R.id.act_iv_pointer_image);
        View wheel = turn.findViewById(R.id.act_iv_turn_turn);
        TestSupport.waitFor(() -> pointer.isFocused() && pointer.getDrawable() != null);
        assertNotNull(wheel.getBackground());

        turn.findViewById(R.id.act_iv_turn_rule_btn).performClick();
        Intent rule = shadowOf(turn).getNextStartedActivity();
        assertEquals(TurnDialogActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("rule", rule.getStringExtra("pageType"));

        // First draw: level 8, no prize.
        draw(turn, TurnDialogActivity.class);
        // The no-prize draw clears the wheel's background, shows the toast, lowers the count from
        // 2 to 1, and starts no further page.
        assertNull(wheel.getBackground());
        assertEquals("抱歉，未中奖，再接再厉！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        assertNull(shadowOf(turn).getNextStartedActivity());

        // Second draw: level 1, the winning dialog.
        draw(turn, TurnDialogActivity.class);
        // The winning dialog starts some time after the click dialog closes, so it is caught with
        // waitForStart and not with a direct read.
        Intent winning = waitForStart(turn);
        assertEquals("winning", winning.getStringExtra("pageType"));
        assertEquals("1", winning.getStringExtra("prize_level"));
        assertEquals("TURN2024", winning.getStringExtra("activityId"));
        assertEquals("2024-03-01", winning.getStringExtra("start_time"));
        assertTrue(winning.getStringExtra("prize_img_url").endsWith("prize1.png"));
        // The second draw lowers the count to 0.
        assertEquals("0", count.getText().toString());

        // No draws left: the "null_num" dialog, draws not free.
        turn.findViewById(R.id.act_iv_pointer_image).performClick();
        Intent nullNum = shadowOf(turn).getNextStartedActivity();
        assertEquals("null_num", nullNum.getStringExtra("pageType"));
        // The true default means this check fails if isFree is missing as well as when it is true.
        assertFalse(nullNum.getBooleanExtra("isFree", true));
        TurnDialogActivity nullDialog = Robolectric.buildActivity(TurnDialogActivity.class, nullNum).setup().get();
        assertEquals(View.VISIBLE, nullDialog.findViewById(R.id.iv_turn_get_num_btn_act).getVisibility());

        // "Get draws": the payment page for result; a paid return reloads the count.
        turn.findViewById(R.id.act_iv_turn_get_num_btn).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(turn).getNextStartedActivityForResult();
        assertEquals(PaymentPageActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The payment page is started with request code 1000 and carries the login's apk type,
        // channel and session.
        assertEquals(1000, pay.requestCode);
        assertEquals("gk_zt", pay.intent.getStringExtra("apkType"));
        assertEquals("mj_tv", pay.intent.getStringExtra("channelType"));
        assertEquals(session, pay.intent.getStringExtra("JSESSIONID"));
        // The paid mark is tied to the account behind the stored session, looked up in the
        // backend's sessions map.
        TestSupport.backend().markPaid(TestSupport.backend().sessions.get(session).uCode, "2099-12-31 23:59:59");
        // The result code 1866 and the extra back = -1 are delivered by hand. After that the count
        // reloads from 0 to 3.
        shadowOf(turn).receiveResult(pay.intent, 1866, new Intent().putExtra("back", -1));
        TestSupport.waitFor(() -> "3".equals(count.getText().toString()));
    }

    @Test
    public void winningDialogShowsTheClaimQrOrTheValidDatesAndCloses() throws Exception {
        String session = TestSupport.login("turn-app-2", "gk_zt", "mj_tv");
        // Two direct getLottery calls on one session rely on the stub's order: the first wins
        // nothing and the second wins level 1.
        JSONObject none = new JSONObject(MenuApi.getLottery("gk_zt", "mj_tv", session));
        JSONObject won = new JSONObject(MenuApi.getLottery("gk_zt", "mj_tv", session));
        assertEquals("1", won.getString("prize_level"));

        // A winning dialog for the won activityListId shows the gifts layout and loads a QR image.
        TurnDialogActivity qr = winning("1", won.getString("activityListId"));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.winnint_gifts_llayout).getVisibility());
        ImageView qrImage = (ImageView) qr.findViewById(R.id.iv_act_qrcode);
        TestSupport.waitFor(() -> qrImage.getDrawable() != null);
        // A prize the account did not win (its level-8 draw) gets no claim QR.
        TurnDialogActivity notWon = winning("1", none.getString("activityListId"));
        // No event is expected, so the test makes 25 rounds of looper idling with a 20 ms sleep
        // each before checking that the image is still empty.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(((ImageView) notWon.findViewById(R.id.iv_act_qrcode)).getDrawable());

        TurnDialogActivity year = winning("3", "1");
        assertEquals(View.VISIBLE, year.findViewById(R.id.winnint_vcirtual_llayout).getVisibility());
        assertEquals("2024-03-01", ((TextView) year.findViewById(R.id.tv_act_starttime)).getText().toString());
        // Worked dates: level 3 with start 2024-03-01 ends 2025-03-01, one year on. Level 4 below
        // ends 2024-04-01, one month on. Both show the virtual layout, not the gifts layout.
        assertEquals("2025-03-01", ((TextView) year.findViewById(R.id.tv_act_endtime)).getText().toString());
        assertEquals(View.GONE, year.findViewById(R.id.winnint_gifts_llayout).getVisibility());
        TurnDialogActivity month = winning("4", "1");
        assertEquals("2024-04-01", ((TextView) month.findViewById(R.id.tv_act_endtime)).getText().toString());

        month.findViewById(R.id.iv_act_turn_x).performClick();
        // The close button finishes the dialog.
        assertTrue(month.isFinishing());
    }

    private static TurnDialogActivity winning(String level, String activityListId) {
        // Apart from the level and activityListId, every extra is fixed. The prize picture URL
        // ends in "prize" plus the level plus ".png", for example prize1.png for level 1.
        Intent intent = new Intent().putExtra("pageType", "winning").putExtra("prize_level", level)
                .putExtra("start_time", "2024-03-01").putExtra("activityListId", activityListId)
                .putExtra("activityId", "TURN2024")
                .putExtra("prize_img_url", "http://www.edu-api.example/pic/prize" + level + ".png");
        return Robolectric.buildActivity(TurnDialogActivity.class, intent).setup().get();
    }

    @Test
    public void wmHomeAndDetailShowTheirLayouts() {
        Activity home = Robolectric.buildActivity(WMHomePageActivity.class).setup().get();
        // Each WM page's content frame holds exactly one child, which shows that its layout was
        // set.
        assertEquals(1, ((ViewGroup) home.findViewById(android.R.id.content)).getChildCount());
        Activity detail = Robolectric.buildActivity(WMDetailActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) detail.findViewById(android.R.id.content)).getChildCount());
    }
}
