/*
 * Starts the system package installer for an APK path, using the activity stored by setContext as
 * the Context for every call, so setContext has to run first. On Android 7.0 (API 24) and later,
 * the file is passed as a FileProvider content URI with a read grant; on older versions it is
 * passed as a file URI. installApk is the guarded variant: it posts its work to the UI thread,
 * skips missing files, opens up file permissions for older installers, and starts the intent only
 * when some activity can handle it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class NativeHelper {
    /**
     * Null until setContext is called, and every method dereferences it.
     */
    private static AppActivity mContext = null;
    private static final String TAG = "cocos2d-x" ;
    public  static void setContext(AppActivity context)
    {
        NativeHelper.mContext = context;
    }

    /**
     * Does no existence check and catches nothing, so a path outside the provider's configured
     * paths makes getUriForFile throw IllegalArgumentException to the caller. The authority is the
     * package name plus ".fileProvider": package "a.b" gives "a.b.fileProvider", which has to
     * match the provider declared for the app.
     */
    public static void installApp(String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(
                    mContext,
                    mContext.getPackageName() + ".fileProvider",
                    new File(filePath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }


    public static void installApk(final String filePath) {
        // All the work runs later on the UI thread, so this returns before the file is checked,
        // and any failure is only logged.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "NativeHelper.installApk:" + filePath);

                File file = new File(filePath);
                if (!file.exists()) {
                    Log.e(TAG, "No Apk file:" + filePath);
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Log.w(TAG, "installApk >= 7.0");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(
                                mContext,
                                mContext.getPackageName() + ".fileProvider", file);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        Log.w(TAG, "installApk < 7.0");

                        // 旧版安装器需要能读取apk及其目录
                        try {
                            // Passing false for ownerOnly grants read access to all users, not
                            // just this app. The results are only logged, and the install is
                            // attempted either way.
                            if(file.setReadable(true, false)) {
                                Log.w(TAG, "apk权限修改成功");
                            } else {
                                Log.w(TAG, "apk权限修改失败");
                            }

                            File parentDir = file.getAbsoluteFile().getParentFile();
                            boolean dirReadable = parentDir.setReadable(true, false);
                            boolean dirExecutable = parentDir.setExecutable(true, false);
                            if(dirReadable && dirExecutable) {
                                Log.w(TAG, "目录权限修改成功");
                            } else {
                                Log.w(TAG, "目录权限修改失败");
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }

                    // When no activity resolves the intent, nothing starts and nothing is logged,
                    // which avoids ActivityNotFoundException.
                    List<ResolveInfo> info = mContext.getPackageManager().queryIntentActivities(intent, 0);
                    if(info.size() > 0) {
                        mContext.startActivity(intent);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void startInstallPermissionSettingActivity() {
        // Opens the settings screen where the user can let this app install unknown apps. The
        // action exists from API 26.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
