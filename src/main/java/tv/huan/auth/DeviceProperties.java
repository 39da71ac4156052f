/*
 * Keeps device identity and licence values in a static Properties object, which the static
 * initializer loads from /data/huan/huan.properties when the class loads. Getters read that object
 * on every call and copy the result into a matching static field. Setters write through
 * saveProperty, which rewrites /system/huan.properties and then replaces the shared Properties
 * with that file's contents. After any save, the getters therefore see the /system file, not the
 * /data one.
 */
package tv.huan.auth;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceProperties {

    static boolean active;
    static String deviceNum;
    static String deviceModel;
    static String activeKey;
    static String didToken;
    static String licenseData;
    static String token;
    static String huanId;
    static String licenseType;
    static Properties properties;
    static InputStream is = null;
    /**
     * Serializes saves so that two writers cannot interleave the read, update and write of the
     * file; the getters do not take this lock.
     */
    private static final Lock saveLock = new ReentrantLock();

    public static void saveProperty(String key, String value) {
        final Lock lock = saveLock;
        try {
            lock.lock();
            properties = new Properties();

            FileInputStream pIs = new FileInputStream("/system/huan.properties");

            properties.load(pIs);
            pIs.close();
            properties.setProperty(key, value);
            FileOutputStream fOs = new FileOutputStream("/system/huan.properties");

            properties.store(fOs, "Copyright (c) Example Labs");
            fOs.close();
        } catch (Exception e) {
            Log.e("HuanClientAuth", "85" + " e:" + e);
        } finally {
            lock.unlock();
        }

    }

    static {
        try {
            // The Properties object is created before the file is opened, so if the file is
            // missing or unreadable the class still loads and every getter returns null instead of
            // throwing.
            properties = new Properties();
            is = new FileInputStream("/data/huan/huan.properties");
            Log.e("HuanClientAuth", (is == null) + "");
            properties.load(is);
        } catch (Exception e) {
            Log.e("HuanClientAuth", "36" + "  e:" + e);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            is = null;

        }
        active = false;
    }

    public static boolean isActive() {
        // Only the exact, case-sensitive text true counts. A missing key or any other value, such
        // as TRUE, gives false, and the static field is recomputed on each call.
        if (properties.getProperty("active") != null && properties.getProperty("active").equals("true"))
            active = true;
        else
            active = false;
        return active;
    }

    public static void setActive(boolean active) {
        // Like every setter here, this saves before updating the static field, and a failed save
        // is only logged, so the field can change while the stored value does not.
        saveProperty("active", String.valueOf(active));
        DeviceProperties.active = active;
    }

    public static String getDeviceNum() {
        deviceNum = properties.getProperty("dnum");
        return deviceNum;
    }

    public static void setDeviceNum(String deviceNum) {
        // String.valueOf turns a null argument into the text null. So setDeviceNum(null) stores
        // that four-letter string, and a later getDeviceNum returns it, while the static field
        // holds a real null.
        saveProperty("dnum", String.valueOf(deviceNum));
        DeviceProperties.deviceNum = deviceNum;
    }

    public static String getDeviceModel() {
        deviceModel = properties.getProperty("devicemodel");
        return deviceModel;
    }

    public static void setDeviceModel(String deviceModel) {
        saveProperty("devicemodel", String.valueOf(deviceModel));
        DeviceProperties.deviceModel = deviceModel;
    }

    public static String getActiveKey() {
        activeKey = properties.getProperty("activekey");
        return activeKey;
    }

    public static void setActiveKey(String activeKey) {
        saveProperty("activekey", String.valueOf(activeKey));
        DeviceProperties.activeKey = activeKey;
    }

    public static String getDidToken() {
        didToken = properties.getProperty("didtoken");
        return didToken;
    }

    public static void setDidToken(String didToken) {
        saveProperty("didtoken", String.valueOf(didToken));
        DeviceProperties.didToken = didToken;
    }

    public static String getToken() {
        token = properties.getProperty("token");
        return token;
    }

    public static void setToken(String huanToken) {
        saveProperty("token", String.valueOf(huanToken));
        token = huanToken;
    }

    public static String getHuanId() {
        huanId = properties.getProperty("huanid");
        return huanId;
    }

    public static void setHuanId(String huanId) {
        saveProperty("huanid", String.valueOf(huanId));
        DeviceProperties.huanId = huanId;
    }

    public static String getLicenseType() {
        licenseType = properties.getProperty("licensetype");
        return licenseType;
    }

    public static void setLicenseType(String licenseType) {
        saveProperty("licensetype", String.valueOf(licenseType));
        DeviceProperties.licenseType = licenseType;
    }

    public static String getLicenseData() {
        licenseData = properties.getProperty("licensedata");
        return licenseData;
    }

    public static void setLicenseData(String licenseData) {
        saveProperty("licensedata", String.valueOf(licenseData));
        DeviceProperties.licenseData = licenseData;
    }
}
