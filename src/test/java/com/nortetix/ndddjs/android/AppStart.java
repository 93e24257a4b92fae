/*
 * The start helper turns each intent into a fully set-up activity and prints its visible text. The
 * loop then feeds it the intent that each activity asked for, so the chain of screens is followed
 * without knowing their classes in advance.
 */
package com.nortetix.ndddjs.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app as Android would, for a person to watch: the manifest's launcher activity, agree
 * in the privacy dialog, then each activity that the app asks for. Not part of the default test
 * run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Sends app log output to the console so it interleaves with the printed steps.
        ShadowLog.stream = System.out;
        // The launch intent comes from the package manager, as it would for a launcher tap.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(launch);
        // Relies on the launcher activity having shown the dialog during setup, and takes the
        // latest dialog as the privacy one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Privacy dialog shows:" + texts(dialog.getWindow().getDecorView()));
        // The id is looked up by name at runtime, and getIdentifier yields 0 if no resource of
        // that name exists.
        View agree = dialog.findViewById(activity.getResources()
                .getIdentifier("but_ok", "id", activity.getPackageName()));
        System.out.println("Pressing " + ((TextView) agree).getText());
        agree.performClick();
        for (int i = 0; i < 2; i++) {
            // Running 1.5 s of looper time lets delayed start-up work fire before the next started
            // intent is taken; reading that intent also consumes it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println(activity.getClass().getSimpleName() + " finished: " + activity.isFinishing()
                    + ", asks for " + next.getComponent().getClassName());
            activity = start(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible before it
        // is returned.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("Started " + cls.getName() + ", showing:"
                + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /**
     * Walks the tree depth-first and brackets each TextView's text, so a layout holding TextViews
     * A then B yields " [A] [B]"; other leaf views contribute nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
