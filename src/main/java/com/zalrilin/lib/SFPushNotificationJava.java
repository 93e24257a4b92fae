/*
 * Static entry points that turn plain arguments into the JSON read by SFAlarmManager.alarmNotify,
 * using the Activity from setActivity as the context, so setActivity must be called first. A zero
 * or negative repeat time makes a one-shot alarm; a positive one makes a repeating alarm with that
 * interval in seconds.
 */
package com.zalrilin.lib;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SFPushNotificationJava {
    private static Activity s_instance = null;

    public static void setActivity(Activity activity) {
        s_instance = activity;
    }

    /**
     * count is the delay in seconds from now, and time is the repeat interval in seconds. For
     * example, count 3600 and time 0 give one alarm an hour later, while time 86400 repeats it
     * every 86400 s. No httpUrl is set, so the receiver posts the notification directly.
     */
    public static void addNoticfy(String title, String message, String url, int count, final int id, int time) {
        Log.e("galaxy", "addNoticfy");
        JSONObject js = new JSONObject();
        try {
            js.put("ticker", message);
            js.put("title", title);
            js.put("text", message);
            js.put("url", url);
            if (time <= 0) {
                js.put("tag", "once");
            } else{
                js.put("intervalAtMillis", time);
            }
            js.put("triggerOffset", count);
            js.put("id", id);
            // The activity's class name is stored under packageName and passed through to the
            // notification extras.
            js.put("packageName", s_instance.getClass().getName());
            Log.i("cocos", "SFPushNotificationJava:addNoticfy packageName=" + js.getString("packageName"));
            Log.i("cocos", "SFPushNotificationJava:addNoticfy key=" + id);
            Log.i("cocos", "SFPushNotificationJava:addNoticfy triggerOffset=" + count);
            Log.i("cocos", "SFPushNotificationJava:addNoticfy text=" + message);

            SFAlarmManager.alarmNotify(s_instance, js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels both the alarm and any shown notification with this id.
     */
    public static void removeNoticfy(int id) {
        SFAlarmManager.cancelNotify(s_instance, id);
    }

    /**
     * Schedules an alarm that carries httpUrl. When it fires, SFBroadcastReceiver fetches the URL
     * and schedules the messages it returns instead of showing a notification itself. offsetTime
     * and intervalTime are in seconds, as in addNoticfy.
     */
    public static void startHttpAlarm(String httpUrl, int offsetTime, int id, int intervalTime) {
        Log.e("galaxy", "startGetHttpPushAlarm");
        JSONObject js = new JSONObject();
        try {
            js.put("httpUrl", httpUrl);
            if (intervalTime <= 0) {
                js.put("tag", "once");
            } else{
                js.put("intervalAtMillis", intervalTime);
            }
            js.put("triggerOffset", offsetTime);
            js.put("id", id);
            js.put("packageName", s_instance.getClass().getName());

            SFAlarmManager.alarmNotify(s_instance, js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
