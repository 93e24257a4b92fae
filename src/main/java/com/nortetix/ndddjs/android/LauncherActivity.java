/*
 * Launch activity that switches to a fullscreen immersive window, extends drawing into the display
 * cutout on API 28 and above, and then after a short delay starts AppActivity with a fade and
 * finishes itself.
 */
package com.nortetix.ndddjs.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import org.cocos2dx.javascript.AppActivity;

public class LauncherActivity extends Activity {
    private static boolean s_sdk_init_result = false;

    private void initGame(){
        LauncherActivity.s_sdk_init_result = true;
        int delayTime = 100;
        // The delay is 100 ms, or 1500 ms on API 34 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            delayTime = 1500;
        }

        // The no-argument Handler binds to the calling thread's looper. Because this runs from
        // onCreate, that is the main thread.
        Handler handler = new Handler();

        handler.postDelayed(() -> {
            Intent intent = new Intent(LauncherActivity.this, AppActivity.class);
            startActivity(intent);
            // Called right after startActivity so the fade animations apply to this transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            LauncherActivity.this.finish();
        }, delayTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏沉浸模式
        int uiFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiFlag);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        initGame();
    }
}
