/*
 * Tests how AuthPageActivity routes a video request. A free video starts PlayerActivity with its
 * URL and grade. When the player's SUCCESS_CODE result is handed back, the page sends a play log,
 * which the stub collects in ContentRoutes.PLAY_LOGS, and then finishes. A paid video without a
 * licence starts PaymentPageActivity and finishes; once the backend marks the account paid, the
 * same id plays. The remaining cases cover gk_zt question numbers choosing among a test's videos,
 * ids that are already URLs, a video without a URL raising an alert dialog, and the stored isFree
 * flag skipping the licence check.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mj.app.player.PlayerActivity;
import com.mj.payment.activity.PaymentPageActivity;
import com.mj.sdk.constants.ApiConstants;
import com.mj.stub.ContentRoutes;
import com.mj.tv.appstore.TestSupport;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    /**
     * Each built page gets gradeid "g3", so tests can check that the grade is forwarded to the
     * player or to later pages. setup() runs the activity through create, start and resume.
     */
    private ActivityController<AuthPageActivity> auth(String videoId, boolean free) {
        Intent intent = new Intent().putExtra("videoid", videoId).putExtra("gradeid", "g3").putExtra("IS_FREE", free);
        return Robolectric.buildActivity(AuthPageActivity.class, intent).setup();
    }

    /**
     * Scans the list under its own lock and returns the first log whose uCode matches. It returns
     * null when none has arrived, which is the condition waitFor checks.
     */
    private static Map<String, String> logOf(String uCode) {
        synchronized (ContentRoutes.PLAY_LOGS) {
            for (Map<String, String> log : ContentRoutes.PLAY_LOGS) if (uCode.equals(log.get("uCode"))) return log;
        }
        return null;
    }

    @Test
    public void freeVideoPlaysAndItsPlayLogReachesTheServer() throws Exception {
        ContentSupport.login("play-free", "xx_tb_zw");
        AuthPageActivity page = auth("v101", true).get();
        Intent player = ContentSupport.started(page);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // v101 maps to a "_hd" file while v102 below maps to a plain one. So the URL comes from
        // the video's data and is not formed from the id alone.
        assertEquals("http://www.edu-api.example/video/v101_hd.mp4", player.getStringExtra("playerURL"));
        assertEquals("g3", player.getStringExtra("gradeid"));
        // The auth page stays open while the player runs; it finishes only after the player's
        // result comes back, as the last assertion shows.
        assertFalse(page.isFinishing());

        // The player ends and hands back its result code.
        Activity played = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        played.onBackPressed();
        // Robolectric does not route results between activities. The player's SUCCESS_CODE is
        // therefore checked here and then delivered to the auth page by hand two lines below.
        assertEquals(ApiConstants.SUCCESS_CODE.intValue(), shadowOf(played).getResultCode());
        String uCode = TestSupport.uCode("play-free");
        shadowOf(page).receiveResult(player, ApiConstants.SUCCESS_CODE, null);
        // The log is matched by this test's own uCode, so entries that other tests left in the
        // shared list are never picked up.
        waitFor(() -> logOf(uCode) != null);
        Map<String, String> log = logOf(uCode);
        assertEquals("v101", log.get("entityId"));
        // Besides the video id and type, the log carries the login's apk type and channel
        // (xx_tb_zw, mj_tv) and the page name.
        assertEquals("0", log.get("play_video_type"));
        assertEquals("xx_tb_zw", log.get("apkType"));
        assertEquals("mj_tv", log.get("channelType"));
        assertEquals("player_page", log.get("pageName"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void paidVideoNeedsTheGradeLicence() throws Exception {
        ContentSupport.login("play-licence", "xx_tb_zw");
        AuthPageActivity unpaid = auth("v102", false).get();
        // Without a licence, the payment page receives the apk type and a session id, and the auth
        // page finishes instead of waiting.
        Intent payment = ContentSupport.started(unpaid);
        assertEquals(PaymentPageActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("xx_tb_zw", payment.getStringExtra("apkType"));
        assertNotNull(payment.getStringExtra("JSESSIONID"));
        assertTrue(unpaid.isFinishing());

        // With a paid mark that expires far in the future, a fresh auth page for the same v102
        // request skips payment and plays.
        TestSupport.backend().markPaid(TestSupport.uCode("play-licence"), "2030-01-01 00:00:00");
        Intent player = ContentSupport.started(auth("v102", false).get());
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://www.edu-api.example/video/v102.mp4", player.getStringExtra("playerURL"));
    }

    @Test
    public void aQuestionNumberPastTheTestsVideosShowsTheError() throws Exception {
        ContentSupport.login("play-number", "gk_zt");
        Intent intent = new Intent().putExtra("videoid", "t1").putExtra("number", "3").putExtra("IS_FREE", true);
        AuthPageActivity question = Robolectric.buildActivity(AuthPageActivity.class, intent).setup().get();
        // Number "3" produces an alert dialog and no started activity, whereas number "2" in the
        // next test plays.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(null, shadowOf(question).getNextStartedActivity());
    }

    @Test
    public void videoSources() throws Exception {
        ContentSupport.login("play-sources", "gk_zt");
        // gk_zt takes the test's videos, the one of the question asked for.
        Intent intent = new Intent().putExtra("videoid", "t1").putExtra("number", "2").putExtra("IS_FREE", true);
        AuthPageActivity question = Robolectric.buildActivity(AuthPageActivity.class, intent).setup().get();
        // Worked case: video t1 with number "2" plays the t1_3 file, while number "3" in the test
        // above yields only the error dialog.
        assertEquals("http://www.edu-api.example/video/t1_3.mp4", ContentSupport.started(question).getStringExtra("playerURL"));

        // Other lines: a video id that is a URL plays as it is; a video without a URL shows the error.
        ContentSupport.login("play-sources", "xx_tb_zw");
        String url = "http://www.edu-api.example/video/direct.mp4";
        // An id that is already an http URL comes back unchanged as playerURL.
        assertEquals(url, ContentSupport.started(auth(url, true).get()).getStringExtra("playerURL"));
        // v103 has no URL in the data, so the page shows an alert and starts nothing.
        AuthPageActivity none = auth("v103", true).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(null, shadowOf(none).getNextStartedActivity());

        // The stored free flag counts as free: no licence check.
        SharedDataStore.put(none, "isFree", true);
        // The same v102 request with IS_FREE false, which sent an unpaid account to payment, now
        // goes straight to the player.
        assertEquals(PlayerActivity.class.getName(), ContentSupport.started(auth("v102", false).get()).getComponent().getClassName());
    }
}
