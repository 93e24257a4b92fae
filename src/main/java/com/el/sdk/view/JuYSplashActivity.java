/*
 * Shows a one-time privacy consent dialog before handing control to the app's main activity. On
 * create it reads a boolean flag from private preferences: if no consent has been stored, it opens
 * a non-cancelable dialog with agree and decline buttons and two underlined links that open
 * agreement pages in a viewer app. Agreeing stores the flag, then starts the class named by this
 * activity's "mainClass" manifest meta-data. On later launches it goes straight to that class. The
 * back key is swallowed for the whole activity.
 */
package com.el.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrilin.lib.SFResourceUtils;

/**
 * 隐私协议提示弹窗
 */

public class JuYSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is requested through SFResourceUtils by its name string, so a layout called
        // "sdk_wlactivity" must exist in the app's resources. It is set before isFirstStart() so
        // the dialog has a window to attach to.
        setContentView(SFResourceUtils.getLayoutId(this, "sdk_wlactivity"));
        isFirstStart();
    }

    /**
     * 首次启动时显示隐私协议弹窗，否则直接进入主界面
     */
    public void isFirstStart() {
        final SharedPreferences preferences = this.getSharedPreferences("NB_FIRST_START", Context.MODE_PRIVATE);
        // The default of true means a fresh install, or one whose app data was cleared, shows the
        // dialog.
        boolean isFirst = preferences.getBoolean("FIRST_START", true);
        if (isFirst) {
            AlertDialog.Builder builder=new AlertDialog.Builder(JuYSplashActivity.this);
            View view = LayoutInflater.from(this).inflate(SFResourceUtils.getLayoutId(this,"dialog_privacy_show"), null);
            builder.setView(view);
            // With cancel disabled, neither the back key nor a tap outside closes the dialog, so
            // the user must press one of the two buttons.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.show();
            // The window attributes are changed after show(), once the dialog window exists.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // The dialog takes 80% of the screen width. For example, a 1080 px wide display gives
            // (int)(1080 * 0.8) = 864 px.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            // Clearing the decor background removes the default dialog frame, so only the inflated
            // layout's own background shows.
            dialog.getWindow().getDecorView().setBackground(null);
            TextView agreeButton = view.findViewById(SFResourceUtils.getId(this,"but_ok"));
            TextView declineButton = view.findViewById(SFResourceUtils.getId(this,"but_return"));
            TextView userAgreementLink = view.findViewById(SFResourceUtils.getId(this,"YongHu"));
            // setFlags replaces every paint flag with underline only, so anti-aliasing has to be
            // switched back on after it, as the next line does.
            userAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            userAgreementLink.getPaint().setAntiAlias(true);//抗锯齿
            TextView privacyPolicyLink = view.findViewById(SFResourceUtils.getId(this,"YinSi"));
            privacyPolicyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            privacyPolicyLink.getPaint().setAntiAlias(true);//抗锯齿
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before leaving, so later launches skip the dialog and go
                    // straight to goMainClass().
                    preferences.edit().putBoolean("FIRST_START",false).apply();
                    dialog.dismiss();
                    // goMainClass() finishes the activity itself on success. The finish() below
                    // also closes the splash when the main class lookup fails and nothing is
                    // started.
                    goMainClass();
                    finish();
                }
            });
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining does not store the flag, so the dialog appears again on the next
                    // launch.
                    dialog.dismiss();
                    finish();
                }
            });
            //用户协议
            userAgreementLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is an implicit VIEW intent with only a URI, so whichever installed app
                    // handles web links opens the page while the dialog stays up.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("http://sdk-terms.example/independent/user-agreement.html"));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                }
            });
            //隐私协议
            privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("http://sdk-privacy.example/pa/713/713-2.html"));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                }
            });
        } else {
            // After consent the splash only redirects and shows no UI of its own.
            goMainClass();
        }
    }

    /**
     * 按键忽略
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back presses, so this activity cannot be left with the back key.
        // All other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键不起作用
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goMain() {
        Intent intent = new Intent(this, SDKWebView.class);
        startActivity(intent);
        finish();
    }

    //启动主界面，通过 AndroidManifest.xml获取主界面Class信息
    private void goMainClass() {
        try {
            // The meta-data is read from this activity's own manifest entry. The "mainClass" value
            // must be a fully qualified class name for Class.forName. If either caught exception
            // occurs, the stack trace is printed and no activity is started.
            ActivityInfo actInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String mainClassName = actInfo.metaData.getString("mainClass");
            Class<?> mainClass = Class.forName(mainClassName);
            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
            finish();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
