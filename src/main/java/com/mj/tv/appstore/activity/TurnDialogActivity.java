/*
 * Shows a dialog-like screen whose content depends on the "pageType" extra. It picks a background
 * for the "null_num", "rule" or "winning" type, and only the winning type shows prize details. For
 * a win it loads the prize image and then, by prize level, either requests a QR code or shows a
 * validity period computed from the start date. The QR request runs on a worker thread and passes
 * the raw JSON to the main-thread handler, which parses it and loads the code image. Back is
 * consumed, so the screen closes only through the close image or the button that opens the payment
 * page.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.activity.PaymentPageActivity;
import com.mj.payment.manager.util.SharedPrefs;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnDialogActivity extends BaseActivity {

    private RelativeLayout turnActLayout;
    private ImageView backgroundImage;
    private ImageView closeImage;
    private ImageView getNumButton;
    private LinearLayout winningLayout;
    private ImageView winningImage;
    private LinearLayout virtualLayout;
    private LinearLayout giftsLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private ImageView qrCodeImage;

    private String prizeImageUrl;
    private String prizeLevel;

    /**
     * Parsed from a string extra on the winning page only, then sent with the QR code request.
     */
    private Integer activityListId;

    /**
     * Together with a "null_num" page type, false here makes the payment button appear.
     */
    private boolean isFree = false;

    private String apkType = null;
    private String channelType = null;

    /**
     * Compared with "null_num", "click", "rule" and "winning". A missing extra becomes null, which
     * matches none of them and leaves the default layout and background.
     */
    private String pageType = "";

    /**
     * Expected in "yyyy-MM-dd" form, because prize levels 3 and 4 parse it with that pattern.
     */
    private String startTime;

    private String activityId;

    /**
     * Holds the most recently created instance; it is assigned in onCreate.
     */
    public static Activity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_dialog);
        activityInstance = this;

        // The extras are read before any view work so that the branches below can depend on them.
        isFree = getIntent().getBooleanExtra("isFree", false);
        pageType = getIntent().getStringExtra("pageType");
        startTime = getIntent().getStringExtra("start_time");
        activityId = getIntent().getStringExtra("activityId");


        // Both default to an empty string and are only forwarded to the payment page.
        apkType = (String) SharedPrefs.get(this, "apk_type", "");
        channelType = (String) SharedPrefs.get(this, "channel_type", "");

        turnActLayout = (RelativeLayout) findViewById(R.id.turn_act_rv_lLayout);
        backgroundImage = (ImageView) findViewById(R.id.iv_act_turn_bg);
        closeImage = (ImageView) findViewById(R.id.iv_act_turn_x);
        getNumButton = (ImageView) findViewById(R.id.iv_turn_get_num_btn_act);
        winningLayout = (LinearLayout) findViewById(R.id.winning_llayout);
        winningImage = (ImageView) findViewById(R.id.iv_act_turn_winning_img);
        virtualLayout = (LinearLayout) findViewById(R.id.winnint_vcirtual_llayout);
        startTimeText = (TextView) findViewById(R.id.tv_act_starttime);
        endTimeText = (TextView) findViewById(R.id.tv_act_endtime);
        giftsLayout = (LinearLayout) findViewById(R.id.winnint_gifts_llayout);
        qrCodeImage = (ImageView) findViewById(R.id.iv_act_qrcode);


        // The button is shown only for a non-free "null_num" page, and is made focusable so the
        // remote can reach it.
        if (!isFree && TextUtils.equals("null_num", pageType)) {
            getNumButton.setVisibility(View.VISIBLE);
            getNumButton.setFocusable(true);
        }

        // "click" hides the whole prize layout; the "winning" branch below sets it visible again.
        if (TextUtils.equals("click", pageType)) {
            turnActLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals("null_num", pageType)) {
            backgroundImage.setBackgroundResource(R.drawable.turn_lottery_num_null);
        } else if (TextUtils.equals("rule", pageType)) {
            backgroundImage.setBackgroundResource(R.drawable.turn_rule);
        } else if (TextUtils.equals("winning", pageType)) {
            turnActLayout.setVisibility(View.VISIBLE);
            backgroundImage.setBackgroundResource(R.drawable.turn_winning_bg);
            activityListId = Integer.valueOf(getIntent().getStringExtra("activityListId"));
            prizeImageUrl = getIntent().getStringExtra("prize_img_url");
            prizeLevel = getIntent().getStringExtra("prize_level");
            winningLayout.setVisibility(View.VISIBLE);
            // The prize image gets a fixed size from the w_300 and h_280 dimensions before Glide
            // loads into it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_300),
                    (int) getResources().getDimension(R.dimen.h_280));
            winningImage.setLayoutParams(params);
            Glide.with(this).load(prizeImageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(winningImage);
            // Levels 1, 2 and 5 show the gifts layout and start the QR request. Levels 3 and 4
            // show a date range. Any other level shows only the prize image.
            if (TextUtils.equals("1", prizeLevel) || TextUtils.equals("2", prizeLevel) || TextUtils.equals("5", prizeLevel)) {
                giftsLayout.setVisibility(View.VISIBLE);
                loadQrCode();
            } else if (TextUtils.equals("3", prizeLevel) || TextUtils.equals("4", prizeLevel)) {
                // The end date is the start plus 31 days by default, replaced by start plus 365
                // days for level 3, so level 4 keeps the 31-day period.
                Date date = DateUtils.parseDate(startTime, "yyyy-MM-dd");
                String endDate = DateUtils.addDaysAndFormat(date, 31, "yyyy-MM-dd");
                if (TextUtils.equals("3", prizeLevel)) {
                    endDate = DateUtils.addDaysAndFormat(date, 365, "yyyy-MM-dd");
                }
                virtualLayout.setVisibility(View.VISIBLE);
                startTimeText.setText("" + startTime);
                endTimeText.setText("" + endDate);
            }
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the payment page with number 0 and the stored "days" value turned into a string.
        // This screen then finishes so it does not remain behind the payment page.
        getNumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TurnDialogActivity.this, PaymentPageActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", session.getAuthority());
                intent.putExtra("number", 0);
                intent.putExtra("packageName", (String) SharedPrefs.get(TurnDialogActivity.this, "packageName", ""));
                intent.putExtra("days", "" + SharedPrefs.get(TurnDialogActivity.this, "days", 0));
                intent.putExtra("isOpenPayment", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The MenuApi call runs off the main thread. Its string result is posted as message 1 to
     * handler, so the image is loaded on the thread that owns the views.
     */
    private void loadQrCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = MenuApi.createQrCode(activityId, (String) SharedPrefs.get(TurnDialogActivity.this, "uCode", ""), ""
                        , activityListId, session.getAuthority());

                handler.obtainMessage(1, json).sendToTarget();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String json = (String) msg.obj;
                showQrCode(json);
            }
        }
    };

    /**
     * An empty response is ignored. Only code "0000" loads "oneqr_code_url"; any other code leaves
     * the QR image unchanged, and malformed JSON is only logged.
     */
    private void showQrCode(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if ("0000".equals(jsonObject.optString("code"))) {
                    Glide.with(this)
                            .load(jsonObject.optString("oneqr_code_url"))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(qrCodeImage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
