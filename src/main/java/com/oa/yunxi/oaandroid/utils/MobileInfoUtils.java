/*
 * Sends the user to a screen where auto-start can be allowed: a vendor security screen for two
 * manufacturers, chosen from Build.MANUFACTURER ignoring case, otherwise the system details screen
 * for this package.
 */
package com.oa.yunxi.oaandroid.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the auto-start settings of Xiaomi and Huawei phones, else this app's details screen.
 */
public class MobileInfoUtils {
    public static void jumpStartInterface(Context context) {
        ComponentName componentName = null;
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        }
        if (componentName != null) {
            // If the vendor activity cannot be started, the exception is swallowed and control
            // falls through to the details screen; the return skips that screen on success.
            try {
                Intent intent = new Intent();
                // NEW_TASK lets a context that is not an activity start the screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                // 打不开厂商的设置页时，转到应用详情
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
