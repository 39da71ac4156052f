/*
 * Shows the Huan pay view for one order and asks MenuApi for that order's status every two seconds
 * until it reports success. Each poll runs on a Timer thread and passes the reply through the
 * handler to the thread that built the activity, where handlePayResult reads it. The timer is
 * cancelled in onPause, in onDestroy and on back. onResume restarts it only when it is null, so
 * onCreate plus the first onResume leaves one timer, not two. On success "back" becomes -1 and is
 * returned with RESULT_CODE.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mj.payment.R;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.util.DeviceInfo;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.huan.huanpay4.HuanPayView;
import tv.huan.huanpay4.order.b;

public class HuanWPaymentActivity extends BaseActivity {

	/**
	 * Stays 1866 until a poll reports success; no path here sets any other value.
	 */
	private Integer back = RESULT_CODE;
	private String appPayKey, notifyUrl, orderCode, orderPrice,productName;
	private Timer pollTimer;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String ret = (String) msg.obj;
				handlePayResult(ret);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_huanw);
		productName = getIntent().getStringExtra("productName");
		orderPrice = getIntent().getStringExtra("orderPrice");
		orderCode = getIntent().getStringExtra("orderCode");
		appPayKey = getIntent().getStringExtra("huanWAppPayKey");
		notifyUrl = getIntent().getStringExtra("huanWNotifyUrl");
		startPayView();
	}
	
	public void startPayView(){
		HuanPayView huanPayView=(HuanPayView)findViewById(R.id.huanw_payment_view);
		huanPayView.setVisibility(View.VISIBLE);
		b payOrder=new b();
		payOrder.awE=orderCode;
		payOrder.awS=appPayKey;
		payOrder.productName=productName;
		payOrder.awF="1";
		// The pattern has no grouping separator and drops a zero fraction, so an orderPrice of
		// "12.5" gives 1250.0 and then "1250". A non-numeric or null orderPrice makes parseDouble
		// throw.
		DecimalFormat df = new DecimalFormat("###################.###########");
		Double price=Double.parseDouble(orderPrice)*100;
		payOrder.awH=df.format(price);
		payOrder.awA="rmb";
		payOrder.awK=notifyUrl;
		payOrder.awT="md5";
		payOrder.awM="UANONEMJ";
		payOrder.awN="HUAN"+DeviceInfo.readEthMac();
		payOrder.awO="HUAN"+DeviceInfo.readEthMac();
		payOrder.awQ="";
		payOrder.awR="";
	    huanPayView.a(this,payOrder);
	    startPolling();
	}

	@Override
	public void onBackPressed() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", back);
		intent.putExtras(bundle);
		setResult(RESULT_CODE, intent);
		// finish is called directly instead of super.onBackPressed.
		finish();
	}

	public void startPolling() {
		if (null == pollTimer) {
			pollTimer = new Timer();
		}
		// The first run is immediate, then it repeats every 2000 ms on the same Timer.
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				String ret = MenuApi.queryPayOrder(orderCode);
				handler.sendMessage(handler.obtainMessage(1, ret));
			}
		}, 0, 2000);
	}

	public void handlePayResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj.has("result")) {
					String code = jsonObj.getString("result");
					// Any other result code, a missing key or unparseable JSON leaves polling
					// running.
					if ("0000".equals(code)) {
						Log.i("TAG", "支付成功");
						back = -1;
						onBackPressed();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pollTimer == null) {
			startPolling();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

}
