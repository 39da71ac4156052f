/*
 * Takes the order details from the launching intent and at once hands them to the DangBei pay
 * activity, asking for a result under REQUEST_CODE_PAY. That activity's "back" extra becomes this
 * activity's own "back" value: -1 when it was 1, and 0 otherwise. The value is returned with
 * RESULT_CODE when this activity closes.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.mj.payment.device.PayChannel;
import com.mj.sdk.api.MenuApi;

public class DangBeiPaymentActivity extends BaseActivity {

	/**
	 * Stays 1866 if the user leaves before any pay result arrives, so the caller sees neither -1
	 * nor 0.
	 */
	private Integer back = RESULT_CODE;
	private String card,channelType,orderCode,orderPrice,orderId;
	private String sessionId,productId,productName,privilege,apkType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apkType=getIntent().getStringExtra("apkType");
		channelType=getIntent().getStringExtra("channelType");
		productName=getIntent().getStringExtra("productName");
		orderId=getIntent().getStringExtra("orderId");
		orderPrice=getIntent().getStringExtra("orderPrice");
		orderCode=getIntent().getStringExtra("orderCode");
		privilege=getIntent().getStringExtra("privilege");
		card=getIntent().getStringExtra("card");
		sessionId=getIntent().getStringExtra("JSESSIONID");
		productId=getIntent().getStringExtra("productId");
		
		launchPaySdk();
	}
	
	/**
	 * Runs on its own thread so the MenuApi call stays off the main thread; the second argument is
	 * always null.
	 */
	public void submitCardOrder(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				MenuApi.updatePointCard(card,null,sessionId);
			}
		}).start();
	}
	
	public void launchPaySdk(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// Pdesc reuses the product name, and the channel type is mapped through PayChannel
				// before it is sent.
				intent.setClass(getApplication(), DangBeiPayActivity.class);
				intent.putExtra("PID", productId);
				intent.putExtra("Pname", productName);
				intent.putExtra("Pprice", orderPrice);
				intent.putExtra("Pdesc", productName);
				intent.putExtra("Pchannel", PayChannel.getChannelCode(channelType));
				intent.putExtra("order", orderCode);
				intent.putExtra("extra", apkType);
				startActivityForResult(intent, REQUEST_CODE_PAY);
				}
		}).start();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
	    Bundle bundle = new Bundle();
	    bundle.putInt("back", back);
	    intent.putExtras(bundle);
	    // super.onBackPressed then finishes the activity, so the result must be set before it.
	    setResult(RESULT_CODE, intent);
	    super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes are ignored, which leaves this activity open with back unchanged.
		if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
			// the pay SDK reports success with "back" == 1
			int result = data.getExtras().getInt("back");
			if(result==1){
				back=-1;
				onBackPressed();
			}else{
				back=0;
				onBackPressed();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
