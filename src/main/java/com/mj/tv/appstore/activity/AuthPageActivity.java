/*
 * Decides whether the current user may play a video, then fetches its address and opens the
 * player. onCreate reads the video id, grade id, optional index number and free flag, then runs
 * checkAuth on a background thread. Free videos go straight to an address request; for apk type
 * "gk_zt" that request returns a list of paths instead. Paid videos first ask the server about the
 * grade. Each request runs on its own thread and posts its string reply to handler as what 1, 2 or
 * 3, which routes it to the matching handle method. When the player returns, the page closes and a
 * play log with the elapsed time is sent.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.app.player.PlayerActivity;
import com.mj.payment.activity.PaymentPageActivity;
import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.sdk.constants.ApiConstants;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.pojo.AititiVideoPathVo;
import com.mj.tv.appstore.pojo.Video;
import com.mj.tv.appstore.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPageActivity extends BaseActivity {
	private String videoId;
	private String gradeId;
	private String number;
	private Video video;
	private String orderFrom;
	private boolean isFree = false;
	/**
	 * Sent as the play type in the play log from onActivityResult; checkAuth sets it to "0" or "1"
	 * before any request starts.
	 */
	private String  playType="1";//付费类型
	
	/**
	 * Runs off the main thread and reads apkType, which BaseActivity.onCreate fills in before this
	 * activity starts the thread.
	 */
	Runnable checkAuth = new Runnable() {
		@Override
		public void run() {
			if (isFree) {
				playType="0";//免费播放
				if(apkType.equals("gk_zt")){
					requestVideoAuth();//特殊版本
				}else{
					requestVideoUrl();
				}
			} else {
				playType="1";
				requestAuthByGrade();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		number = this.getIntent().getStringExtra("number");
		videoId = this.getIntent().getStringExtra("videoid");
		gradeId = this.getIntent().getStringExtra("gradeid");
		
		// The stored flag wins, and the IS_FREE extra is read only when that flag is false, so
		// either one being true makes the video free.
		isFree  =(Boolean) SharedDataStore.get(this, "isFree", false);
		if(!isFree){
			isFree = getIntent().getBooleanExtra("IS_FREE", false);
		}
		
		orderFrom = getIntent().getStringExtra("orderFrom");
		
		Thread thread = new Thread(checkAuth);
		thread.start();
	}
	
	/**
	 * 请求视频播放地址
	 */
	public void requestVideoUrl() {
		// A videoId that already starts with "http" is played as a URL without asking the server.
		if (videoId.startsWith("http")) {
			playVideo(videoId);
		} else {
			new Thread(new Runnable() {
				public void run() {
					// The reply, possibly null or empty, goes to handleVideoResult through what =
					// 2.
					String result = MenuApi.getUserVideoFor(videoId,session.getAuthority());
					Message msg = handler.obtainMessage(2, result);
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * 请求爱提提视频播放地址
	 */
	public void requestVideoAuth(){
		new Thread(new Runnable() {
			public void run() {
				String result = MenuApi.getAiTitiVideo(videoId,session.getAuthority());
				Message msg = handler.obtainMessage(3, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 请求服务器数据，检测是否有权限
	 */
	public void requestAuthByGrade() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The apk type is read again from the shared store rather than taken from the
				// apkType field.
				String app_Type = (String) SharedDataStore.get(
						getApplication(), "apk_type", "");
				String result = MenuApi.getUserVideo(gradeId, 
						app_Type,session.getAuthority());
				
				Message msg = handler.obtainMessage(1, result);
				handler.sendMessage(msg);
			}
		});
		
		thread.start();
	}

	public void playVideo(final String url) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The start time in milliseconds; onActivityResult subtracts it from the current
				// time to get the play duration.
				SharedDataStore.put(getApplication(), "play_video_length",System.currentTimeMillis());
				
				// classObj starts as PlayerActivity and the only branch sets the same class, so
				// every stored line type opens PlayerActivity.
				Integer playtype = (Integer) SharedDataStore.get(AuthPageActivity.this, "play_video_line_type", 0);
				Class<?> classObj = PlayerActivity.class;
				if (playtype == 0) {
					classObj = PlayerActivity.class;
				}
				
				Intent intent = new Intent(getApplication(), classObj);
				intent.putExtra("playerURL", url);
				intent.putExtra("gradeid", gradeId);
				// This request code matches the SUCCESS_CODE check in onActivityResult, which
				// closes the page and writes the play log.
				startActivityForResult(intent, ApiConstants.SUCCESS_CODE);
			}
		});
		
		thread.start();
	}
	
	public void openPaymentPage() {
		Intent intent = new Intent(this, PaymentPageActivity.class);
		intent.putExtra("apkType", apkType);
		intent.putExtra("channelType", channelType);
		intent.putExtra("JSESSIONID", session.getAuthority());
		startActivity(intent);
		// Finishing removes this page, so leaving the payment page does not return here.
		this.finish();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				handleGradeAuthResult(result);
				break;
			case 2:
				String videoThisUrl = (String) msg.obj;
				handleVideoResult(videoThisUrl);
				break;
			case 3:
				String videoThisString =(String)msg.obj;
				handleVideoPathResult(videoThisString);
				break;
			}
		};
	};

	public void handleGradeAuthResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {

				JSONObject object = new JSONObject(result);
				// An "unlogined" key makes the grade check run again instead of reading "result".
				if (object.has("unlogined")) {
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							requestAuthByGrade();
						}
					}).start();
				} else {
					// Only the exact string "false" opens payment; any other value goes on to
					// fetch the address. A missing "result" key throws JSONException, which is
					// only printed, so no dialog appears.
					if (TextUtils.equals("false", object.getString("result"))) {
						openPaymentPage();
					} else {
						if(apkType.equals("gk_zt")){
							requestVideoAuth();//特殊版本
						}else{
							requestVideoUrl();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void handleVideoResult(String result) {
		// The literal text "null" is treated like an empty reply.
		if (!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)) {
			try {
				JSONObject object = new JSONObject(result);
				if (object.has("unlogined")) {
					requestAuthByGrade();
				} else {
					video = (Video) JsonParser.fromJson3(result, Video.class);
					// url_05 is preferred over url_01: with both present, url_05 plays, and with
					// only url_01 present, that one plays.
					if (video != null && video.getQcloud_video_url_05() != null) {
						playVideo(video.getQcloud_video_url_05());
					} else if (video != null && video.getQcloud_video_url_01() != null) {
						playVideo(video.getQcloud_video_url_01());
					} else {
						showPlayError();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showPlayError();
			}
		} else {
			showPlayError();
		}
	}
	/**
	 * 爱提提鉴权地址
	 */
	public void handleVideoPathResult(String result){
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				if (object.has("unlogined")) {
					requestAuthByGrade();
				} else {
					AititiVideoPathVo path=(AititiVideoPathVo) JsonParser.fromJson3(result, AititiVideoPathVo.class);
					if (path != null) {
						String[] data=path.getVideos();
						// number picks the entry: with three paths and number "2", data[2] plays.
						// A non-numeric number or an index past the end falls to the catch and
						// shows the error dialog.
						if(data.length>0){
							if(number!=null){
								playVideo(data[Integer.parseInt(number)]);
							}else {
								playVideo(data[0]);
							}
						}else {
							showPlayError();
						}
					}else{
						showPlayError();
					}
				}
			} catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				showPlayError();
			}
		} else {
			showPlayError();
		}
	}

	public void showPlayError() {
		AlertDialog.Builder builder =new AlertDialog.Builder(AuthPageActivity.this)  
				.setTitle(getString(R.string.paly_error))  
				.setMessage(getString(R.string.paly_error_msg))  
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishing first means the back press that follows cannot return to this
						// page.
						AuthPageActivity.this.finish();
						onBackPressed();
					}
				});
		  
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this request code, result code 1 asks for the video address again; any other result
		// closes the page.
		if (requestCode == ApiConstants.PAGE_SIZE) {
			if (resultCode == 1) {
				requestVideoUrl();
			} else {
				this.finish();
			}

		} else if (requestCode == ApiConstants.SUCCESS_CODE && resultCode == ApiConstants.SUCCESS_CODE) {
			this.finish();
			
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Long secTime = (Long) SharedDataStore.get(getApplication(),"play_video_length", 0L);
					// Elapsed play time in milliseconds since playVideo stored the start time.
					secTime= System.currentTimeMillis() - secTime;
					// The long is parsed as an int, so a duration above Integer.MAX_VALUE
					// milliseconds (about 24.8 days) throws NumberFormatException on this thread
					// and no log is sent.
					String videoLength=DateUtils.formatDuration(Integer.parseInt(String.valueOf(secTime)));
					String playApkType =(String) SharedDataStore.get(getApplication(), "apk_type", "");
					
					// The session authority and channel type are read here when the thread runs,
					// not taken from the fields BaseActivity set in onCreate.
					MenuApi.editPlayLog(session.getChannelType(), playApkType, videoLength,
							playType, "player_page", videoId,
							session.getAuthority());
				}
			});
			thread.start();
		}
	}
}
