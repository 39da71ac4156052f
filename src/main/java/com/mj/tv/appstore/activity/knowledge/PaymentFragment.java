/*
 * Payment page that fetches the user's profile and the product price list on background threads
 * and renders them through a handler, with code 100 for the profile and 200 for the prices. The
 * profile gives the device code, product name and expiry date; the days left until expiry are also
 * saved in shared preferences under "days". Each price becomes a focusable card. Focus swaps the
 * card's image and size, and on PAD devices in channels containing "XY_" it also shows a QR image
 * and requests an order; a click requests an order on every device. A pay result reloads the
 * profile on success, and onBackPressed hands the last result back to the activity before
 * finishing it.
 */
package com.mj.tv.appstore.activity.knowledge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.mj.payment.device.JsonParser;
import com.mj.payment.device.PaymentOrderHelper;
import com.mj.payment.manager.util.SharedPrefs;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.DateUtils;
import com.mj.tv.appstore.util.DeviceInfo;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 缴费页面
 */
public class PaymentFragment extends BaseFragment {


    /**
     * Used both as the request code and as the expected result code of a payment.
     */
    public static final Integer REQUEST_PAY = 1866;
    public static final Integer REQUEST_LOGIN = 1000;
    public static final Integer REQUEST_REFRESH = 1001;

    private ImageView backBtn;

    private LinearLayout productContainer;
    private TextView ucodeView;
    private TextView productNameView;
    private TextView productTimeView;
    private TextView systemMsgView;

    /**
     * Last "back" value from a payment result, 0 until one arrives; onBackPressed returns it to
     * the activity.
     */
    public Integer backResult = 0;

    /**
     * Indexes the fragment manager's fragment list for the order helper and is the base of each
     * card's focus-up id.
     */
    private Integer position = 0;
    /**
     * Days from now until the product expires, 0 when the profile has no end time.
     */
    private Integer days = 0;

    private String apkType = "";
    private String channelType = "";
    private String sessionId = "";
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String result1 = (String) msg.obj;
                    showUserInfo(result1);
                    break;
                case 200:
                    String result2 = (String) msg.obj;
                    showPriceList(result2);
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_page;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
            sessionId = getArguments().getString("JSESSIONID");
        }

        backBtn = (ImageView) view.findViewById(R.id.fragment_payment_back_btn_iv);
        productContainer = (LinearLayout) view.findViewById(R.id.fragment_payment_hsv_llayout);
        ucodeView = (TextView) view.findViewById(R.id.fragment_payment_page_ucode_tv);
        productNameView = (TextView) view.findViewById(R.id.fragment_payment_page_product_name_tv);
        productTimeView = (TextView) view.findViewById(R.id.fragment_payment_page_product_name_time_tv);
        systemMsgView = (TextView) view.findViewById(R.id.fragment_payment_page_system_msg_tv);
        // The two loads run at once and do not depend on each other.
        loadUserInfo();
        loadPriceList();
    }

    /**
     * 获取用户的信息（设备编号,到期时间）
     */
    public void loadUserInfo() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MenuApi.getUserProfile(apkType, channelType, "0", sessionId);
                handler.obtainMessage(100, result).sendToTarget();
            }
        }).start();
    }

    public void showUserInfo(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A reply with "unlogined" starts another profile request at once, with no delay
                // or limit, for as long as replies keep that key; the rest of this method is
                // skipped for that reply.
                if (jsonObject.has("unlogined")) {
                    // 未登录时重新获取用户信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("TAG", "unlogined");
                            loadUserInfo();
                        }
                    }).start();
                    return;
                }
                User userAllInfo = (User) JsonParser.fromJson3(result, User.class);
                String productName = userAllInfo.getpName();
                String productEndTime = userAllInfo.getpEndTime();
                if (!TextUtils.isEmpty(productEndTime)) {
                    try {
                        // If the date can't be parsed, days keeps its previous value and is not
                        // saved, but the name and end time are still shown.
                        days = DateUtils.daysBetween(new Date(), DateUtils.parseDateTime(productEndTime));
                        SharedPrefs.put(mActivity, "days", days);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    productNameView.setVisibility(View.VISIBLE);
                    productTimeView.setVisibility(View.VISIBLE);
                    productNameView.setText("购买产品：" + productName);
                    productTimeView.setText("到期时间：" + productEndTime + " 止");
                } else {
                    // With no end time, 0 days is saved and both product lines are hidden and
                    // cleared.
                    days = 0;
                    SharedPrefs.put(mActivity, "days", days);
                    productNameView.setVisibility(View.GONE);
                    productTimeView.setVisibility(View.GONE);
                    productNameView.setText("");
                    productTimeView.setText("");
                }

                String ucode = userAllInfo.getuCode();
                if (!TextUtils.isEmpty(ucode)) {
                    ucodeView.setVisibility(View.VISIBLE);
                    // The code is shown as a number after "MJ" is removed, so leading zeros drop:
                    // "MJ00123" shows as 123. A remainder that isn't an int throws, leaving the
                    // view visible with its old text and skipping the device info below.
                    String ucodeDigits = ucode.replace("MJ", "");
                    int ucodeNumber = Integer.parseInt(ucodeDigits);
                    String ucode2display = "设备编号：" + ucodeNumber;
                    ucodeView.setText(Html.fromHtml(ucode2display));
                } else {
                    ucodeView.setVisibility(View.GONE);
                    ucodeView.setText("");
                }
                String brand = DeviceInfo.getBrand();
                String model = DeviceInfo.getModel();
                String appVersionName = DeviceInfo.getAppVersionName(mActivity);
                // Brand, model and app version joined with slashes.
                String deviceinfo = "" + brand + "/" + model + "/" + appVersionName;
                systemMsgView.setText("设备信息：" + deviceinfo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取价目表
     */
    private void loadPriceList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MenuApi.getProductInfo(apkType, channelType);
                handler.sendMessage(handler.obtainMessage(200, result));
            }
        }).start();
    }


    private void showPriceList(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                SetPriceRes setPriceRes = JsonParser.fromJson3(result, SetPriceRes.class);
                // A reply without a result list throws here and is caught below, drawing no cards.
                final Integer size = setPriceRes.getResult().size();
                // Old cards are cleared first so a reload doesn't add duplicates.
                productContainer.removeAllViews();
                for (int i = 0; i < size; i++) {
                    View view = LayoutInflater.from(mActivity).inflate(com.mj.payment.R.layout.item_product_pay, null);
                    final ImageView productIv = (ImageView) view.findViewById(com.mj.payment.R.id.item_product_pay_product_iv);
                    final ImageView qrcodeIv = (ImageView) view.findViewById(com.mj.payment.R.id.item_product_pay_qrcode_iv);
                    final SetPriceApk priceApk = setPriceRes.getResult().get(i);
                    final String deviceType = DeviceInfo.getDeviceType(mActivity);
                    loadImage(productIv, priceApk.getV3_setprice_apk_user_center_picture());
                    // Moving focus up from a card goes to the view whose id is the fragment
                    // position plus a fixed offset.
                    productIv.setNextFocusUpId(position + 0x00011111);
                    List<Fragment> fragments = getFragmentManager().getFragments();
                    // position must be a valid index into the fragment manager's list; otherwise
                    // get throws, and the catch below leaves only the cards already added.
                    final PaymentOrderHelper orderHelper = new PaymentOrderHelper(mActivity, fragments.get(position), qrcodeIv, priceApk.getId(),
                            apkType, channelType, sessionId);

                    // Padding is read before the size and image change and reapplied at the end,
                    // so it is the same after each swap.
                    productIv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            qrcodeIv.setVisibility(View.GONE);
                            int paddingLeft = v.getPaddingLeft();
                            int paddingTop = v.getPaddingTop();
                            int paddingRight = v.getPaddingRight();
                            int paddingBottom = v.getPaddingBottom();
                            if (hasFocus) {
                                // Only a PAD device in a channel containing "XY_" gets the taller
                                // 350×555 card, the visible QR image and an order request on
                                // focus; every other focused or unfocused card is 350×250 with the
                                // QR image hidden.
                                if (deviceType.equals("PAD")) {
                                    if (!channelType.contains("XY_")) {
                                        qrcodeIv.setVisibility(View.GONE);
                                        Integer w_350 = (int) mActivity.getResources().getDimension(com.mj.payment.R.dimen.w_350);
                                        Integer h_250 = (int) mActivity.getResources().getDimension(com.mj.payment.R.dimen.h_250);
                                        //父容器为什么布局,就用什么布局的LayoutParams
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w_350, h_250);
                                        productIv.setLayoutParams(layoutParams);
                                    } else {
                                        qrcodeIv.setVisibility(View.VISIBLE);
                                        Integer w_350 = (int) mActivity.getResources().getDimension(com.mj.payment.R.dimen.w_350);
                                        Integer h_555 = (int) mActivity.getResources().getDimension(com.mj.payment.R.dimen.h_555);
                                        //父容器为什么布局,就用什么布局的LayoutParams
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w_350, h_555);
                                        productIv.setLayoutParams(layoutParams);
                                        orderHelper.requestOrder();
                                    }
                                } else {
                                    qrcodeIv.setVisibility(View.GONE);
                                    Integer w_350 = (int) mActivity.getResources().getDimension(com.mj.payment.R.dimen.w_350);
                                    Integer h_250 = (int) mActivity.getResources().getDimension(com.mj.payment.R.dimen.h_250);
                                    //父容器为什么布局,就用什么布局的LayoutParams
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w_350, h_250);
                                    productIv.setLayoutParams(layoutParams);
                                }
                                // The focus image is loaded after the card has been resized.
                                loadImage(productIv, priceApk.getV3_setprice_apk_user_center_picture_focus());
                            } else {

                                qrcodeIv.setVisibility(View.GONE);
                                Integer w_350 = (int) mActivity.getResources().getDimension(com.mj.payment.R.dimen.w_350);
                                Integer h_250 = (int) mActivity.getResources().getDimension(com.mj.payment.R.dimen.h_250);
                                //父容器为什么布局,就用什么布局的LayoutParams
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w_350, h_250);
                                productIv.setLayoutParams(layoutParams);

                                loadImage(productIv, priceApk.getV3_setprice_apk_user_center_picture());
                            }
                            v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        }
                    });
                    productIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderHelper.requestOrder();
                        }
                    });
                    productContainer.addView(view);
                    // The first card takes focus, which fires the focus listener above for it.
                    if (i == 0) {
                        productIv.requestFocus();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies whose request code and result code both equal REQUEST_PAY are handled; the
        // Integer constant is unboxed for the comparison.
        if (requestCode == REQUEST_PAY && resultCode == REQUEST_PAY) {
            backResult = data.getExtras().getInt("back");
            // -1 means the payment went through, so the profile is reloaded to show the new
            // expiry; any other value shows the failure toast.
            if (backResult == -1) {
                loadUserInfo();
                Toast.makeText(mActivity, "支付成功!!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, "支付失败！！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the last payment result to the activity under "back", with REQUEST_PAY as the result
     * code, then finishes the activity; if no payment result has arrived, the value sent is 0.
     */
    public void onBackPressed() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("back", backResult);
        data.putExtras(bundle);
        mActivity.setResult(REQUEST_PAY, data);
        mActivity.finish();
    }
}
