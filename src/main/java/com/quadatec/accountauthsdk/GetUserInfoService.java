/*
 * Runs the account SDK's token and user-profile requests off the caller's thread. Static start
 * methods pack an action string and extras into an Intent aimed at this IntentService, and
 * onHandleIntent dispatches on the action to fetchAccessToken, refreshAccessToken, fetchUserInfo
 * or fetchUserTopInfo. Each of these starts a task on AsyncTask.THREAD_POOL_EXECUTOR, or without a
 * network calls its own callback with code -1; the callback maps server result codes to SDK codes
 * before calling the matching static callback on LetvAccountAuthSDK. A profile fetch that fails
 * with an expired-token code starts a refresh, and a refresh that succeeds leads back into a
 * profile fetch. The two methods therefore call each other through their callbacks, sharing the
 * userInfo map and the isRefreshRequest flag.
 */
package com.quadatec.accountauthsdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quadatec.accountauthsdk.task.AccessTokenTask;
import com.quadatec.accountauthsdk.task.AccessTokenTask.AccessTokenCallback;
import com.quadatec.accountauthsdk.task.RefreshTokenTask;
import com.quadatec.accountauthsdk.task.RefreshTokenTask.RefreshTokenCallback;
import com.quadatec.accountauthsdk.task.UserInfoTask;
import com.quadatec.accountauthsdk.task.UserInfoTask.UserInfoCallback;
import com.quadatec.accountauthsdk.task.UserTopInfoTask;
import com.quadatec.accountauthsdk.task.UserTopInfoTask.UserTopInfoCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取accesstoken,refresh_token,uid,走service起task，通过broadcast关闭授权Activity，
 * 通过代理返回app
 */
public class GetUserInfoService extends IntentService {
    /**
     * Besides tagging every log line with the SDK version appended, this string is passed to the
     * IntentService constructor and names its worker thread.
     */
    private final static String LOG_TAG = GetUserInfoService.class.getSimpleName()
            + LetvAccountAuthSDK.VERSION;

    /**
     * Set by the refresh_token action just before its refreshAccessToken, which takes it for its own
     * callback and clears it, so a later refresh after an expired token goes on to fetch user info.
     * Read and written under the service's lock (the worker thread and the main thread both refresh).
     */
    private boolean isRefreshRequest = false;

    /**
     * Filled only by saveUserInfo on a successful profile fetch and never cleared. A failure
     * callback therefore gets this same map, still holding the last successful profile, or empty
     * if none has succeeded on this instance yet.
     */
    final HashMap<String, Object> userInfo = new HashMap<String, Object>();

    public GetUserInfoService() {
        // IntentService uses this name for its worker thread, on which onHandleIntent handles one
        // intent at a time.
        super(LOG_TAG);
    }

    /**
     * Static so it needs only a Context; any receiver registered for this action string gets it,
     * and it carries no extras.
     */
    public static void sendCloseAuthActivityBroadcast(Context context) {
        Log.i(LOG_TAG, "==send broadcast=======ACTION_CLOSE_AUTH_ACTIVITY=");
        context.sendBroadcast(new Intent("com.letv.account_close_auth_acticity"));
    }

    /**
     * Both this helper and startGetAccessToken lead to fetchAccessToken; they differ only in the
     * action and in the extra key that carries the code.
     */
    public static void startAccessTokenByCode(final Context context, final String code) {
        Intent intent = new Intent("com.letv.accountauthsdk.get_user_token_through_code");
        intent.setClass(context, GetUserInfoService.class);
        intent.putExtra("com.letv.authcode", code);
        context.startService(intent);
    }

    /**
     * Starts a refresh whose result goes to mRefreshTokenCallback rather than on to a profile
     * fetch; see the refresh_token branch of onHandleIntent.
     */
    public static void startRefreshToken(final Context context, final String refreshToken,
            final String uid) {
        Intent intent = new Intent("com.letv.accountauthsdk.refresh_token");
        intent.setClass(context, GetUserInfoService.class);
        intent.putExtra("refresh_token_from_app", refreshToken);
        intent.putExtra("uid_from_app", uid);
        context.startService(intent);
    }

    /**
     * fetchUserInfo sends only uid and access token to the server. The refresh token is kept for
     * the refresh after an expired token and for saving alongside the new profile.
     */
    public static void startGetUserInfo(final Context context, final String uid,
            final String accessToken, final String refreshToken) {
        Intent intent = new Intent("com.letv.accountauthsdk.get_user_info");
        intent.setClass(context, GetUserInfoService.class);
        intent.putExtra("uid_from_app", uid);
        intent.putExtra("access_token_from_app", accessToken);
        intent.putExtra("refresh_token_from_app", refreshToken);
        context.startService(intent);
    }

    /**
     * Only the uid goes in; the tokens used come from TokenStore inside the service.
     */
    public static void startCheckUserToken(final Context context, final String uid) {
        Intent intent = new Intent("com.letv.accountauthsdk.check_user_token");
        intent.setClass(context, GetUserInfoService.class);
        intent.putExtra("uid_from_app", uid);
        context.startService(intent);
    }

    /**
     * Same extras as startGetUserInfo; the answer adds mobile and email to the profile map.
     */
    public static void startGetUserTopInfo(final Context context, final String uid, final String accessToken, final String refreshToken) {
        Intent intent = new Intent("com.letv.accountauthsdk.get_user_top_info");
        intent.setClass(context, GetUserInfoService.class);
        intent.putExtra("uid_from_app", uid);
        intent.putExtra("access_token_from_app", accessToken);
        intent.putExtra("refresh_token_from_app", refreshToken);
        context.startService(intent);
    }
    
	public static void startGetAccessToken(final Context context, final String authCode) {
		Intent intent = new Intent("com.letv.accountauthsdk.get_access_token");
		intent.setClass(context, GetUserInfoService.class);
		intent.putExtra("auth_code_from_app", authCode);
		context.startService(intent);
	}

	/**
	 * Exchanges an auth code for uid, access token and refresh token, and reports success through
	 * mGetAccessTokenCallback with 0. On failure it first broadcasts the close, then maps server
	 * code 1000 to 20106 and every other code to 20105. The success path sends no close broadcast.
	 */
	private void fetchAccessToken(final String authCode) {
		AccessTokenCallback accessTokenGotCall = new AccessTokenCallback() {
			@Override
			public void onResult(boolean isSuccess, int resultCode, String uid,
					String token, String refreshToken) {
				if (isSuccess) {
					if (LetvAccountAuthSDK.mGetAccessTokenCallback != null) {
						Log.i(LOG_TAG,
								"==mGetAccessTokenCallback===RESPONSE_NO_ERROR=======");
						LetvAccountAuthSDK.mGetAccessTokenCallback
								.onAccessTokenGot(
										0,
										uid, token, refreshToken);
					} else {
						Log.i(LOG_TAG,
								"==mGetAccessTokenCallback==is null=======");
					}
				} else {
					if (LetvAccountAuthSDK.mGetAccessTokenCallback != null) {
						// application callback
						sendCloseAuthActivityBroadcast(getApplicationContext());
						// Example: a server answer of 1000 gives the app 20106; 1003, or -1 from
						// the no-network path, gives 20105.
						if (resultCode == 1000) {
							Log.i(LOG_TAG,
									"==mGetAccessTokenCallback===SDK_ERROR_VERSION_EXPIRED==========ERROR_PARAMS==");
							LetvAccountAuthSDK.mGetAccessTokenCallback
									.onAccessTokenGot(
											20106,
											"", "", "");
						} else {
							Log.i(LOG_TAG,
									"==mGetAccessTokenCallback===SDK_ERROR_VERSION_EXPIRED==========SDK_ERROR_TOKEN_EXPIRED==");
							LetvAccountAuthSDK.mGetAccessTokenCallback
									.onAccessTokenGot(
											20105,
											"", "", "");
						}
					} else {
						// status wrong
						sendCloseAuthActivityBroadcast(getApplicationContext());
						Log.i(LOG_TAG,
								"==mGetAccessTokenCallback==status wrong=====callback null==");
					}
				}
			}

		};

		// Read from the static SDK fields when the request starts, so later changes to them do not
		// affect a task already running.
		String appid = LetvAccountAuthSDK.appid;
		String secret = LetvAccountAuthSDK.appsecret;
		String uri = LetvAccountAuthSDK.redirect_uri;
		// With no network no task is started and the callback gets a failure.
		if (NetworkUtils.isNetworkAvailable(this)) {
			AccessTokenTask mAsyncTask = new AccessTokenTask(this, appid,
					secret, authCode, uri, accessTokenGotCall);
			mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			accessTokenGotCall.onResult(false, -1, "", "", "");
		}
	      
	}

	/**
	 * Refreshes the token pair and routes the result by the flag read on entry. With the flag
	 * true, success goes to mRefreshTokenCallback. With it false, success continues with the new
	 * tokens to fetchUserTopInfo or fetchUserInfo, and failure goes to mGetUserInfoCallback.
	 */
	public final synchronized void refreshAccessToken(final String refreshTokenOld, final String uid) {
		RefreshTokenTask mAsyncTask;
		// Copied into a final local so the anonymous callback keeps this call's routing; the field
		// is reset at once and may be set again for another refresh before this task returns.
		final boolean refreshRequest = isRefreshRequest;
		isRefreshRequest = false;
		RefreshTokenCallback refreshTokenCallback = new RefreshTokenCallback() {
			@Override
			public void onResult(boolean isSuccess, int resultCode, String uid,
					String token, String refreshToken) {
				if (isSuccess) {
					if (refreshRequest) {
						if (LetvAccountAuthSDK.mRefreshTokenCallback != null) {
							Log.i(LOG_TAG,
									"==mRefreshTokenCallback=======RESPONSE_NO_ERROR=");
							LetvAccountAuthSDK.mRefreshTokenCallback
									.onAccessTokenGot(
											0,
											uid, token, refreshToken);

						} else {
							Log.i(LOG_TAG,
									"==mRefreshTokenCallback====callback null==");
						}
					} else {
						Log.i(LOG_TAG, "==RefreshToken====and get user info==");
							// REQUEST_INFO_TYPE is read when the refresh returns, not when the
							// original profile request was made.
							if (LetvAccountAuthSDK.REQUEST_INFO_TYPE == LetvAccountAuthSDK.REQUEST_TOP_INFO) {
								fetchUserTopInfo(uid, token, refreshToken);
							} else {
								fetchUserInfo(uid, token, refreshToken);
							}
					}

				} else {
					// A failed refresh_token request is reported through mRefreshTokenCallback when it
					// is set, a failed refresh after an expired token (and a refresh_token request with
					// no refresh callback) through mGetUserInfoCallback, and the server codes map to
					// different SDK codes on each path.
					if (refreshRequest && LetvAccountAuthSDK.mRefreshTokenCallback != null) {
						// Example on this path: 1000 gives 20106, 1003 gives 20103, and 1006 or
						// any other code, including -1 for no network, gives 20105.
						if (resultCode == 1000) {
							Log.i(LOG_TAG,
									"===updateAccessToken===mRefreshTokenCallback=======ERROR_PARAMS=");
							LetvAccountAuthSDK.mRefreshTokenCallback
									.onAccessTokenGot(
											20106,
											"", "", "");
						} else if (resultCode == 1003) {
							Log.i(LOG_TAG,
									"====updateAccessToken===mRefreshTokenCallback=======ERROR_CLIENT_AUTHENTICATION_FAIL=");
							LetvAccountAuthSDK.mRefreshTokenCallback
									.onAccessTokenGot(
											20103,
											"", "", "");
						} else if (resultCode == 1006) {
							Log.i(LOG_TAG,
									"=====updateAccessToken====mRefreshTokenCallback=======ERROR_UNACCEPTABLE_TOKEN=");
							LetvAccountAuthSDK.mRefreshTokenCallback
									.onAccessTokenGot(
											20105,
											"", "", "");
						} else {
							Log.i(LOG_TAG,
									"====updateAccessToken===mRefreshTokenCallback===else====SDK_ERROR_TOKEN_EXPIRED=");
							LetvAccountAuthSDK.mRefreshTokenCallback
									.onAccessTokenGot(
											20105,
											"", "", "");
						}
					} else if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
						// On the profile path the mapping differs: 1007 gives 20103 and 1008 gives
						// 20107, while 1003 and 1006 fall to 20105. The shared userInfo map is
						// passed.
						if (resultCode == 1000) {
							Log.i(LOG_TAG,
									"=updateAccessToken====mGetUserInfoCallback===ERROR_PARAMS=====");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20106,
											userInfo);
						} else if (resultCode == 1007) {
							Log.i(LOG_TAG,
									"===updateAccessToken=====mGetUserInfoCallback===ERROR_NO_API_AUTHENTICATION=====");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20103,
											userInfo);
						} else if (resultCode == 1008) {
							Log.i(LOG_TAG,
									"====updateAccessToken===mGetUserInfoCallback===ERROR_USER_NOT_EXISTENT=====");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20107,
											userInfo);
						} else {
							Log.i(LOG_TAG,
									"====updateAccessToken===mGetUserInfoCallback===else====SDK_ERROR_TOKEN_EXPIRED======");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20105,
											userInfo);
						}
					} else {
						// status wrong
						Log.i(LOG_TAG,
								"==mRefreshTokenCallback=====status wrong=====callback null==");
					}
				}
			}

		};
		Log.d(LOG_TAG, "====refreshToken====" + "====uid=="
				+ uid);
		String appid = LetvAccountAuthSDK.appid;
		String uri = LetvAccountAuthSDK.redirect_uri;
		// Without a network the callback runs at once on the calling thread, still holding this
		// method's lock.
		if (NetworkUtils.isNetworkAvailable(this)) {
			mAsyncTask = new RefreshTokenTask(this, appid, refreshTokenOld,
					uid, uri, refreshTokenCallback);
			mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			refreshTokenCallback.onResult(false, -1, "", "", "");
		}


	}

	/**
	 * Fetches the profile with uid and accessToken. On success it fills userInfo, calls
	 * mGetUserInfoCallback with 0, then saves the token. Codes 1006 and 1009 start a refresh
	 * instead of reporting, and other failures map to SDK codes. Every branch ends with the close
	 * broadcast, so in the refresh branch the auth activity is told to close before the refreshed
	 * profile arrives.
	 */
	public final void fetchUserInfo(final String uid, final String accessToken, final String refreshToken) {
		UserInfoTask mAsyncTask;
		UserInfoCallback userInfoGotCall = new UserInfoCallback() {
			@Override
			public void onResult(boolean isSuccess, int resultCode, String letvUid,
					String userName, String token, String bigAvatarUrl,
					String middleAvatarUrl, String smallAvatarUrl,
					String originalAvatarUrl) {
				if (isSuccess) {
					// This task returns no mobile or email, so both are stored as empty strings;
					// all nine keys are still present after the save.
					saveUserInfo(letvUid, userName, token, bigAvatarUrl,
							middleAvatarUrl, smallAvatarUrl, originalAvatarUrl,
							"", "");

					if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
						Log.i(LOG_TAG,
								"==mGetUserInfoCallback===RESPONSE_NO_ERROR=====");
						LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
								0,
								userInfo);
					} else {
						Log.i(LOG_TAG,
								"==mGetUserInfoCallback====callback null==");
					}
					// after refresh and callback success save token.
					TokenStore.getInstance();
					TokenStore.saveToken(GetUserInfoService.this, letvUid, token, refreshToken, userName);

				}

				else if ((resultCode == 1006)
						|| (resultCode == 1009)) {// Token过期
					Log.i(LOG_TAG, "==updateAccessToken=====");
					// Passes the outer uid and refreshToken. isRefreshRequest is false when
					// refreshAccessToken reads it here, because the refresh_token branch sets and
					// consumes it under the same lock. A successful refresh therefore calls back
					// into a profile fetch with the new tokens.
					refreshAccessToken(refreshToken, uid);
				} else {
					if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
						if (resultCode == 1000) {
							Log.i(LOG_TAG,
									"==mGetUserInfoCallback===ERROR_PARAMS=====");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20106,
											userInfo);
						} else if (resultCode == 1007) {
							Log.i(LOG_TAG,
									"==mGetUserInfoCallback===ERROR_NO_API_AUTHENTICATION=====");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20103,
											userInfo);
						} else if (resultCode == 1008) {
							Log.i(LOG_TAG,
									"==mGetUserInfoCallback===ERROR_USER_NOT_EXISTENT=====");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20107,
											userInfo);
						} else {
							Log.i(LOG_TAG,
									"==mGetUserInfoCallback===else====SDK_ERROR_TOKEN_EXPIRED=");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20105,
											userInfo);
						}
					} else {
						Log.i(LOG_TAG,
								"==mGetUserInfoCallback====status wrong=====callback null==");
					}
				}
				// Runs after every branch above, including the one that only started a refresh.
				sendCloseAuthActivityBroadcast(getApplicationContext());
			}

		};
		String appid = LetvAccountAuthSDK.appid;
		if (NetworkUtils.isNetworkAvailable(this)) {
			mAsyncTask = new UserInfoTask(this, appid, uid, accessToken, userInfoGotCall);
			mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			// Code -1 matches none of the mapped codes, so the app gets 20105 when
			// mGetUserInfoCallback is set.
			userInfoGotCall.onResult(false, -1, "", "", "", "", "", "", "");
		}

	}
	
	
	 /**
	  * Keys are fixed strings the app reads from the map; the avatar URLs go from big to original
	  * under file_300*300 down to file_50*50. Each call overwrites all nine keys, so nothing from
	  * an earlier profile survives a save.
	  */
	 public final void saveUserInfo(String uid,String userName,String token,
	            String bigAvatarUrl,String middleAvatarUrl,String smallAvatarUrl,
	         String originalAvatarUrl,String mobile,String email){
	   
	        userInfo.put("letv_uid",uid);
	        userInfo.put("nickname",userName);
	        userInfo.put("access_token",token);
	        userInfo.put("file_300*300", bigAvatarUrl);
	        userInfo.put("file_200*200", middleAvatarUrl);
	        userInfo.put("file_70*70", smallAvatarUrl);
	        userInfo.put("file_50*50", originalAvatarUrl);
	        userInfo.put("mobile", mobile);
            userInfo.put("email", email);
	   }
	 
	   /**
	    * Same flow as fetchUserInfo using UserTopInfoTask, whose callback also returns mobile and
	    * email. These go into userInfo in place of the empty strings.
	    */
	   public final void fetchUserTopInfo(final String uid, final String accessToken, final String refreshToken) {
		 UserTopInfoTask mAsyncTask;
		 UserTopInfoCallback userTopInfoTokenGotCall = new UserTopInfoCallback() {

			@Override
			public void onResult(boolean isSuccess, int resultCode, String letvUid,
					String userName, String token, String bigAvatarUrl,
					String middleAvatarUrl, String smallAvatarUrl,
					String originalAvatarUrl, String mobile, String email) {
			    
				if (isSuccess) {
                    
					saveUserInfo(letvUid, userName, token, bigAvatarUrl,
							middleAvatarUrl, smallAvatarUrl, originalAvatarUrl,
							mobile,email);

					if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
						Log.i(LOG_TAG,
								"==UserTopInfoGotCallback===RESPONSE_NO_ERROR=====");
						LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
								0,
								userInfo);
					} else {
						Log.i(LOG_TAG,
								"==UserTopInfoGotCallback====callback null==");
					}
					// after refresh and callback success save token.
					TokenStore.getInstance();
					TokenStore.saveToken(GetUserInfoService.this, letvUid, token, refreshToken, userName);

				} else if ((resultCode == 1006)
						|| (resultCode == 1009)) {// Token过期
					Log.i(LOG_TAG, "==updateAccessToken=====");
					// Same refresh route as fetchUserInfo. A successful refresh comes back to top
					// info only if REQUEST_INFO_TYPE selects it, not because this method started
					// the refresh.
					refreshAccessToken(refreshToken, uid);
				} else {
					if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
						if (resultCode == 1000) {
							Log.i(LOG_TAG,
									"==UserTopInfoGotCallback===ERROR_PARAMS=====");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20106,
											userInfo);
						} else if (resultCode == 1007) {
							Log.i(LOG_TAG,
									"==UserTopInfoGotCallback===ERROR_NO_API_AUTHENTICATION=====");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20103,
											userInfo);
						} else if (resultCode == 1008) {
							Log.i(LOG_TAG,
									"==UserTopInfoGotCallback===ERROR_USER_NOT_EXISTENT=====");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20107,
											userInfo);
						} else {
							Log.i(LOG_TAG,
									"==UserTopInfoGotCallback===else====SDK_ERROR_TOKEN_EXPIRED=");
							LetvAccountAuthSDK.mGetUserInfoCallback
									.onUserInfoGot(
											20105,
											userInfo);
						}
					} else {
						Log.i(LOG_TAG,
								"==UserTopInfoGotCallback====status wrong=====callback null==");
					}
				}
				// Sent after every branch, as in fetchUserInfo.
				sendCloseAuthActivityBroadcast(getApplicationContext());
	
			}
		};
		String appid = LetvAccountAuthSDK.appid;
		if (NetworkUtils.isNetworkAvailable(this)) {
			mAsyncTask = new UserTopInfoTask(this, appid, uid, accessToken,
					userTopInfoTokenGotCall);
			mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			// Code -1 reaches the final else and reports 20105 when mGetUserInfoCallback is set.
			userTopInfoTokenGotCall.onResult(false, -1, "", "", "", "", "", "", "", "", "");
		}

	}

    /**
     * Runs on the worker thread, one intent at a time. Each branch only starts async work and
     * returns, so results arrive later through the task callbacks. An action that matches no
     * branch is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if ("com.letv.accountauthsdk.get_user_token_through_code"
                    .equals(intent.getAction())) {
            fetchAccessToken(intent
                        .getStringExtra("com.letv.authcode"));

        } else if ("com.letv.accountauthsdk.check_user_token".equals(intent
                    .getAction())) {
            String uidFromApp = intent
                        .getStringExtra("uid_from_app");

            // The check passes only when the app's uid is non-empty and equals the system uid
            // ignoring case. An empty system uid gives 20109; any other mismatch, including a null
            // app uid, gives 20102.
            String systemUid = UidUtils.getSystemUid(this);
            if (TextUtils.isEmpty(systemUid)) {
                if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                    Log.i(LOG_TAG,
                                        "==mGetUserInfoCallback===CHECK_USER_TOKEN======SDK_ERROR_SYSTEM_NO_UID=====");
                    LetvAccountAuthSDK.mGetUserInfoCallback
                                            .onUserInfoGot(
                                                    20109,
                                                    userInfo);
                } else {
                    Log.i(LOG_TAG, "=====CHECK_USER_TOKEN======calback is null=====");
                }
            } else if (!TextUtils.isEmpty(uidFromApp) && uidFromApp.equalsIgnoreCase(systemUid)){
                TokenStore.getInstance();
                // The saved token is a JSON string with userid, access_token and refresh_token. If
                // it is empty, or a key is missing so JSONException is thrown, no fetch starts and
                // no callback is called.
                String uidTokenStr = TokenStore.getSavedToken(this);
                try {
                    if (!TextUtils.isEmpty(uidTokenStr)) {
                        JSONObject jsonObject = new JSONObject(uidTokenStr);
                        String uid = jsonObject.getString("userid");
                        String token = jsonObject.getString("access_token");
                        String refreshToken = jsonObject.getString("refresh_token");
                        // Uses the stored userid rather than uidFromApp for the request.
                        fetchUserInfo(uid, token, refreshToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                    Log.i(LOG_TAG,
                                    "==mGetUserInfoCallback===CHECK_USER_TOKEN======ERROR_ILLEGAL_AUTHORIZE_CODE=====");
                    LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                        20102,
                                        userInfo);
                } else {
                    Log.i(LOG_TAG,
                                    "=====CHECK_USER_TOKEN======ERROR_ILLEGAL_AUTHORIZE_CODE===call back is null==");
                }
            }
        } else if ("com.letv.accountauthsdk.get_access_token"
                .equals(intent.getAction())) {
			// Same as the authcode action, reading the code from a different extra.
			fetchAccessToken(intent
					.getStringExtra("auth_code_from_app"));
		} else if ("com.letv.accountauthsdk.refresh_token"
				.equals(intent.getAction())) {
			String refreshToken = intent.getStringExtra("refresh_token_from_app");
			String uid = intent.getStringExtra("uid_from_app");
			// Must be set before refreshAccessToken so its callback reports the tokens instead of
			// fetching user info; the lock keeps a refresh on the main thread from taking it first.
			synchronized (this) {
				isRefreshRequest = true;
				refreshAccessToken(refreshToken, uid);
			}
		} else if ("com.letv.accountauthsdk.get_user_info".equals(intent
				.getAction())) {
			// Extras are passed on as read; a missing extra arrives as null, and fetchUserInfo
			// does not check for it.
			fetchUserInfo(intent.getStringExtra("uid_from_app"),
					intent.getStringExtra("access_token_from_app"),
					intent.getStringExtra("refresh_token_from_app"));
		} else if ("com.letv.accountauthsdk.get_user_top_info".equals(intent
				.getAction())) {
			fetchUserTopInfo(intent.getStringExtra("uid_from_app"),
					intent.getStringExtra("access_token_from_app"),
					intent.getStringExtra("refresh_token_from_app"));
		}

	}

}
