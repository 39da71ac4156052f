/*
 * Lists the products a device can buy and shows the user's current product, expiry date, device
 * code and device details. Two background threads fetch the user profile and the product list, and
 * the handler brings each reply back to the main thread as message 100 or 200. Each product row
 * gets its own PaymentOrderHelper, driven by focus and clicks. Results that come back under
 * RESULT_CODE refresh the profile on success, and the last "back" value received is passed on to
 * this activity's caller when it closes.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.R;
import com.mj.payment.device.JsonParser;
import com.mj.payment.device.PaymentOrderHelper;
import com.mj.payment.manager.util.SharedPrefs;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.DateUtils;
import com.mj.tv.appstore.util.DeviceInfo;

import java.util.Date;

import org.json.JSONObject;

public class PaymentPageActivity extends BaseActivity {

	private LinearLayout productContainer;
	private ImageView backButton;
	private TextView deviceCodeView,productNameView,productTimeView,systemMsgView;
	private String appPayKey,notifyUrl;
	private Integer days = 0;
	/**
	 * getStringExtra returns null for a missing extra, so these defaults hold only until onCreate
	 * overwrites them.
	 */
	private String apkType="", channelType="", sessionId="";
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String userStr = (String) msg.obj;
				showUserInfo(userStr);
				break;
			case 200:
				String products = (String) msg.obj;
				showPriceList(products);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_page);
		backButton = (ImageView) findViewById(R.id.payment_back_btn_iv);
		productContainer = (LinearLayout) findViewById(R.id.payment_hsv_llayout);
		deviceCodeView = (TextView) findViewById(R.id.payment_page_ucode_tv);
		productNameView = (TextView) findViewById(R.id.payment_page_product_name_tv);
		productTimeView = (TextView) findViewById(R.id.payment_page_product_name_time_tv);
		systemMsgView = (TextView) findViewById(R.id.payment_page_system_msg_tv);
		apkType=getIntent().getStringExtra("apkType");
		channelType=getIntent().getStringExtra("channelType");
		sessionId=getIntent().getStringExtra("JSESSIONID");
		loadUserInfo();
		loadPriceList();
	}
	
	public void loadUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The third argument is always "0".
				String userStr = MenuApi.getUserProfile(apkType, channelType,"0",sessionId);
				handler.obtainMessage(100, userStr).sendToTarget();
			}
		}).start();
	}

	public void showUserInfo(final String json) {
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObject= new JSONObject(json);
				// A reply with an "unlogined" key requests the profile again from a new thread,
				// and this repeats until a reply lacks that key.
				if(jsonObject.has("unlogined")){
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.i("TAG", "unlogined");
							loadUserInfo();
						}
					}).start();
				}else{
				User user = (User) JsonParser.fromJson3(json, User.class);
				String productName = user.getpName();
				String endTime = user.getpEndTime();
				if (!TextUtils.isEmpty(endTime)) {
					try {
						// days counts from now to the parsed end time and is saved under "days". A
						// parse failure skips only this step, so the labels below still show.
						days = DateUtils.daysBetween(new Date(),DateUtils.parseDateTime(endTime));
						SharedPrefs.put(this, "days", days);
					} catch (Exception e) {
						e.printStackTrace();
					}
					productNameView.setVisibility(View.VISIBLE);
					productTimeView.setVisibility(View.VISIBLE);
					productNameView.setText("购买产品：" + productName);
					productTimeView.setText("到期时间：" + endTime + " 止");
				} else {
					// With no end time, days is reset to 0 in preferences and both product labels
					// are hidden.
					days = 0;
					SharedPrefs.put(this, "days", days);
					productNameView.setVisibility(View.GONE);
					productTimeView.setVisibility(View.GONE);
					productNameView.setText("");
					productTimeView.setText("");
				}
				String uCode = user.getuCode();
				if (!TextUtils.isEmpty(uCode)) {
					deviceCodeView.setVisibility(View.VISIBLE);
					// Strips "MJ" and parses the rest as an int, so "MJ000123" shows as 123. A
					// non-numeric remainder throws, and the outer catch then skips the device info
					// line too.
					String ucode = "设备编号：" + Integer.parseInt(uCode.replace("MJ", ""));
					deviceCodeView.setText(Html.fromHtml(ucode));
				} else {
					deviceCodeView.setVisibility(View.GONE);
					deviceCodeView.setText("");
				}
				String deviceMsg = DeviceInfo.getBrand() + "/"+ DeviceInfo.getModel() + "/" + DeviceInfo.getAppVersionName(this);
				systemMsgView.setText("设备信息：" + deviceMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void loadPriceList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String productStr = MenuApi.getProductInfo(apkType,channelType);
				handler.sendMessage(handler.obtainMessage(200, productStr));
			}
		}).start();
	}

	private void showPriceList(String json) {
		if(!TextUtils.isEmpty(json)){
			try {
				// Each product row below gets its own inflated view, order helper and listeners,
				// all bound to that row's final locals.
				final SetPriceRes priceRes = JsonParser.fromJson3(json, SetPriceRes.class);
				Integer count = priceRes.getResult().size();
				for (int i = 0; i < count; i++) {
					View view = LayoutInflater.from(this).inflate(R.layout.item_product_pay,null);
					final ImageView productImage = (ImageView) view.findViewById(R.id.item_product_pay_product_iv);
					final ImageView qrCodeImage = (ImageView) view.findViewById(R.id.item_product_pay_qrcode_iv);
					final LinearLayout phoneLayout = (LinearLayout) view.findViewById(R.id.item_product_pay_phone_llayout);
					ImageView wxIcon = (ImageView) view.findViewById(R.id.item_product_pay_phone_llayout_wx_iv);
					ImageView aliIcon = (ImageView) view.findViewById(R.id.item_product_pay_phone_llayout_ali_iv);
					final SetPriceApk product = priceRes.getResult().get(i);
					final String deviceType=DeviceInfo.getDeviceType(this);
					loadImage(productImage,product.getV3_setprice_apk_user_center_picture());
					// The helper draws its QR code into this row's qrCodeImage, and a separate
					// instance per product keeps each product id apart.
					final PaymentOrderHelper orderHelper=new PaymentOrderHelper(this,null,qrCodeImage,product.getId(),apkType,channelType,sessionId);
					productImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override public void onFocusChange(View v,boolean hasFocus) {
								qrCodeImage.setVisibility(View.GONE);
								// Padding is read before the size and image changes and reapplied
								// after them, so the row keeps the same padding across focus
								// changes.
								int pl = v.getPaddingLeft();
								int pt = v.getPaddingTop();
								int pr = v.getPaddingRight();
								int pb = v.getPaddingBottom();
								if (hasFocus) {
									// Only a PAD on a channel containing "XY_" shows the QR code,
									// grows the image to 350 by 555 and requests an order on
									// focus. Every other case keeps the image at 350 by 250 with
									// no QR code.
									if(deviceType.equals("PAD")){
										if(!channelType.contains("XY_")){
											qrCodeImage.setVisibility(View.GONE);
											phoneLayout.setVisibility(View.GONE);
											Integer w= (int)getResources().getDimension(R.dimen.w_350);
											Integer h= (int)getResources().getDimension(R.dimen.h_250);
											RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(w,h);
											productImage.setLayoutParams(params);
										}else{
											qrCodeImage.setVisibility(View.VISIBLE);
											phoneLayout.setVisibility(View.GONE);
											Integer w= (int)getResources().getDimension(R.dimen.w_350);
											Integer h= (int)getResources().getDimension(R.dimen.h_555);
											RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(w,h);
											productImage.setLayoutParams(params);
											orderHelper.requestOrder();
										}
									}else{
										qrCodeImage.setVisibility(View.GONE);
										Integer w= (int)getResources().getDimension(R.dimen.w_350);
										Integer h= (int)getResources().getDimension(R.dimen.h_250);
										RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(w, h);
										productImage.setLayoutParams(params);
									}
									loadImage(productImage, product.getV3_setprice_apk_user_center_picture_focus());
								} else {
									qrCodeImage.setVisibility(View.GONE);
									phoneLayout.setVisibility(View.GONE);
									Integer w= (int)PaymentPageActivity.this.getResources().getDimension(R.dimen.w_350);
									Integer h= (int)PaymentPageActivity.this.getResources().getDimension(R.dimen.h_250);
									RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(w, h);
									productImage.setLayoutParams(params);
									loadImage(productImage, product.getV3_setprice_apk_user_center_picture());
								}
								v.setPadding(pl, pt, pr, pb);
							}
						});
					productImage.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								// A click requests an order on every device type, not only on
								// focus as for XY_ channels on a PAD.
								orderHelper.requestOrder();
							}
						});
					if (i == 0) {
						// The first row takes focus so D-pad navigation starts on it.
						productImage.requestFocus();
					}
					productContainer.addView(view);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled only when both codes equal RESULT_CODE, the value the child payment screens
		// return; the back extra then becomes this.resultCode.
		if(requestCode==RESULT_CODE&&resultCode==RESULT_CODE){
			this.resultCode = data.getExtras().getInt("back");
			if(this.resultCode==-1){
				// Success reloads the profile so the expiry date and days reflect the purchase.
				loadUserInfo();
				Toast.makeText(this, "支付成功!!", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, "支付失败！！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
	    Bundle bundle=new Bundle();
	    // Passes 0 if no child payment result arrived, or else the last one received.
	    bundle.putInt("back",resultCode);
	    intent.putExtras(bundle);
	    setResult(RESULT_CODE,intent);
	    // finish is called directly instead of super.onBackPressed.
	    finish();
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
