/*
 * Acts as the entry screen that turns launch extras into stored settings and then routes to one of
 * four home screens. onCreate stores the extras and a device description. initData and
 * fetchUserInfo each run one network call on a worker thread, and the handler chains them so each
 * result lands back on the main thread. Before routing, handleUserInfo stores the remaining
 * subscription days under "days", which MbLyHomePageActivity reads to choose between its ad path
 * and its menu path.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.sdk.constants.ApiConstants;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.DateUtils;
import com.mj.tv.appstore.util.DeviceInfo;

import java.util.Date;

/**
 * Launch screen. It saves the launch extras to SharedDataStore, runs authClient.requestSessionId,
 * fetches the user profile, then opens a home page picked by apkType and finishes.
 */
public class MainActivity extends BaseActivity {
	private String channelType = "";
	private String apkType;
    private Boolean isFree = false;
    private String packageName;
	private boolean isReady = true;
	private String deviceBrand;
	private String deviceModel;
	private String appVersionName;
	private String osVersion;
	private String dangbeiAdAppkey;
	private String dangbeiAdAppsecret;
	private String dangbeiUpdateAppkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Keeps the screen on while this launch screen waits for the network calls.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_layer_page);
		channelType = getIntent().getStringExtra("channelType");
		apkType = getIntent().getStringExtra("apkType");
		isFree = getIntent().getBooleanExtra("isFree", false);
		packageName = getIntent().getStringExtra("packageName");
        dangbeiAdAppkey = getIntent().getStringExtra("dangbei_ad_appkey");
        dangbeiAdAppsecret = getIntent().getStringExtra("dangbei_ad_appsecret");
        dangbeiUpdateAppkey = getIntent().getStringExtra("dangbei_update_appkey");
		// Null extras are skipped, so a launch without them keeps whatever values were stored
		// before. isFree is always written and defaults to false.
		if (channelType != null) SharedDataStore.put(this, "channel_type",channelType);		
		if (apkType != null) SharedDataStore.put(this, "apk_type",apkType);		
		SharedDataStore.put(this, "isFree",isFree);		
		if (packageName != null) SharedDataStore.put(this, "packageName",packageName);
		deviceBrand = DeviceInfo.getBrand();
		deviceModel = DeviceInfo.getModel();
		osVersion = DeviceInfo.getOsVersion();
		appVersionName = DeviceInfo.getAppVersionName(this);
		// The shape is "Android_<os version>#<brand>#<model>#<app version name>".
		String deviceMessage = "Android_" + osVersion + "#" + deviceBrand + "#" + deviceModel + "#" + appVersionName;
		SharedDataStore.put(this, "DEVICEMESSAGE",deviceMessage);
		// 初始化数据
		initData();
    }


    /**
     * 初始化数据
     */
    private void initData() {
		// The steps are chained through handler messages: 3 after requestSessionId starts the
		// profile fetch, and 4 delivers its reply. So the fetch never starts before
		// requestSessionId returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				authClient.requestSessionId();
				handler.obtainMessage(3).sendToTarget();
            }
		}).start();
    }

	private void fetchUserInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MenuApi.getUserProfile(apkType, channelType, "1", session.getAuthority());
				handler.obtainMessage(4, result).sendToTarget();
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 2 restarts the whole chain from requestSessionId.
				case 2:
					initData();
					break;
				case 3:
					fetchUserInfo();
					break;
				case 4:
					String result = (String) msg.obj;
					handleUserInfo(result);
					break;
				default:
					break;
			}
		}
	};

	private void handleUserInfo(String result){
		if(!TextUtils.isEmpty(result)){
			User user = (User) JsonParser.fromJson3(result, User.class);

			// A profile that parses to null is treated like one with no end time, so no "days"
			// value is written and any earlier one is kept.
			String pEndTime = user != null ? user.getpEndTime() : null;
			if(!TextUtils.isEmpty(pEndTime)){
				// d stays 0 when the date fails to parse or daysBetween throws, so a bad end time
				// is stored as 0 days.
				Integer d = 0;
				try {
					Date diDate = DateUtils.parseDateTime(pEndTime);
					Date today = new Date();
					// The count is taken from now to the end time. MbLyHomePageActivity skips its
					// ad when the stored value is 15 or more, for example 20.
					d = DateUtils.daysBetween(today, diDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedDataStore.put(this, "days", d);
			}
		}
		// Any other apkType, including null, opens XXKTZSHomePageActivity. So does an empty profile
		// reply, or one that parses to no profile.
		Class cls = XXKTZSHomePageActivity.class;
		if(TextUtils.equals("gk_zt", apkType)){
			cls = GkZtHomePageActivity.class;
		}else if(TextUtils.equals("xx_tb_zw", apkType)){
			cls = NewTestHomePageActivity.class;
		}else if(TextUtils.equals("xx_tb_sjb", apkType)){
			cls = MbLyHomePageActivity.class;
		}
		Intent intent = new Intent(this, cls);
		// The update key is forwarded as read from the launch intent and may be null.
		intent.putExtra("dangbei_update_appkey", dangbeiUpdateAppkey);
		startActivity(intent);
		// finish removes the launch screen, so Back from the home screen does not return to it.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code ApiConstants.PAGE_SIZE opens the default home screen,
		// whatever the result code.
		if(requestCode == ApiConstants.PAGE_SIZE){
			Intent i = new Intent(this, XXKTZSHomePageActivity.class);
			i.putExtra("dangbei_update_appkey", dangbeiUpdateAppkey);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
        super.onResume();
    }
}
