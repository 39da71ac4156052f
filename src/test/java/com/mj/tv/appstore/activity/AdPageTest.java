/*
 * Checks the ad screen ActivityPageActivity, opened with a picture, a button picture, an optional
 * video and a product id, in its two forms. One form shows the picture with a button that leads to
 * payment, and the other plays the video. The screen finishes with result code 999 in both. The
 * payment intent must carry the session from this test's login.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.mj.payment.activity.PaymentPageActivity;
import com.mj.tv.appstore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class AdPageTest {

    private String session;

    @Before
    public void setUp() throws Exception {
        // A fresh login runs before each test, so the session compared with the payment intent
        // belongs to this test.
        session = ContentSupport.login("ad-page", "gk_zt");
    }

    private ActivityPageActivity open(String video) {
        Intent intent = new Intent().putExtra("adPic", "http://www.edu-api.example/pic/ad_gkzt.png")
                .putExtra("btnPic", "http://www.edu-api.example/pic/ad_gkzt_btn.png")
                .putExtra("adVieo", video).putExtra("productId", "GKZT_365");
        return Robolectric.buildActivity(ActivityPageActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void showsTheAdAndItsButtonWhichOpensThePaymentPageAndReturns999() throws Exception {
        // Out of touch mode a view can hold focus as it does on a remote; in touch mode the key
        // events below would not press the button.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        ActivityPageActivity ad = open(null);
        ImageView picture = ad.findViewById(R.id.activity_ad_page_pic_iv);
        ImageView button = ad.findViewById(R.id.activity_ad_page_btn_iv);
        waitFor(() -> picture.getDrawable() != null && button.getDrawable() != null);
        assertEquals(View.GONE, ad.findViewById(R.id.activity_ad_page_video_vv).getVisibility());

        // On a TV remote, OK presses the button at once: it holds the focus from the start.
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent payment = shadowOf(ad).getNextStartedActivity();
        assertEquals(PaymentPageActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("gk_zt", payment.getStringExtra("apkType"));
        assertEquals("mj_tv", payment.getStringExtra("channelType"));
        assertEquals(session, payment.getStringExtra("JSESSIONID"));
        assertTrue(ad.isFinishing());
        // The result is set as the payment page opens, before anything returns from it.
        assertEquals(999, shadowOf(ad).getResultCode());
    }

    @Test
    public void withAVideoItPlaysTheVideoAndBackReturns999() {
        ActivityPageActivity ad = open("http://www.edu-api.example/video/ad.mp4");
        VideoView video = ad.findViewById(R.id.activity_ad_page_video_vv);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The shadow records the path given to the view, so this checks that the extra reached it
        // unchanged.
        assertEquals("http://www.edu-api.example/video/ad.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // With a video, the picture is never loaded into its view.
        assertNull(((ImageView) ad.findViewById(R.id.activity_ad_page_pic_iv)).getDrawable());

        // Back also finishes with 999, so the caller gets the same result whichever way the ad is
        // left.
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertEquals(999, shadowOf(ad).getResultCode());
    }
}
