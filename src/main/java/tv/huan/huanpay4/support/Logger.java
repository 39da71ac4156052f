/*
 * Thin wrappers over android.util.Log that drop every message unless AppConfig.DEBUG is set, and
 * prefix each tag with "HuanPay4 ==> ".
 */
package tv.huan.huanpay4.support;

import android.util.Log;

import tv.huan.huanpay4.AppConfig;

public class Logger {
	private final static String TAG = "HuanPay4 ==> ";

	/**
	 * Read once when the class initialises, so every later call uses that same value.
	 */
	private final static boolean debugEnabled = AppConfig.DEBUG;

	public static void e(String mTag, String s) {
		if (!debugEnabled)
			return;
		Log.e(TAG+mTag, s);
	}

	public static void errorMessage(String s) {
		if (!debugEnabled)
			return;
		Log.e(TAG, s);
	}

	public static void i(String mTag, String s) {
		if (!debugEnabled)
			return;
		Log.i(TAG+mTag, s);
	}

	public static void v(String mTag, String s) {
		if (!debugEnabled)
			return;
		Log.v(TAG+mTag, s);
	}

	public static void print(Object obj) {
		if (!debugEnabled)
			return;
		// A null object is logged as the text "null" instead of calling toString on it.
		if (obj == null)
			Log.i(TAG, "null");
		else
			Log.i(TAG, obj.toString());
	}

}
