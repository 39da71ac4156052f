/*
 * Collects device identity into a DeviceInfo from one of four sources, chosen by the constructor's
 * type code: a vendor resolver lookup, a vendor content provider query, the DeviceProperties
 * store, or an XML file parsed by UaInfoHandler. Each loader instance owns one DeviceInfo, which
 * its load method writes into and getInfo returns. resolveInfo chains fresh loaders in a fixed
 * order and stops at the first one whose device number is neither null nor empty.
 */
package tv.huan.auth;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xml.sax.SAXException;

public class DeviceInfoLoader {

    /**
     * Computed per instance from the external storage root when the loader is built, and read only
     * by type 4.
     */
    private final String uaInfoPath = Environment.getExternalStorageDirectory() + File.separator + "uainfo.xml";
    private DeviceInfo info = null;

    // type 1: TCL provider, 2: Changhong provider, 3: huan.properties, 4: uainfo.xml on external storage
    public DeviceInfoLoader(Context context, int type, String macAddress) {
        if (null == this.info)
            info = new DeviceInfo();
        // Any type other than 1 to 4 leaves every field null, and the argument macAddress is never read.
        if (type == 1)
            loadFromTclProvider(context);
        if (type == 2)
            loadFromChangHongProvider(context);
        if (type == 3)
            loadFromHuanProperties();
        if (type == 4)
            loadFromUaInfoFile();
    }

    private void loadFromChangHongProvider(Context context) {
        Uri uri = Uri.parse("content://com.changhong.dmt.itv.userloginmanager.userinfo/userinfo");
        // Rows are sorted by devid descending and only the first row is read, so when several rows
        // exist the one with the largest devid wins.
        Cursor cur = context.getContentResolver().query(uri, null, null, null, "devid desc");
        if (cur != null) {
            if (cur.moveToNext()) {
                info.setDeviceNum(cur.getString(cur.getColumnIndex("devNum")));
                info.setDidToken(cur.getString(cur.getColumnIndex("devToken")));
                info.setActiveKey(cur.getString(cur.getColumnIndex("devKey")));
                info.setHuanToken(cur.getString(cur.getColumnIndex("userToken")));
                info.setDeviceModel(cur.getString(cur.getColumnIndex("devModel")));
                info.setHuanId(cur.getString(cur.getColumnIndex("huanid")));
                // The source label is set only when a row exists, so an empty or null cursor
                // leaves every field, source included, null.
                info.setSource("changhong");
            }
            cur.close();
        }
    }

    private void loadFromTclProvider(Context context) {
        com.tcl.xian.StartandroidService.b provider = new com.tcl.xian.StartandroidService.b();
        // The resolver is fetched outside the try block, so a null context throws out of the
        // constructor instead of being caught.
        ContentResolver resolver = context.getContentResolver();
        try {
            String dnum = provider.c(resolver);
            // Each lookup result is stored only when it is non-null, so a missing value leaves its
            // field null.
            if (dnum != null)
                info.setDeviceNum(dnum);
            String activekey = provider.e(resolver);
            if (activekey != null)
                info.setActiveKey(activekey);
            String didtoken = provider.f(resolver);
            if (didtoken != null)
                info.setDidToken(didtoken);
            String token = provider.g(resolver);
            if (token != null)
                info.setHuanToken(token);
            String huanid = provider.h(resolver);
            if (huanid != null)
                info.setHuanId(huanid);
            String devicemodel = provider.d(resolver);
            if (devicemodel != null)
                info.setDeviceModel(devicemodel);
            // Reached only if none of the six lookups threw, so a partial read keeps its values
            // but gets no source label.
            info.setSource("TCL");
        } catch (Exception e) {
            // provider unavailable; values read so far are kept
        }
    }

    private void loadFromHuanProperties() {
        // Copies the current DeviceProperties values, which are null for any key absent from the
        // loaded properties, and needs no Context. Its label is the same as type 1's, so getSource
        // cannot tell these two sources apart.
        info.setDeviceNum(DeviceProperties.getDeviceNum());
        info.setActiveKey(DeviceProperties.getActiveKey());
        info.setDidToken(DeviceProperties.getDidToken());
        info.setDeviceModel(DeviceProperties.getDeviceModel());
        info.setHuanToken(DeviceProperties.getToken());
        info.setHuanId(DeviceProperties.getHuanId());
        info.setSource("TCL");
    }

    private void loadFromUaInfoFile() {
        try {
            File uaInfo = new File(uaInfoPath);
            if (uaInfo.exists()) {
                try (FileInputStream is = new FileInputStream(uaInfo)) {
                    // The handler writes straight into this loader's info object, so values parsed
                    // before a later SAX error are kept.
                    UaInfoHandler xmlParser = new UaInfoHandler(info);
                    android.util.Xml.parse(is, Xml.Encoding.UTF_8, xmlParser);
                }
            } else
                Log.d("HuanClientAuth", "Device is null");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

    }

    public DeviceInfo getInfo() {
        return info;
    }

    // Tries each source in turn and returns the first one that yields a device number
    public static DeviceInfo resolveInfo(Context context, String macAddress) {
        // With no Context, both provider types are skipped because each calls
        // context.getContentResolver() and would throw, so only the properties store and the XML
        // file are tried.
        if (context == null) {
            DeviceInfoLoader loader = new DeviceInfoLoader(context, 3, macAddress);
            if (loader.getInfo().getDeviceNum() == null || loader.getInfo().getDeviceNum().equalsIgnoreCase("")) {
                DeviceInfoLoader uainfo = new DeviceInfoLoader(context, 4, macAddress);
                // Both branches return the XML result, so when every source fails the caller still
                // gets a non-null DeviceInfo whose device number is null or empty.
                if (uainfo.getInfo().getDeviceNum() == null || uainfo.getInfo().getDeviceNum().equalsIgnoreCase("")) {
                    return uainfo.getInfo();
                }
                return uainfo.getInfo();
            }
            return loader.getInfo();
        } else {
            DeviceInfoLoader loader = new DeviceInfoLoader(context, 1, macAddress);
            if (loader.getInfo().getDeviceNum() == null || loader.getInfo().getDeviceNum().equalsIgnoreCase(""))
            {
                // Each fallback builds a new loader with its own DeviceInfo, so fields from a
                // failed source never mix into the next one. For example, if the first lookup
                // gives no device number and the cursor is empty but the properties hold dnum, the
                // properties result is returned, labelled TCL.
                DeviceInfoLoader chloader = new DeviceInfoLoader(context, 2, macAddress);
                if (chloader.getInfo().getDeviceNum() == null || chloader.getInfo().getDeviceNum().equalsIgnoreCase(""))
                {
                    DeviceInfoLoader proploader = new DeviceInfoLoader(context, 3, macAddress);
                    if (proploader.getInfo().getDeviceNum() == null || proploader.getInfo().getDeviceNum().equalsIgnoreCase(""))
                    {
                        DeviceInfoLoader uainfo = new DeviceInfoLoader(context, 4, macAddress);
                        if (uainfo.getInfo().getDeviceNum() == null || uainfo.getInfo().getDeviceNum().equalsIgnoreCase("")) {
                            return uainfo.getInfo();
                        }
                        return uainfo.getInfo();
                    }
                    return proploader.getInfo();
                }
                return chloader.getInfo();
            }
            return loader.getInfo();
        }
    }
}
