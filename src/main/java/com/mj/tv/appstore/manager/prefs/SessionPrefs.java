package com.mj.tv.appstore.manager.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the session id and channel type in a private preferences file.
 */
public class SessionPrefs {
	private static final String PREFS_NAME = "3JIDI_APP_STORE";
	private static final String KEY_SESSION_ID = "SESSION_ID";
	private static final String KEY_CHANNEL_TYPE = "CHANNEL_TYPE";
	private SharedPreferences prefs;

	public SessionPrefs(Context context) {
		this.prefs = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
	}

	/*
	 * Saves the session id and channel type for later use
	 */
	public void saveSession(String authority, String channelType) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(KEY_SESSION_ID, authority);
		edit.putString(KEY_CHANNEL_TYPE, channelType);
		// commit writes synchronously, so values are on disk when this returns.
		edit.commit();
	}

	/* Retrieves the session id */
	public String getAuthority() {
		// Null when no session has been saved.
		return prefs.getString(KEY_SESSION_ID, null);
	}

	/* Retrieves the channel type */
	public String getChannelType() {
		// Empty string, not null, when unset.
		return prefs.getString(KEY_CHANNEL_TYPE, "");
	}

	/* Clears all stored values */
	public void clear() {
		prefs.edit().clear().commit();
	}
}
