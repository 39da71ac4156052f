/*
 * A lottery wheel screen. onCreate reads the apk and channel types from SharedPrefs and the
 * authority from the session, picks a background based on the stored screen size, links three
 * views to one click listener, and loads the draw counts. Worker threads post replies to handler:
 * message 1 carries the counts and message 3 carries a draw result. parsePrizeResult plays the
 * prize animation and posts message 2 after the animation's total frame time; message 2 closes the
 * dialog page and shows the outcome. The get-number button opens the payment page, and a
 * successful return reloads the counts.
 */
package com.mj.tv.appstore.activity;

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
import com.mj.payment.activity.PaymentPageActivity;
import com.mj.payment.manager.util.SharedPrefs;
import com.mj.sdk.api.MenuApi;
import com.mj.sdk.constant.RequestCodes;
import com.mj.tv.appstore.R;

import org.json.JSONObject;

/**
 * @Description : 大转盘 Activity
 */
public class TurnActivity extends BaseActivity {

    //变量定义
    private LinearLayout bgLayout;
    private ImageView ruleButton;
    private ImageView getNumButton;
    private TextView lotteryNumText;
    private ImageView turnImage;
    private ImageView pointerImage;

    /**
     * apkType, channelType and authority are set once in onCreate and used by every request and by
     * the payment page.
     */
    private String apkType;
    private String channelType;
    private String authority;

    private boolean isFree = false; //当前是否是免费抽奖
    private Integer lotteryTotalNum = 0; //抽奖总次数
    private Integer lotteryRemainNum = 0; //抽奖剩余次数

    private String prizeLevel;//奖品等级
    private String staticPicUrl;//奖品静态图片url
    /**
     * Taken from "start_time" in the counts reply and passed to the winning page.
     */
    private String startTime;
    private String activityListId;//活动列表id
    private String activityId;//活动id
    private String dynamicPicUrl;//奖品动态图片url

    /**
     * Becomes "true" after a successful payment return and is never reset. Nothing reads it.
     */
    private String refreshed = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn);

        apkType = (String) SharedPrefs.get(this, "apk_type", "");
        channelType = (String) SharedPrefs.get(this, "channel_type", "");
        authority = session.getAuthority();

        //获取资源对象
        bgLayout = (LinearLayout) findViewById(R.id.act_turn_llayout_bg);
        // When no size was stored, the defaults are 1280 by 720. Only a screen of at least 2048 by
        // 1536 gets turn_bg; for example, 1920 by 1080 keeps app_new_bg because 1920 is less than
        // 2048.
        Integer tvWidth = (Integer) SharedPrefs.get(this, "tv_width", 1280);
        Integer tvHeight = (Integer) SharedPrefs.get(this, "tv_height", 720);
        bgLayout.setBackgroundResource(R.drawable.app_new_bg);
        if (tvWidth >= 2048 && tvHeight >= 1536) {
            bgLayout.setBackgroundResource(R.drawable.turn_bg);
        }

        lotteryNumText = (TextView) findViewById(R.id.act_tv_turn_lottery_num);
        ruleButton = (ImageView) findViewById(R.id.act_iv_turn_rule_btn);
        getNumButton = (ImageView) findViewById(R.id.act_iv_turn_get_num_btn);
        // Both buttons share one LayoutParams object sized w_200 by h_100.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_200), (int) getResources().getDimension(R.dimen.h_100));
        ruleButton.setLayoutParams(btnParams);
        getNumButton.setLayoutParams(btnParams);
        //设置点击事件
        turnImage = (ImageView) findViewById(R.id.act_iv_turn_turn);
        pointerImage = (ImageView) findViewById(R.id.act_iv_pointer_image);
        // Each view gets its own listener instance, but the listener branches only on the id of
        // the view.
        ruleButton.setOnClickListener(new TurnClickListener());
        getNumButton.setOnClickListener(new TurnClickListener());
        pointerImage.setOnClickListener(new TurnClickListener());
        //设置指针焦点监听
        pointerImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The pointer is made visible on every focus change, and its image swaps between
                // the focused and the plain pointer drawable.
                pointerImage.setVisibility(View.VISIBLE);
                if (hasFocus) {
                    Glide.with(TurnActivity.this).load(R.drawable.turn_pointer_default_focus).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pointerImage);
                } else {
                    Glide.with(TurnActivity.this).load(R.drawable.turn_pointer_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pointerImage);
                }
            }
        });
        //加载抽奖次数信息
        loadLotteryInfo();
    }

    /**
     * @param requestCode 请求代码
     * @param resultCode  接收消息返回码
     * @param data Intent
     * @Description : 重写调用payment后返回事件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check reads the "back" int from the extras of data, so the payment page is expected
        // to return an Intent that carries extras.
        if (requestCode == RequestCodes.PAYMENT && data.getExtras().getInt("back") == RESULT_OK) {
            refreshed = "true";
            loadLotteryInfo();
        }
    }

    //加载抽奖次数信息
    public void loadLotteryInfo() {
        //开子线程加载数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted as message 1, so parsing and the text update run on handler's thread.
                String result = MenuApi.getGameData(apkType, channelType, authority);
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }).start();
    }

    //解析获取到的信息
    public void parseLotteryInfo(String result) {
        //合法性判断
        if (TextUtils.isEmpty(result)) {
            return;
        }
        //解析
        try {
            // Every key is optional, and a missing key keeps the previous value; a reply that
            // holds only "isFree" still shows the old remaining count. A value of the wrong type
            // is logged and skips the keys after it and the text update.
            JSONObject resultJson = new JSONObject(result);
            if (resultJson.has("isFree")) {
                isFree = resultJson.getBoolean("isFree");
            }
            if (resultJson.has("lotteryTotalNum")) {
                lotteryTotalNum = resultJson.getInt("lotteryTotalNum");
            }
            if (resultJson.has("lotteryRemainNum")) {
                lotteryRemainNum = resultJson.getInt("lotteryRemainNum");
            }
            if (resultJson.has("start_time")) {
                startTime = resultJson.getString("start_time");
            }
            lotteryNumText.setText(lotteryRemainNum + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载抽奖结果信息
    public void loadPrizeResult() {
        //开子线程加载数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted as message 3, which hands the reply to parsePrizeResult.
                String result = MenuApi.getLottery(apkType, channelType, authority);
                handler.sendMessage(handler.obtainMessage(3, result));
            }
        }).start();
    }

    //解析获取到的抽奖结果信息
    public void parsePrizeResult(String result) {
        //合法性判断
        if (TextUtils.isEmpty(result)) {
            // An empty reply finishes the dialog page opened by the pointer click, leaving the
            // wheel ready for another try.
            closeWaitingDialog();
            return;
        }
        //解析
        try {
            JSONObject resultJson = new JSONObject(result);
            // This key is required. Without it, the catch below closes the dialog and nothing else
            // is read.
            lotteryRemainNum = resultJson.getInt("lotteryRemainNum");
            lotteryNumText.setText(lotteryRemainNum + "");
            if (resultJson.has("prize_level")) {
                prizeLevel = resultJson.getString("prize_level");
            }
              if (resultJson.has("activityListId")) {
                activityListId = resultJson.getString("activityListId");
            }
            // static_pic and activityId are read after the animation starts. Message 2 is only
            // handled after this method returns, so both are set by the time the outcome is shown.
            if (resultJson.has("dynamic_pic")) {
                dynamicPicUrl = resultJson.getString("dynamic_pic");
                //动画播放
                Glide.with(this).load(dynamicPicUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        handler.sendEmptyMessage(2);// 动画加载失败，直接展示结果
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        //获取动图信息及播放时间
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        GifDecoder decoder = gifDrawable.getDecoder();
                        Integer duration = 0;
                        // Adds up the delay of each frame so that message 2 fires after one full
                        // play; for example, 20 frames of 100 ms give a 2000 ms delay.
                        for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                            int delay = decoder.getDelay(i);
                            duration += delay;
                        }
                        handler.sendEmptyMessageDelayed(2, duration);
                        return false;
                    }
                }).into(new GlideDrawableImageViewTarget(turnImage, 1));
                turnImage.setClickable(false);
            } else {// 没有奖品（次数已用完）
                closeWaitingDialog();
            }
            if (resultJson.has("static_pic")) {
                staticPicUrl = resultJson.getString("static_pic");
            }
            if (resultJson.has("activityId")) {
                activityId = resultJson.getString("activityId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeWaitingDialog();
        }
    }

    // 关闭等待弹框（若已打开）
    private void closeWaitingDialog() {
        if (TurnDialogActivity.activityInstance != null)
            TurnDialogActivity.activityInstance.finish();
    }

    //消息发送
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //加载抽奖次数信息
                case 1:
                    String info = (String) msg.obj;
                    parseLotteryInfo(info);
                    break;
                //展示中奖奖品
                case 2:
                    // Makes the pointer clickable for the next draw and finishes the dialog page
                    // before the outcome is shown.
                    pointerImage.setVisibility(View.VISIBLE);
                    pointerImage.setClickable(true);
                    TurnDialogActivity.activityInstance.finish();

                    //未中奖弹框提示
                    if (TextUtils.equals("7", prizeLevel)||TextUtils.equals("8", prizeLevel)) {
                        Toast.makeText(TurnActivity.this, "抱歉，未中奖，再接再厉！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(TurnActivity.this, TurnDialogActivity.class);
                    intent.putExtra("pageType", "winning");
                    intent.putExtra("prize_level", prizeLevel);
                    intent.putExtra("prize_img_url", staticPicUrl);
                    intent.putExtra("start_time", startTime);
                    intent.putExtra("activityListId", activityListId);
                    intent.putExtra("activityId", activityId);
                    startActivity(intent);
                    break;
                //抽奖结果解析
                case 3:
                    String resultInfo = (String) msg.obj;
                    parsePrizeResult(resultInfo);
                    break;
            }
        }
    };

    /**
     * @Description : Turn的点击事件
     */
    public class TurnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // ruleButton, getNumButton and pointerImage all use this class, and the branch is
            // chosen by the id of the clicked view.
            if (v.getId() == R.id.act_iv_turn_rule_btn) {
                Intent intent = new Intent(TurnActivity.this, TurnDialogActivity.class);
                intent.putExtra("pageType", "rule");
                startActivity(intent);
            } else if (v.getId() == R.id.act_iv_turn_get_num_btn) {
                Intent intent = new Intent(TurnActivity.this, PaymentPageActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", authority);
                intent.putExtra("number", 0);
                intent.putExtra("packageName", (String) SharedPrefs.get(TurnActivity.this, "packageName", ""));
                // The stored days int is sent as a string, so a stored 12 becomes "12".
                intent.putExtra("days", SharedPrefs.get(TurnActivity.this, "days", 0) + "");
                intent.putExtra("isOpenPayment", true);
                startActivityForResult(intent, RequestCodes.PAYMENT);
            } else if (v.getId() == R.id.act_iv_pointer_image) {
                // With no draws left, the pointer is reset and a "null_num" page opens, told
                // whether draws are free, and no request is sent. Otherwise the "click" page opens
                // before the draw request and stays until message 2, an empty reply, or a failed
                // parse closes it.
                if (lotteryRemainNum == 0) {
                    pointerImage.setVisibility(View.VISIBLE);
                    Glide.with(TurnActivity.this).load(R.drawable.turn_pointer_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pointerImage);
                    Intent intent = new Intent(TurnActivity.this, TurnDialogActivity.class);
                    intent.putExtra("isFree", isFree);
                    intent.putExtra("pageType", "null_num");
                    startActivity(intent);
                    return;
                }
                pointerImage.setVisibility(View.VISIBLE);
                // Clears the wheel's background image before the prize animation is drawn.
                turnImage.setBackgroundResource(0);
                Intent intent = new Intent(TurnActivity.this, TurnDialogActivity.class);
                intent.putExtra("pageType", "click");
                startActivity(intent);
                loadPrizeResult();
            }
        }
    }
}
