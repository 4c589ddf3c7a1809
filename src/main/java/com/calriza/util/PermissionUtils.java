/*
 * Checks runtime permissions through the application instance from MyApplication, or inspects a
 * grant-result array the caller passes in.
 */
package com.calriza.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.calriza.MyApplication;

public class PermissionUtils {
    public static boolean hasPermissions(String... needPermissions) {
        boolean hasPermission = true;
        // Stops at the first denied permission; with no arguments the loop never runs and the
        // result is true.
        for (String str : needPermissions) {
            if (isLackPermission(str)) {
                hasPermission = false;
                break;
            }
        }
        return hasPermission;
    }

    /**
     * 判断是否缺少某权限
     *
     * @param permission 权限
     * @return 如果有则返回false 没有则返回true
     */
    private static boolean isLackPermission(String permission) {
        return ContextCompat
                .checkSelfPermission(MyApplication.getInstance(), permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 权限是否已经被授权
     *
     * @param grantResults
     * @return
     */
    public static boolean hasAllPermissionGranted(int[] grantResults) {
        // An empty array yields true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
