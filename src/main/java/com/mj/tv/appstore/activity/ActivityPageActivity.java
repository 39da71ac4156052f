/*
 * Shows an ad taken from intent extras and forwards to the payment page, passing the inherited
 * apkType, channelType and session.
 */
package com.mj.tv.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.mj.payment.activity.PaymentPageActivity;
import com.mj.tv.appstore.R;

/**
 * The ad screen: the ad picture (or the ad video) and a button that opens the payment page. Every way
 * out returns 999, which shows the home that opened it.
 */
public class ActivityPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_page);
		// Setting this up front means Back and the button's finish both return 999 with no other
		// code.
		setResult(999);
		ImageView picView = (ImageView) findViewById(R.id.activity_ad_page_pic_iv);
		VideoView videoView = (VideoView) findViewById(R.id.activity_ad_page_video_vv);
		ImageView buttonView = (ImageView) findViewById(R.id.activity_ad_page_btn_iv);
		// When the "adVieo" extra is null or empty the adPic picture loads; otherwise the video
		// view is shown and plays from that path.
		String adVideo = getIntent().getStringExtra("adVieo");
		if (TextUtils.isEmpty(adVideo)) {
			loadImage(picView, getIntent().getStringExtra("adPic"));
		} else {
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoPath(adVideo);
			videoView.start();
		}
		// The button picture loads in both cases and takes focus at once.
		loadImage(buttonView, getIntent().getStringExtra("btnPic"));
		buttonView.requestFocus();
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing after the start removes the ad from the back stack, so Back from the
				// payment page does not return here.
				Intent intent = new Intent(ActivityPageActivity.this, PaymentPageActivity.class);
				intent.putExtra("apkType", apkType);
				intent.putExtra("channelType", channelType);
				intent.putExtra("JSESSIONID", session.getAuthority());
				startActivity(intent);
				finish();
			}
		});
	}
}
