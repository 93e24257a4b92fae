/*
 * Holds a single static activity reference, and each init call replaces the previous one.
 */
package com.zalrilin.lib;

import android.app.Activity;

/**
 * Keeps the game activity for the native side.
 */
public class PSNative {
    static Activity s_activity;

    public static void init(Activity activity) {
        s_activity = activity;
    }
}
