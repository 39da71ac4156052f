/*
 * Checks runtime permissions against this process's pid and uid; hasMissingPermission returns true
 * as soon as one given permission is denied, and false for an empty list.
 */
package com.mj.tv.appstore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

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
        if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }

}
