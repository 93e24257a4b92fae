/*
 * Follows notifications from scheduling to display. addNoticfy and startHttpAlarm register alarms,
 * and alarm() finds one by the id carried as its intent's data. fire() sends the alarm's
 * PendingIntent as the system would and drains the looper so the receiver posts. The notification
 * manager shadow then shows what was posted, cancelled or clicked, while the notification cache
 * that GameTestBase clears links successive fires.
 */
package com.nortetix.ndddjs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrilin.lib.SFAlarmManager;
import com.zalrilin.lib.SFNotification;
import com.zalrilin.lib.SFPushNotificationJava;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;

public class NotificationTest extends GameTestBase {
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The notification id travels as the data string of the alarm's intent.
            if (String.valueOf(id).equals(shadowOf(alarm.operation).getSavedIntent().getDataString())) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm goes off: Android hands its intent to the receiver. */
    private void fire(int id) throws Exception {
        alarm(id).operation.send();
        idle();
    }

    private static void assertNear(long expected, long actual) {
        // The 1.5 s of slack covers the time between reading the clock and scheduling the alarm.
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 1500);
    }

    @Test
    public void schedulesOnceOrRepeating() {
        startGame();
        long now = System.currentTimeMillis();
        // Delay and interval are in seconds: a delay of 60 gives a trigger 60000 ms ahead, 86400
        // gives a daily repeat of 86400000 ms, and an interval of 0 schedules a single alarm.
        SFPushNotificationJava.addNoticfy("Title", "Once", "null", 60, 7, 0);
        SFPushNotificationJava.addNoticfy("Title", "Daily", "null", 120, 8, 86400);
        ScheduledAlarm once = alarm(7);
        assertEquals(AlarmManager.RTC_WAKEUP, once.type);
        assertNear(now + 60000, once.triggerAtTime);
        assertEquals(0, once.interval);
        assertNear(now + 120000, alarm(8).triggerAtTime);
        assertEquals(86400000L, alarm(8).interval);
    }

    @Test
    public void firedAlarmsPostUnderTheirOwnIdsAndTheSecondAsAnInboxSummary() throws Exception {
        startGame();
        SFPushNotificationJava.addNoticfy("Title", "First", "null", 60, 7, 0);
        SFPushNotificationJava.addNoticfy("Title", "Second", "null", 60, 8, 0);
        fire(7);
        Notification first = shadowOf(notifications()).getNotification(7);
        assertEquals("Title", shadowOf(first).getContentTitle());
        assertEquals("First", shadowOf(first).getContentText());

        // The second fire comes while the first entry is still cached, so it posts an inbox
        // summary under its own id. The summary carries the app's title, the first text, count 2
        // and both lines in order, and the id 7 notification stays, hence two active.
        fire(8);
        Notification summary = shadowOf(notifications()).getNotification(8);
        assertEquals(app.getString(R.string.mangoLib_Notification_title), shadowOf(summary).getContentTitle());
        assertEquals("First", shadowOf(summary).getContentText());
        assertEquals(2, summary.number);
        assertEquals(Arrays.asList("First", "Second"), shadowOf(summary).getTextLines());
        assertEquals(2, notifications().getActiveNotifications().length);
    }

    @Test
    public void httpAlarmSchedulesTheFutureEntriesOfTheFetchedList() throws Exception {
        startGame();
        long now = System.currentTimeMillis();
        reply = "[{\"time\":" + (now / 1000 + 300) + ",\"id\":11,\"message\":\"Soon\",\"title\":\"News\"},"
                + "{\"time\":" + (now / 1000 - 10) + ",\"id\":12,\"message\":\"Past\"}]";
        SFPushNotificationJava.startHttpAlarm(serve() + "/list", 30, 9, 0);
        // The list is fetched only when alarm 9 fires 30 s later, and that firing posts nothing
        // itself.
        assertNear(now + 30000, alarm(9).triggerAtTime);
        fire(9);
        assertEquals(0, notifications().getActiveNotifications().length);
        // Entries whose time is already past are skipped, and a future entry is scheduled once, at
        // its time in seconds times 1000.
        assertNull(alarm(12));
        ScheduledAlarm soon = alarm(11);
        assertNear(now + 300000, soon.triggerAtTime);
        assertEquals(0, soon.interval);
        fire(11);
        // The fetched entry posts under its own id with its own message.
        assertEquals("Soon", shadowOf(shadowOf(notifications()).getNotification(11)).getContentText());
    }

    @Test
    public void cancelRemovesTheAlarmAndTheNotificationByIdOrByPiids() throws Exception {
        startGame();
        SFPushNotificationJava.addNoticfy("Title", "First", "null", 60, 7, 3600);
        SFPushNotificationJava.addNoticfy("Title", "Second", "null", 60, 8, 0);
        fire(7);
        // removeNoticfy clears both the repeating alarm and the notification already shown.
        SFPushNotificationJava.removeNoticfy(7);
        assertNull(alarm(7));
        assertNull(shadowOf(notifications()).getNotification(7));

        // cancelNotify takes its ids as a JSON piids array, and afterwards no alarm of either id
        // remains.
        SFAlarmManager.cancelNotify(app, "{\"piids\":[8]}");
        assertNull(alarm(8));
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void clickOpensTheFirstCachedUrlElseTheGameAndDismissalClearsTheCache() throws Exception {
        startGame();
        SFPushNotificationJava.addNoticfy("Title", "Plain", "null", 60, 7, 0);
        SFPushNotificationJava.addNoticfy("Title", "Link", "https://news.example/a", 60, 8, 0);
        fire(7);
        PendingIntent click = shadowOf(notifications()).getNotification(7).contentIntent;
        click.send();
        idle();
        // Entry 7 has no link, so the click reopens the game with clear-top, single-top and
        // new-task set, and it empties the cache.
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(flags, game.getFlags() & flags);
        assertEquals(0, SFNotification.notifyCache.size());

        fire(7);
        fire(8);
        // Entry 7's url is the string "null", so entry 8's link is the one opened through a view
        // intent.
        shadowOf(notifications()).getNotification(8).contentIntent.send();
        idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://news.example/a", page.getDataString());

        fire(7);
        // Dismissing the notification through its delete intent empties the cache too.
        shadowOf(notifications()).getNotification(7).deleteIntent.send();
        idle();
        assertEquals(0, SFNotification.notifyCache.size());
    }
}
