package com.jy.app.store.tv.aoshu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.d.a.a.i.a;
import com.d.a.a.i.b;
import com.d.a.a.i.d;
import com.mj.payment.activity.PaymentPageActivity;
import com.mj.payment.manager.util.SharedPrefs;
import com.mj.tv.appstore.manager.prefs.SessionPrefs;

/**
 * Receives payment callbacks through the API object from d.H; each result is stored, then the payment
 * page is reopened and this activity closes.
 */
public class WXPayEntryActivity extends Activity implements b {

	private a wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is created once here; onNewIntent reuses it, so it must exist before any new
		// intent arrives.
		wxApi = d.H(this, "YOUR_WX_APP_ID");
		wxApi.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the intent being handled, since this instance
		// may be reused.
		setIntent(intent);
		wxApi.a(intent, this);
	}

	@Override
	public void a(com.d.a.a.e.a req) {
	}

	@Override
	public void a(com.d.a.a.e.b resp) {
		Toast.makeText(getApplication(), "支付结果：" + resp.aEr,
				Toast.LENGTH_SHORT).show();
		// 保存支付反馈
		SharedPrefs.put(this, "WXPayErrorCode", resp.aEr);
		// The page reads its product line, channel and session from the intent only.
		startActivity(new Intent(this, PaymentPageActivity.class)
				.putExtra("apkType", (String) SharedPrefs.get(this, "apk_type", ""))
				.putExtra("channelType", (String) SharedPrefs.get(this, "channel_type", ""))
				.putExtra("JSESSIONID", new SessionPrefs(this).getAuthority()));
		
		finish();
	}

}
