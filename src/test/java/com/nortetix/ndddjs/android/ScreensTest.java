/*
 * Robolectric tests for the app's opening screens and the game activity's start-up. The consent
 * dialog of JuYSplashActivity is checked through ShadowDialog and the "NB_FIRST_START"
 * preferences, whose FIRST_START key decides whether a later splash shows the dialog again.
 * LauncherActivity is driven by advancing the main looper's clock. The game activity is started
 * through the base class's startGame, and the offline cases first clear the active network so that
 * start-up shows an AlertDialog. Each getNextStartedActivity call removes one started intent from
 * the queue, so the order of reads matters.
 */
package com.nortetix.ndddjs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.el.sdk.view.JuYSplashActivity;
import com.zalrilin.lib.Helper;
import com.zalrilin.lib.SDKHelper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MangoLibActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ScreensTest extends GameTestBase {
    /**
     * setup() runs the whole create-to-visible sequence, so any dialog the splash shows during
     * start-up is already up when this returns.
     */
    private JuYSplashActivity splash() {
        return Robolectric.buildActivity(JuYSplashActivity.class).setup().get();
    }

    private SharedPreferences prefs() {
        // The tests check the splash against this file: agreeing writes FIRST_START as false, and
        // declining leaves it absent.
        return app.getSharedPreferences("NB_FIRST_START", Context.MODE_PRIVATE);
    }

    @Test
    public void agreeSavesTheFlagAndStartsMainClassWhichLaterStartsGoStraightTo() {
        JuYSplashActivity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog window is 80% of the display width, truncated to an int: a 320-pixel display
        // gives 256, and a 1080-pixel one gives 864.
        assertEquals((int) (app.getResources().getDisplayMetrics().widthPixels * 0.8),
                dialog.getWindow().getAttributes().width);

        dialog.findViewById(R.id.but_ok).performClick();
        assertFalse(prefs().getBoolean("FIRST_START", true));
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second splash in the same test sees FIRST_START false, so it shows no new dialog (the
        // latest is still the first one) and goes straight to LauncherActivity.
        JuYSplashActivity later = splash();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenTheirPagesBackIsIgnoredAndDeclineClosesWithoutSaving() {
        JuYSplashActivity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.YongHu).performClick();
        // Each link click starts one ACTION_VIEW intent with a fixed address, and reading it
        // removes it from the queue, so the next read sees only the privacy link.
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://sdk-terms.example/independent/user-agreement.html", page.getDataString());
        dialog.findViewById(R.id.YinSi).performClick();
        assertEquals("http://sdk-privacy.example/pa/713/713-2.html",
                shadowOf(splash).getNextStartedActivity().getDataString());

        // Back is consumed (true) and the splash stays open, so the consent can only be left
        // through its two buttons.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        dialog.findViewById(R.id.but_return).performClick();
        assertTrue(splash.isFinishing());
        // Null here proves that declining started nothing, because both link intents were already
        // taken off the queue.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Declining must leave the key absent rather than write true.
        assertFalse(prefs().contains("FIRST_START"));
    }

    @Test
    public void launcherGoesFullScreenThenStartsTheGameWithAFade() {
        // Only create() is run, so the full-screen flags and the cutout mode must already be set
        // in onCreate.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The masked compare lets other visibility bits be set, but all four of these must be.
        assertEquals(flags, launcher.getWindow().getDecorView().getSystemUiVisibility() & flags);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                launcher.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // The game starts exactly 1500 ms after create: at 1499 ms nothing has started, and one
        // more millisecond runs the delayed launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(AppActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The launch asks for the platform fade-in as its enter animation, and the launcher
        // finishes itself.
        assertEquals(android.R.anim.fade_in, shadowOf(launcher).getPendingTransitionEnterAnimationResourceId());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void gameActivitySetsUpTheHelpersKeepsTheScreenOnAndCachesTheHostIp() {
        // After start-up the game activity is the static reference held by Helper, SDKHelper and
        // MangoLibActivity, which later static calls rely on.
        startGame();
        assertSame(game, Helper.s_instance);
        assertSame(game, SDKHelper.s_activity);
        assertSame(game, MangoLibActivity.getContext());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(game.getHostIpAddress(), MangoLibActivity.getLocalIpAddress());
        // With the default connected network no offline dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private AlertDialog startGameOffline() {
        // With no active network, start-up shows the offline AlertDialog; the cast fails if the
        // latest dialog is of another type.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startGame();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void offlineDialogOkOpensWifiSettingsAndExits() {
        AlertDialog dialog = startGameOffline();
        assertEquals(app.getString(R.string.mangoLib_NetCheck_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.mangoLib_NetCheck_msg), shadowOf(dialog).getMessage().toString());
        // idle() runs inside the block, so work that the button posts also runs while assertExits
        // is watching.
        assertExits(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
        // OK first opens the Wi-Fi settings screen, and the game then finishes as well.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        assertTrue(game.isFinishing());
    }

    @Test
    public void offlineDialogCancelExits() {
        AlertDialog dialog = startGameOffline();
        assertExits(() -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        });
        // Cancel exits without opening any screen.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(game.isFinishing());
    }

    @Test
    public void appExitFinishesAndEndsTheProcess() {
        startGame();
        // Helper.appExit is static and reaches the game through Helper.s_instance, which startGame
        // set.
        assertExits(Helper::appExit);
        assertTrue(game.isFinishing());
    }
}
