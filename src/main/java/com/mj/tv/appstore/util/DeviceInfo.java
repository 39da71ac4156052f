/*
 * Reads device facts for other classes: Build fields, locale, screen size class, IMEI, app
 * version, CPU info and MAC addresses. MAC values come from separate routes: an interface chosen
 * by its IPv4 address (getMacAddress, getLocalMacAddress), or the sysfs address files of eth0 and
 * wlan0 (getDeviceMac). These routes can differ in result and letter case. The MAC readers catch
 * exceptions and return null or a possibly empty string.
 */
package com.mj.tv.appstore.util;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 类的详细说明
 *
 * 手机设备信息读取
 */
@SuppressLint("DefaultLocale")
public class DeviceInfo {

    public static String getDeviceType(Context context) {

        UiModeManager uiModeManager = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
        // TV UI mode is checked first, so a TV with a large screen reports "TV" rather than "PAD".
        if(uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION){
            return "TV";
        } else if(isPad(context)) { // PAD
            return "PAD";
        } else { // PHONE
            return "PHONE";
        }
    }

    /**
     * 获取应用的版本号
     *
     * @param appContext
     * @return
     */
    public static String getAppVersionName(Context appContext) {
        // Returns "" when versionName is null or empty or the package lookup throws, so the result
        // is never null.
        String version = "";
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            version = packageInfo.versionName;
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    /**
     * 判断是否平板
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        // Masks out the size bits of screenLayout; LARGE and XLARGE count as a pad, while NORMAL
        // and SMALL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getPadOrPhone(Context ctx) {
        if (isPad(ctx)) {
            return "PAD";
        }
        return "PHONE";
    }

    /**
     * 获取语言
     *
     * @return
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language;
    }

    /**
     * 查看支持的语言环境
     * @return
     */
    public static Locale[] getAvailableLocales(){
        return Locale.getAvailableLocales();
    }

    /**
     * 获取OS版本
     *
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取机型
     *
     * @return
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 品牌型号
     *
     * @return
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取IMEI 获取不到返回null
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = null;
        if (telephonyManager != null) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Null comes back directly only when there is no telephony service; getDeviceId needs
            // the phone-state permission and may itself return null.
            IMEI = telephonyManager.getDeviceId();
            return IMEI;
        } else {
            return IMEI;
        }
    }

    /**
     * 获取系统指纹
     *
     * @return
     */
    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * 获取系统序列号
     *
     * @return
     */
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * 渠道名称转义、可自行添加
     *
     * @param channelName
     * @return
     */
    public static String translateChannelName(String channelName) {
        // Maps known channel codes to display names by exact, case-sensitive match; null or empty
        // gives null, and any unknown code is returned unchanged.
        if (TextUtils.isEmpty(channelName)) {
            return null;
        }
        if (channelName.equals("DangBei")) {
            return "当贝市场";
        } else if (channelName.equals("DangBei_YunOS")) {
            return "阿里云";
        } else if (channelName.equals("ShaFa")) {
            return "沙发管家";
        } else if(channelName.equals("doMyBox")) {
            return "大麦盒子";
        } else if(channelName.equals("XiaoMi")) {
            return "小米";
        } else if(channelName.equals("MJ_BeeMK")) {
            return "蜜蜂市场";
        } else if(channelName.equals("MJ_7PO")) {
            return "奇珀市场";
        } else if(channelName.equals("PPTV")) {
            return "PPTV";
        } else if (channelName.equals("MJ_Whaley")) {
            return "微鲸应用商店";
        } else if (channelName.equals("MJ_CAN")) {
            return "看尚";
        }else if (channelName.equals("MJ_DuoLe")) {
            return "多乐";
        }else if (channelName.equals("MJ_ZEASN")) {
            return "智象";
        }else if (channelName.equals("HuanW")) {
            return "欢网";
        } else if(channelName.equals("Fun")){
            return "风行TV";
        } else {
            return channelName;
        }
    }

    /**
     * 获取CPU信息（/proc/cpuinfo首行冒号后的值）
     *
     * @return
     */
    public static String getFirstCpuInfoValue() {
        String firstValue = null;
        try {
            // 读取CPU信息
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            // Splits only the first line at its first colon plus the whitespace after it, so
            // "processor\t: 0" yields "0"; null is returned when the file can't be opened or read.
            String[] arr = bufferedReader.readLine().split(":\\s+", 2);
            bufferedReader.close();
            firstValue = arr[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return firstValue;
    }

    /**
     * 获取mac地址
     *
     * @return
     */
    public static String getMacAddress() {
        String strMacAddr = null;

        try {
            // If no address is found, or the interface has no hardware address, the resulting
            // exception is caught and null is returned.
            byte[] mac = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int idx = 0; idx < mac.length; idx++) {
                if (idx != 0)
                    buf.append(':');
                // Masking with 0xff stops negative bytes from sign-extending, and one-digit values
                // get a leading zero, so 0x0A becomes "0A" after upper-casing.
                String s = Integer.toHexString(mac[idx] & 0xff);
                if (s.length() == 1) {
                    s = '0' + s;
                }
                buf.append(s);
            }
            strMacAddr = buf.toString();
            strMacAddr = strMacAddr.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getLocalMacAddress is called only for the printed comparison; its value is not returned.
        String localMac = getLocalMacAddress();
        System.out.println(localMac + ":---mac");
        System.out.println(strMacAddr + ":---strMacAddr");
        return strMacAddr;
    }

    protected static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            // 列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface
                    .getNetworkInterfaces();// 获得接口网络
            // Walks interfaces in enumeration order and returns the first non-loopback IPv4
            // address, or null if there is none or listing fails.
            while (en_netInterface.hasMoreElements()) {// 判断 Enumeration 对象中是否还有数据
                NetworkInterface ni = en_netInterface.nextElement();// 获得 Enumeration对象中的下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();// 得到接口IP
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // An address without ':' is treated as IPv4; the inner break keeps it,
                    // otherwise ip is reset to null so the outer check stops only on a match.
                    if (!ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static String getLocalMacAddress() {
        byte[] mac = null;
        StringBuffer sb = new StringBuffer();
        try {
            // The label lets the inner loop leave both loops once a routable address is found.
            interfaces:
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // A site-local IPv4 records that interface's MAC but keeps searching; a
                    // non-link-local one outside those ranges takes its MAC and stops. A routable
                    // address therefore wins over a private one, and otherwise the last private
                    // match is used.
                    if (!inetAddress.isAnyLocalAddress()
                            && inetAddress instanceof Inet4Address
                            && !inetAddress.isLoopbackAddress()) {
                        if (inetAddress.isSiteLocalAddress()) {
                            mac = intf.getHardwareAddress();
                        } else if (!inetAddress.isLinkLocalAddress()) {
                            mac = intf.getHardwareAddress();
                            break interfaces;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mac != null) {
            for (int i = 0; i < mac.length; i++) {
                sb.append(toHexByte(mac[i]));
            }
            // Drops the trailing ':' left by the last toHexByte call; the result is lowercase,
            // unlike getMacAddress.
            String macStr = sb.substring(0, sb.length() - 1);
            return macStr;
        }
        return null;
    }

    private static String toHexByte(byte b) {
        // Keeps the last three chars of "00" + hex + ":", so every byte gives two digits: 5 gives
        // "005:" → "05:", and -85, whose sign-extended hex is "ffffffab", gives "ab:".
        String result = "00" + Integer.toHexString(b) + ":";
        return result.substring(result.length() - 3);
    }

    public static String getDeviceMac() {
        // Prefers the wired interface's address, then Wi-Fi, and returns "" when neither file
        // yields text.
        String mac = DeviceInfo.readEthMac();
        if (!TextUtils.isEmpty(mac))
            return mac;
        mac = DeviceInfo.readWlanMac();
        if (!TextUtils.isEmpty(mac))
            return mac;
        return "";
    }

    public static String readEthMac() {
        String res = "";
        StringBuilder result = new StringBuilder(12);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(
                    "/sys/class/net/eth0/address"));

            // Reads the whole sysfs file in 24-char chunks and trims the trailing newline; any
            // failure leaves "" as the result, and the reader is closed in finally.
            char[] buffer = new char[24];
            int n;
            while ((n = br.read(buffer)) > 0) {
                result.append(buffer, 0, n);
            }
            res = result.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    public static String readWlanMac() {
        StringBuilder result = new StringBuilder(12);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(
                    "/sys/class/net/wlan0/address"));

            char[] buffer = new char[24];
            int n;
            // Same read as readEthMac but for wlan0; any text read before a failure is still
            // returned, trimmed.
            while ((n = br.read(buffer)) > 0) {
                result.append(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString().trim();
    }
}
