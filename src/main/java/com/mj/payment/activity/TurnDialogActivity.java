/*
 * Shows one of several lottery dialogs, picked by the "pageType" extra: no draws left, rules,
 * waiting ("click") or winning. Each instance stores itself in the static currentInstance so that
 * TurnActivity can finish it, and onDestroy clears that reference. The winning page loads the
 * prize image, and depending on the prize level it either fetches a QR code on a worker thread,
 * with the result posted to the handler, or shows validity dates computed from the start time. The
 * back key does not close the dialog.
 */
package com.mj.payment.activity;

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
import com.mj.payment.R;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.util.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹框显示页面，包含获取抽奖次数弹框、规则弹框、等待弹框、中奖（未中奖）弹框
 * 
 */
public class TurnDialogActivity extends BaseActivity {
	private String pageType = "";// 页面类型，分为获取抽奖次数弹框，规则弹框，等待弹框，中奖（未中奖）弹框
	/**
	 * Holds the most recently created instance. onDestroy clears it only when it still points to
	 * that instance, so a finishing older dialog cannot drop a newer one's reference.
	 */
	public static Activity currentInstance;
	private boolean isFree = false;
	private RelativeLayout turnLayout;
	private String apkType = null;
	private String channelType = null;
	private String sessionId = null;
	private String packageName = null;
	private String days = "";
	private String uCode = "";

	private String startTime;
	private String activityId;
	private Integer activityListIdValue;
	private String prizeImgUrl;
	private String prizeLevel;

	private ImageView bgImage;
	private ImageView closeButton;
	private ImageView getNumButton;
	private LinearLayout winningPanel;
	private ImageView winningImage;
	private LinearLayout virtualGiftsLayout;
	private LinearLayout giftsLayout;
	private TextView startTimeText;// 虚拟奖品开始时间
	private TextView endTimeText;// 虚拟奖品结束时间
	private ImageView qrCodeImage;// 领奖二维码图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_dialog);
		// Registered first, so the wheel screen can close this dialog as soon as it exists.
		currentInstance = this;
		isFree = getIntent().getBooleanExtra("isFree", false);
		pageType = getIntent().getStringExtra("pageType");
		startTime = getIntent().getStringExtra("start_time");
		activityId = getIntent().getStringExtra("activityId");
		apkType = getIntent().getStringExtra("apkType");
		channelType = getIntent().getStringExtra("channelType");
		sessionId = getIntent().getStringExtra("JSESSIONID");// 用户sessionID
		packageName = getIntent().getStringExtra("packageName");
		days = getIntent().getStringExtra("days");
		uCode = getIntent().getStringExtra("uCode");

		turnLayout = (RelativeLayout) findViewById(R.id.turn_act_rv_lLayout);
		bgImage = (ImageView) findViewById(R.id.iv_act_turn_bg);
		closeButton = (ImageView) findViewById(R.id.iv_act_turn_x);
		getNumButton = (ImageView) findViewById(R.id.iv_turn_get_num_btn_act);
		winningPanel = (LinearLayout) findViewById(R.id.winning_llayout);
		winningImage = (ImageView) findViewById(R.id.iv_act_turn_winning_img);
		virtualGiftsLayout = (LinearLayout) findViewById(R.id.winnint_vcirtual_llayout);
		startTimeText = (TextView) findViewById(R.id.tv_act_starttime);
		endTimeText = (TextView) findViewById(R.id.tv_act_endtime);
		giftsLayout = (LinearLayout) findViewById(R.id.winnint_gifts_llayout);
		qrCodeImage = (ImageView) findViewById(R.id.iv_act_qrcode);

		// The get-draws button appears only on the "null_num" page and only when the draw is not
		// free.
		if (!isFree && TextUtils.equals("null_num", pageType)) {
			getNumButton.setVisibility(View.VISIBLE);// 显示获取抽奖次数按钮
			getNumButton.setFocusable(true);// 设置默认焦点
		}
		// On the waiting page the content layout is hidden, leaving an empty overlay.
		if (TextUtils.equals("click", pageType)) {
			turnLayout.setVisibility(View.GONE);
		}

		if (TextUtils.equals("null_num", pageType)) {
			bgImage.setBackgroundResource(R.drawable.turn_lottery_num_null);
		} else if (TextUtils.equals("rule", pageType)) {
			bgImage.setBackgroundResource(R.drawable.turn_rule);
		} else if (TextUtils.equals("winning", pageType)) {
			turnLayout.setVisibility(View.VISIBLE);
			bgImage.setBackgroundResource(R.drawable.turn_winning_bg);

			// 中奖名单列表id以字符串传入，非数字时按0处理
			activityListIdValue = 0;
			String listId = getIntent().getStringExtra("activityListId");
			if (!TextUtils.isEmpty(listId)) {
				try {
					activityListIdValue = Integer.valueOf(listId.trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			prizeImgUrl = getIntent().getStringExtra("prize_img_url");
			prizeLevel = getIntent().getStringExtra("prize_level");
			winningPanel.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_300),
					(int) getResources().getDimension(R.dimen.h_280));
			winningImage.setLayoutParams(lp);
			Glide.with(TurnDialogActivity.this).load(prizeImgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(winningImage);

			// Levels 1, 2 and 5 show the gifts panel and request a QR code for it.
			if (TextUtils.equals("1", prizeLevel) || TextUtils.equals("2", prizeLevel)
					|| TextUtils.equals("5", prizeLevel)) {// 显示领奖二维码
				giftsLayout.setVisibility(View.VISIBLE);
				requestQrCode();
			} else if (TextUtils.equals("3", prizeLevel) || TextUtils.equals("4", prizeLevel)) {// 显示虚拟奖品的使用时间
				// The end date is the start date plus 31 days, or plus 365 days for level 3. Both
				// dates use the yyyy-MM-dd pattern.
				Date formatDate = DateUtils.parseDate(startTime, "yyyy-MM-dd");
				String endTime = DateUtils.addDaysAndFormat(formatDate, 31, "yyyy-MM-dd");
				if (TextUtils.equals("3", prizeLevel)) {// 有效使用365天
					endTime = DateUtils.addDaysAndFormat(formatDate, 365, "yyyy-MM-dd");
				}
				virtualGiftsLayout.setVisibility(View.VISIBLE);
				startTimeText.setText("" + startTime);
				endTimeText.setText("" + endTime);
			}
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens payment without waiting for a result, then closes this dialog.
		getNumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TurnDialogActivity.this, PaymentPageActivity.class);
				intent.putExtra("apkType", apkType);
				intent.putExtra("channelType", channelType);
				intent.putExtra("JSESSIONID", sessionId);
				intent.putExtra("number", 0);
				intent.putExtra("packageName", packageName);
				intent.putExtra("days", days);
				intent.putExtra("isOpenPayment", true);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Runs on a worker thread because createQrCode is a network call. It sends the parsed list id,
	 * which is 0 when parsing failed.
	 */
	private void requestQrCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String responseStr = MenuApi.createQrCode(activityId, uCode, "", activityListIdValue,
						sessionId);
				// Delivers the response to the main-thread handler as message 1.
				handler.obtainMessage(1, responseStr).sendToTarget();
			}
		}).start();
	}

	private void showQrCode(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				// Only the code "0000" loads the QR image. Any other code, or unparseable JSON,
				// leaves the image empty.
				String code = json.optString("code");
				if ("0000".equals(code)) {
					String qrCodeUrl = json.optString("oneqr_code_url");
					Glide.with(TurnDialogActivity.this).load(qrCodeUrl).diskCacheStrategy(DiskCacheStrategy
							.SOURCE).into(qrCodeImage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				showQrCode(result);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if no newer dialog has replaced it.
		if (currentInstance == this) {
			currentInstance = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the dialog closes through its buttons or when the wheel screen
		// finishes it. Other keys return false unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

}
