package com.mj.tv.appstore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasMissingPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (isPermissionDenied(context, p)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }

}
