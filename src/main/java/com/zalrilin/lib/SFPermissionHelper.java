/*
 * Checks and requests runtime permissions for one Activity held by a lazily created singleton.
 * init must run before either method, because both read m_context.
 */
package com.zalrilin.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class SFPermissionHelper {
    /**
     * Request code passed to requestPermissions, so the activity can recognise this request in its
     * permission-result callback.
     */
    public static int permissionRequestCode = 10000;
    private static SFPermissionHelper s_instance;

    public static SFPermissionHelper getInstance() {
        if (s_instance == null) {
            s_instance = new SFPermissionHelper();
        }
        return s_instance;
    }

    private Activity m_context = null;

    public void init(Activity appActivity) {
        m_context = appActivity;
    }

    /**
     * Returns true without checking when the app targets an SDK below 23, where permissions are
     * granted at install. Otherwise it returns true only if every listed permission is granted. An
     * empty array also gives true.
     */
    public boolean isAllGranted(String[] permissions) {
        boolean isGranted = true;
        int sdkVersion = m_context.getApplicationInfo().targetSdkVersion; // 获取应用程序使用的SDK的版本号
        if (sdkVersion >= Build.VERSION_CODES.M) { // 6.0版本适配
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int flag = ContextCompat
                        .checkSelfPermission(
                                m_context,
                                permission);
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }
        }
        return isGranted;
    }

    /**
     * The outcome arrives later in the activity's onRequestPermissionsResult, not as a return
     * value.
     */
    public void requestPermissions(String[] permissions) {
        int sdkVersion = m_context.getApplicationInfo().targetSdkVersion; // 获取应用程序使用的SDK的版本号
        // Activity.requestPermissions exists only on devices from API 23.
        if (sdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0版本适配
            m_context.requestPermissions(permissions, permissionRequestCode);
        }
    }
}
