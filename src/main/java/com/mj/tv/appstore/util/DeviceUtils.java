/*
 * Static device helpers: picking an identifier for the device, reading the kernel version, salting
 * and MD5-hashing strings, toggling a focus background, switching enabled components by channel
 * and checking the debuggable flag. getDeviceKey is the one method that chains others, choosing
 * between getDeviceId and getAndroidId from the result of getKernelVersion. No state is kept apart
 * from the salt constant.
 */
package com.mj.tv.appstore.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.mj.tv.appstore.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint({ "NewApi" })
public class DeviceUtils {
	// Appended to every input of md5 before hashing, so results differ from a plain MD5 of the
	// same text.
	private static final String SALT = "!@#$%^";

	/**
	 * 获取设备标识：内核版本以"2"开头时用设备ID，否则用ANDROID_ID。
	 */
	public static String getDeviceKey(Context context) {
		// Reads the kernel version first; with no version (null) the ANDROID_ID is used.
		String kernelVersion = getKernelVersion();
		// For example, kernel "2.6.35" takes the telephony device id and "3.10.0" takes
		// ANDROID_ID.
		if (kernelVersion != null && kernelVersion.startsWith("2"))
			return getDeviceId(context);
		else
			return getAndroidId(context);
	}

	/**
	 * 内核版本号（取自 /proc/version）
	 */
	public static String getKernelVersion() {
		try {
			// Runs cat as a child process; the loop below joins all output lines without
			// separators.
			Process process = Runtime.getRuntime().exec("cat /proc/version");
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr, 8 * 1024);
			String line = "";
			String allText = "";
			while ((line = br.readLine()) != null) {
				allText += line;
			}
			br.close();
			process.destroy();
			if (allText != "") {
				// Keeps the text after "version " up to the next space, so "Linux version 3.10.0
				// (build@host)" gives "3.10.0".
				allText = allText.substring(allText.indexOf("version ")
						+ "version ".length());
				allText = allText.substring(0, allText.indexOf(" "));
			} else {
				allText = null;
			}
			return allText;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressLint({ "HardwareIds", "MissingPermission" })
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}

	public static void setFocusHighlight(Context context, View view,
			boolean state) {
		// setBackgroundResource can replace the view's padding with the drawable's, so the padding
		// is saved here and restored afterwards to keep the layout unchanged.
		int left = view.getPaddingLeft();
		int top = view.getPaddingTop();
		int right = view.getPaddingRight();
		int bottom = view.getPaddingBottom();
		if (state) {
			view.setBackgroundResource(R.drawable.app_focus_circle_white);
		} else {
			view.setBackgroundResource(0);
		}
		view.setPadding(left, top, right, bottom);
	}

	/**
	 * MD5加密
	 */
	public static String md5(String pw) {
		// 判空
		if (TextUtils.isEmpty(pw)) {
			return "";
		}
		try {
			// 创建一个提供信息摘要算法的对象，初始化为md5算法对象
			MessageDigest md = MessageDigest.getInstance("MD5");

			// 计算加盐后的字节数组
			String pwSalt = pw + SALT;
			byte[] bys = md.digest(pwSalt.getBytes());

			String hexValue = "";
			for (byte b : bys) {
				// 按无符号取字节值
				int val = ((int) b) & 0xff;
				// Pads single-digit values so each byte gives exactly two hex characters, making
				// the result 32 lowercase characters; byte 0x0a becomes "0a".
				if (val < 16) {
					// 如果不够补0
					hexValue += "0";
				}
				hexValue += Integer.toHexString(val);

			}
			return hexValue;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";

	}

	public static void applyChannel(Context context,
			ComponentName componentName, String channelId) {
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		// Only this one channel id does anything; any other id leaves every component unchanged.
		if (TextUtils.equals("DangBei_YunOS", channelId)) {
			ComponentName select = new ComponentName(context, packageName
					+ ".dangbei_yunos");
			enableComponent(pm, select);// 激活选中的渠道
			// The selected component is enabled before the given one is disabled; DONT_KILL_APP
			// keeps the running process alive across both changes.
			disableComponent(pm, componentName);// 禁用其他的动态渠道
		}

	}

	/**
	 * 激活
	 */
	private static void enableComponent(PackageManager packageManager,
			ComponentName componentName) {
		packageManager.setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * 禁用
	 */
	private static void disableComponent(PackageManager packageManager,
			ComponentName componentName) {
		packageManager.setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;
		try {
			// True when the FLAG_DEBUGGABLE bit is set in the application flags, which follows the
			// manifest's debuggable setting.
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debuggable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return debuggable;
	}
}
