/*
 * Places an order for one product on a background thread and then routes payment by channel. HuanW
 * and any channel starting with DangBei open their own pay screen for a result, and every other
 * channel shows the order's QR image in the given ImageView. The worker thread reads the fields
 * set by the constructor, and every view or activity call is posted back with runOnUiThread.
 * Results come back to the fragment when one was given, otherwise to the activity, under
 * REQUEST_PAY.
 */
package com.mj.payment.device;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mj.payment.activity.DangBeiPaymentActivity;
import com.mj.payment.activity.HuanWPaymentActivity;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.pojo.User;

import org.json.JSONObject;

public class PaymentOrderHelper {

	/**
	 * Every pay screen is started with this request code, so its result arrives under 1866.
	 */
	public static final int REQUEST_PAY = 1866;

	private Activity activity;
	private Fragment fragment;
	private ImageView qrImage;
	private String productId, apkType, channelType, sessionId;

	public PaymentOrderHelper(Activity activity, Fragment fragment, ImageView qrImage, String productId,
			String apkType, String channelType, String sessionId) {
		this.activity = activity;
		this.fragment = fragment;
		this.qrImage = qrImage;
		this.productId = productId;
		this.apkType = apkType;
		this.channelType = channelType;
		this.sessionId = sessionId;
	}

	/**
	 * Returns at once: profile, order, then either a pay screen or a QR fetch all run on a new
	 * thread, and nothing is reported back to the caller.
	 */
	public void requestOrder() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The order needs the user's uCode, so the profile must be fetched and parsed
					// first.
					String userStr = MenuApi.getUserProfile(apkType, channelType, "0", sessionId);
					User user = JsonParser.fromJson3(userStr, User.class);
					String orderStr = MenuApi.insertOrder(user.getuCode(), channelType, apkType, channelType, productId, "0", sessionId);
					final JSONObject order = new JSONObject(orderStr);
					// Any code other than "0000" ends the flow silently with no screen and no QR,
					// including a missing code, for which optString gives "".
					if (!"0000".equals(order.optString("code"))) {
						return;
					}
					// HuanW must match exactly, while any prefix match takes the DangBei branch,
					// for example DangBei_YunOS; the HuanW check runs first.
					if ("HuanW".equals(channelType)) {
						Intent intent = new Intent(activity, HuanWPaymentActivity.class);
						intent.putExtra("productName", order.optString("productName"));
						intent.putExtra("orderPrice", order.optString("orderPrice"));
						intent.putExtra("orderCode", order.optString("orderCode"));
						intent.putExtra("huanWAppPayKey", order.optString("huanWAppPayKey"));
						intent.putExtra("huanWNotifyUrl", order.optString("huanWNotifyUrl"));
						startPayment(intent);
					} else if (channelType.startsWith("DangBei")) {
						Intent intent = new Intent(activity, DangBeiPaymentActivity.class);
						intent.putExtra("apkType", apkType);
						intent.putExtra("channelType", channelType);
						intent.putExtra("productName", order.optString("productName"));
						intent.putExtra("orderId", order.optString("orderId"));
						intent.putExtra("orderPrice", order.optString("orderPrice"));
						intent.putExtra("orderCode", order.optString("orderCode"));
						intent.putExtra("privilege", order.optString("privilege"));
						intent.putExtra("card", order.optString("card"));
						intent.putExtra("JSESSIONID", sessionId);
						intent.putExtra("productId", productId);
						startPayment(intent);
					} else {
						// Other channels fetch a QR for the order code; it shows only when that
						// reply's code is "0000" and its URL is non-empty.
						String qrStr = MenuApi.createOneQr(order.optString("orderCode"), apkType, channelType, sessionId);
						final JSONObject qr = new JSONObject(qrStr);
						if ("0000".equals(qr.optString("code")) && !TextUtils.isEmpty(qr.optString("oneqr_code_url"))) {
							// The view and Glide are touched from the UI thread, which is why this
							// is posted.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									qrImage.setVisibility(View.VISIBLE);
									Glide.with(activity).load(qr.optString("oneqr_code_url")).into(qrImage);
								}
							});
						}
					}
				} catch (Exception e) {
					// Any failure, such as a network error, bad JSON, a null user or a null
					// channelType reaching startsWith, is only printed, and no screen or QR
					// appears.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Called from the worker thread, so the start is posted to the UI thread.
	 */
	private void startPayment(final Intent intent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Starting from the fragment routes the result to the fragment's onActivityResult;
				// without a fragment the activity receives it.
				if (fragment != null) {
					fragment.startActivityForResult(intent, REQUEST_PAY);
				} else {
					activity.startActivityForResult(intent, REQUEST_PAY);
				}
			}
		});
	}
}
