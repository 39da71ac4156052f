/*
 * Gathers the device's identity: the Wi-Fi MAC address from WifiManager, plus the account and
 * device fields resolved by DeviceInfoLoader. All the work happens in the private constructor.
 * getInstance runs it anew on every call, so each call re-reads the system rather than sharing one
 * cached object. Fields start as "" and stay "" when the loader returns nothing. Any value that
 * comes back null, empty or "0" is reduced to "", so callers only need to test for the empty
 * string.
 */
package tv.huan.huanpay4.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import tv.huan.auth.DeviceInfoLoader;

public class DeviceInfo {

	public static final String TAG = "b";

	public static synchronized DeviceInfo getInstance(Context ctx) {
		return new DeviceInfo(ctx);
	}

	public String huanId = "";
	public String token = "";
	public String deviceId = "";
	public String deviceModel = "";
	public String source = "";
	public String didToken = "";
	public String macAddress = "";

	private DeviceInfo(Context ctx) {
		// The MAC is read before the loader lookup, so it is kept even when the lookup returns
		// null and the constructor exits early.
		macAddress = getMac(ctx);

		tv.huan.auth.DeviceInfo deviceInfo = DeviceInfoLoader.resolveInfo(ctx,
				null);
		if (deviceInfo == null)
			return;

		huanId = deviceInfo.getHuanId();
		token = deviceInfo.getHuanToken();
		deviceId = deviceInfo.getDeviceNum();
		deviceModel = deviceInfo.getDeviceModel();
		
		System.out.println("DevModel========" + deviceModel);
		source = deviceInfo.getSource();
		didToken = deviceInfo.getDidToken();

		// missing or "0" values are treated as empty
		if (huanId == null || "".equals(huanId)
				|| "0".equals(huanId)) {
			huanId = "";
		}
		if (token == null || "".equals(token) || "0".equals(token)) {
			token = "";
		}
		if (deviceId == null || "".equals(deviceId) || "0".equals(deviceId)) {
			deviceId = "";
		}
		if (deviceModel == null || "".equals(deviceModel)
				|| "0".equals(deviceModel)) {
			deviceModel = "";
		}
		if (source == null || "".equals(source) || "0".equals(source)) {
			source = "";
		}
		if (didToken == null || "".equals(didToken)
				|| "0".equals(didToken)) {
			didToken = "";
		}
	}

	/**
	 * Returns the Wi-Fi MAC with separators removed and lowercased, e.g. "00-26-FF-C8-C6-54"
	 * becomes "0026ffc8c654". It gives "000000" when the MAC is null. It gives "" when there is no
	 * Wi-Fi service or connection info, or when the address holds neither '-' nor ':'.
	 */
	private String getMac(Context context) {
		String macSerial = "";
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		if (wifi == null) {
			info = null;
		} else {
			info = wifi.getConnectionInfo();
		}
		StringBuffer buf = new StringBuffer();
		if (info != null) {
			String wifiMac = info.getMacAddress();
			if (wifiMac == null) {
				buf.append("000000");
			} else {
				if (wifiMac.contains("-"))
					macSerial = wifiMac.replace("-", ""); // 格式00-26-FF-C8-C6-54
				else if (wifiMac.contains(":"))
					macSerial = wifiMac.replace(":", "");

				for (int i = 0; i < macSerial.length(); i++) {
					buf.append(Character.toLowerCase(macSerial.charAt(i)));
				}
			}
		}
		Log.i(TAG, "MAC-->" + buf.toString());
		return buf.toString();
	}

}
