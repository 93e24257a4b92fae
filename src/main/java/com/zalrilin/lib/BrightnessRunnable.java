/*
 * Carries one brightness value for one activity's window as a Runnable, so the change can be
 * posted to the UI thread and applied there later.
 */
package com.zalrilin.lib;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Sets the activity window's brightness, from 0 to 1. Run it on the UI thread.
 */
public class BrightnessRunnable implements Runnable {
    private final Activity activity;
    private final float brightness;

    public BrightnessRunnable(Activity activity, float brightness) {
        this.activity = activity;
        this.brightness = brightness;
    }

    @Override
    public void run() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        // The window applies edited attributes only when they are passed back through
        // setAttributes.
        activity.getWindow().setAttributes(lp);
    }
}
