/*
 * Runs the lottery wheel screen. It fetches the user's draw counts on a worker thread and posts
 * the response to the main-thread handler, which parses it and updates the count label. Tapping
 * the pointer either opens a "no draws left" dialog or opens a "click" waiting dialog and requests
 * a draw. parseDrawResult plays the prize GIF once and posts message 2 after the animation ends,
 * which closes the waiting dialog through TurnDialogActivity.currentInstance and opens the winning
 * dialog with the prize fields that parseDrawResult stored. A finished payment refreshes the
 * counts.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.mj.payment.R;
import com.mj.sdk.api.MenuApi;
import com.mj.sdk.constant.RequestCodes;

import org.json.JSONObject;

/**
 * 大转盘页面
 * 
 */
public class TurnActivity extends BaseActivity {
	/**
	 * Copied from the info response and forwarded to the "null_num" dialog, where true hides that
	 * dialog's get-draws button.
	 */
	private boolean isFree = false;
	private Integer lotteryTotalNum = 0;// 用户可抽奖的总次数
	/**
	 * Updated by both parse methods; the pointer click branches on whether it is exactly 0.
	 */
	private Integer lotteryRemainNum = 0;// 用户剩余可抽奖的次数
	private String apkType;
	private String channelType;
	private String sessionId;
	private String paymentDone = "false";// 是否有支付完成操作，当支付完成后，值为true
	
	private LinearLayout layoutBg;// 背景布局
	private TextView lotteryNumText;// 现有抽奖次数
	private ImageView ruleButton;// 查看规则按钮
	private ImageView getNumButton;// 获取抽奖次数按钮
	private ImageView turnImage;// 转盘图片
	private ImageView pointerImage;// 指针图片
	/**
	 * Passed to the winning dialog, which parses it as yyyy-MM-dd to compute prize validity dates.
	 */
	private String startTime;// 活动开启时间
	/**
	 * Set by parseDrawResult and read by handler case 2. A response that lacks a key leaves the
	 * value from the previous draw in place.
	 */
	private String activityListId;// 中奖名单列表id
	private String dynamicPicUrl;// 动态奖品图片路径
	private String staticPicUrl;// 静态奖品图片路径
	private String activityId;// 活动id
	private String prizeLevel;// 奖品等级
    private String uCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn);
		apkType = getIntent().getStringExtra("apkType");
        channelType = getIntent().getStringExtra("channelType");
        sessionId = getIntent().getStringExtra("JSESSIONID");// 用户sessionID
        uCode = getIntent().getStringExtra("uCode");

		lotteryNumText = (TextView) findViewById(R.id.act_tv_turn_lottery_num);
		layoutBg = (LinearLayout) findViewById(R.id.act_turn_llayout_bg);

		// Missing extras default to 0, so the default background stays. turn_bg is used only when
		// both bounds are met: 2048x1536 qualifies, while 1920x1080 keeps app_new_bg.
		Integer width = getIntent().getIntExtra("width",0);
		Integer height = getIntent().getIntExtra("height",0);
		layoutBg.setBackgroundResource(R.drawable.app_new_bg);
		if (width >= 2048 && height >= 1536) {
			layoutBg.setBackgroundResource(R.drawable.turn_bg);
		} 
		ruleButton = (ImageView) findViewById(R.id.act_iv_turn_rule_btn);
		getNumButton = (ImageView) findViewById(R.id.act_iv_turn_get_num_btn);
		// One LayoutParams instance gives both buttons the same fixed size taken from dimension
		// resources.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_200),
				(int) getResources().getDimension(R.dimen.h_100));
		ruleButton.setLayoutParams(lp);
		getNumButton.setLayoutParams(lp);
		turnImage = (ImageView) findViewById(R.id.act_iv_turn_turn);
		pointerImage = (ImageView) findViewById(R.id.act_iv_pointer_image);
		// A separate ButtonListener is created for each view, and each one dispatches on the
		// clicked view's id.
		ruleButton.setOnClickListener(new ButtonListener());
		getNumButton.setOnClickListener(new ButtonListener());
		pointerImage.setOnClickListener(new ButtonListener());
		
		// Swaps the pointer artwork between the focused and unfocused drawables, which shows the
		// focus state.
		pointerImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pointerImage.setVisibility(View.VISIBLE);
				if (!hasFocus){
					Glide.with(TurnActivity.this).load(R.drawable.turn_pointer_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pointerImage);
				} else{
					Glide.with(TurnActivity.this).load(R.drawable.turn_pointer_default_focus).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pointerImage);
				}
			}
		});
		
		loadTurnInfo();// 初始化页面
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a payment request whose result extras carry back == -1 triggers a refresh of the
		// draw count.
		if (requestCode == RequestCodes.REQUEST_CODE_PAYMENT && data.getExtras().getInt("back") == -1) {
			paymentDone = "true";
			loadTurnInfo();// 刷新页面数据(抽奖次数)
		}
	}

	/**
	 * 获取大转盘抽奖信息
	 */
	public void loadTurnInfo() {
		// The network call runs on a worker thread. The result is handed to the handler because
		// the views may only be touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String responseStr = MenuApi.getGameData(apkType, channelType, sessionId);
                handler.sendMessage(handler.obtainMessage(1, responseStr));
			}
		}).start();
	}

	/**
	 * 处理大转盘信息
	 * 
	 * @param result
	 *            接口返回值
	 */
	public void parseTurnInfo(String result) {
		// An empty or null response returns at once and leaves the previous counts and label
		// unchanged.
		if (TextUtils.isEmpty(result))
			return;
		try {
			JSONObject json = new JSONObject(result);
			// Each key is optional. A missing key keeps the field's current value.
			if (json.has("isFree"))
				isFree = json.getBoolean("isFree");
			if (json.has("lotteryTotalNum"))
				lotteryTotalNum = json.getInt("lotteryTotalNum");
			if (json.has("lotteryRemainNum"))
				lotteryRemainNum = json.getInt("lotteryRemainNum");
			if (json.has("start_time"))
				startTime = json.getString("start_time");
			// The label shows the remaining draws, not the total.
			lotteryNumText.setText("" + lotteryRemainNum);// 抽奖次数

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求抽奖操作
	 */
	public void requestDraw() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String responseStr = MenuApi.getLottery(apkType, channelType, sessionId);
				handler.sendMessage(handler.obtainMessage(3, responseStr));
			}
		}).start();
	}

	/**
	 * 解析并显示抽奖结果
	 * 
	 * @param result
	 *            抽奖结果
	 */
	public void parseDrawResult(String result) {
		if (TextUtils.isEmpty(result)) {
			closeWaitingDialog();// 请求失败时等待弹框可能尚未打开
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// This key is required: getInt throws if it is absent, and the catch below then closes
			// the waiting dialog.
			lotteryRemainNum = json.getInt("lotteryRemainNum");
			lotteryNumText.setText("" + lotteryRemainNum);// 抽奖次数
			if (json.has("prize_level")) {
				prizeLevel = json.getString("prize_level");
			}
			if (json.has("activityListId"))
				activityListId = json.getString("activityListId");
			if (json.has("dynamic_pic")) {
				dynamicPicUrl = json.getString("dynamic_pic");
                // Loads the draw animation into the wheel image. The listener times the result
                // display to the animation.
                Glide.with(this).load(dynamicPicUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						// The cast assumes the dynamic picture decodes as an animated GIF.
						GifDrawable gifDrawable = (GifDrawable) resource;
                        GifDecoder gifDecoder = gifDrawable.getDecoder();
						// 累加每一帧的时长，动画播放完后再显示结果
						Integer duration = 0;
						// Sums every frame delay. For example, three frames of 100, 200 and 300 ms
						// give 600 ms before message 2 fires.
						for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
							duration += gifDecoder.getDelay(i);
						}
						handler.sendEmptyMessageDelayed(2, duration);
						return false;
					}

					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						handler.sendEmptyMessage(2);// 动画加载失败，直接展示结果
						return false;
					}
				}).into(new GlideDrawableImageViewTarget(turnImage, 1));
				// Keeps the wheel image from taking clicks while the animation plays.
				turnImage.setClickable(false);
			} else {// 没有奖品（次数已用完）
				// Without an animation no result dialog follows, so only the waiting dialog is
				// closed.
				closeWaitingDialog();
			}
			// These keys are read after the load starts but before case 2 can run. This method
			// runs on the main thread, so even a callback fired right away only queues message 2
			// for later.
			if (json.has("static_pic")) {
				staticPicUrl = json.getString("static_pic");
			}
			if (json.has("activityId")) {
				activityId = json.getString("activityId");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			closeWaitingDialog();
		}
	}

	// 关闭等待弹框（若已打开）
	private void closeWaitingDialog() {
		// The reference is null when no dialog instance is alive, so the finish call is skipped.
		if (TurnDialogActivity.currentInstance != null)
			TurnDialogActivity.currentInstance.finish();
	}

    /**
     * Created without an explicit looper during construction, so messages are handled on the main
     * thread. It dispatches by message code: 1 for the info response, 2 to show the result after
     * the animation, 3 for the draw response.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String responseStr = (String) msg.obj;
				parseTurnInfo(responseStr);
				break;
			case 2:
				// Restores the pointer so the next draw can be started.
				pointerImage.setVisibility(View.VISIBLE);
				pointerImage.setClickable(true);
				// Closes the waiting "click" dialog opened by the pointer click.
				TurnDialogActivity.currentInstance.finish();
				// Prize levels 7 and 8 show a toast and open no winning dialog.
				if (TextUtils.equals("7", prizeLevel) || TextUtils.equals("8", prizeLevel)) {
					Toast.makeText(TurnActivity.this, "", Toast.LENGTH_LONG).show();
					return;
				}
				// The winning dialog receives the prize data stored by parseDrawResult and the
				// start time from parseTurnInfo.
				Intent intent = new Intent(TurnActivity.this, TurnDialogActivity.class);
				intent.putExtra("pageType", "winning");
				intent.putExtra("prize_level", prizeLevel);
				intent.putExtra("prize_img_url", staticPicUrl);
				intent.putExtra("start_time", startTime);
				intent.putExtra("activityListId", activityListId);/*中奖者在列表中的id*/
				intent.putExtra("activityId", activityId);/*活动id*/
				putContextExtras(intent);
				startActivity(intent);
				break;
			case 3:
				String resultStr = (String) msg.obj;
				parseDrawResult(resultStr);
				break;
			}
		}
	};

	/** The context the dialogs' buttons hand on to the payment page. */
	private void putContextExtras(Intent intent) {
		intent.putExtra("apkType", apkType);
		intent.putExtra("channelType", channelType);
		intent.putExtra("JSESSIONID", sessionId);
		intent.putExtra("packageName", getIntent().getStringExtra("packageName"));
		intent.putExtra("days", getIntent().getStringExtra("days"));
		intent.putExtra("uCode", uCode);
	}

	/**
	 * 按钮点击事件监听器
	 */
	public class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the rule dialog with the session context it forwards to payment.
			if (v.getId() == R.id.act_iv_turn_rule_btn) {
				Intent intent = new Intent(TurnActivity.this, TurnDialogActivity.class);
                intent.putExtra("pageType", "rule");
				intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", sessionId);
                intent.putExtra("number", 0);
                intent.putExtra("packageName", getIntent().getStringExtra("packageName"));
				intent.putExtra("days", getIntent().getStringExtra("days"));
				intent.putExtra("uCode", uCode);
				startActivity(intent);
			} else if (v.getId() == R.id.act_iv_turn_get_num_btn) {
				// Started for a result so that onActivityResult can refresh the draw count after
				// payment.
				Intent intent = new Intent(TurnActivity.this, PaymentPageActivity.class);
				intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", sessionId);
				intent.putExtra("number" , 0);
                intent.putExtra("packageName",getIntent().getStringExtra("packageName"));
				intent.putExtra("days", getIntent().getStringExtra("days"));
				intent.putExtra("isOpenPayment", true);
				startActivityForResult(intent, RequestCodes.REQUEST_CODE_PAYMENT);
			} else if (v.getId() == R.id.act_iv_pointer_image) {
				// With no draws left, the dialog opens in "null_num" mode. isFree decides whether
				// that dialog offers its get-draws button.
				if (lotteryRemainNum == 0) {
					pointerImage.setVisibility(View.VISIBLE);
					Glide.with(TurnActivity.this).load(R.drawable.turn_pointer_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pointerImage);
					Intent intent = new Intent(TurnActivity.this, TurnDialogActivity.class);
					intent.putExtra("isFree", isFree);
					intent.putExtra("pageType", "null_num");
					putContextExtras(intent);
					startActivity(intent);
				} else {
					pointerImage.setVisibility(View.VISIBLE);
					// Clears the wheel image's background before the draw animation is loaded into
					// it.
					turnImage.setBackgroundResource(0);
					// The "click" dialog hides its content layout and serves as a waiting overlay
					// until TurnActivity finishes it.
					Intent intent = new Intent(TurnActivity.this, TurnDialogActivity.class);
					intent.putExtra("pageType", "click");
					startActivity(intent);

					// The request starts after the overlay is launched, and its response arrives
					// later as message 3.
					requestDraw();
				}

			}
		}

	}

}
