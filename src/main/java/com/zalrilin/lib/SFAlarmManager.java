/*
 * Turns a JSON description into an AlarmManager alarm that broadcasts to SFBroadcastReceiver, and
 * cancels such alarms along with their shown notifications. alarmNotify and both cancelNotify
 * methods build the intent with the same component, action and id-based data URI, and they use the
 * id as the request code. This lets a cancel find the exact PendingIntent that alarmNotify
 * registered. Times in the JSON are seconds and are turned into milliseconds here.
 */
package com.zalrilin.lib;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedules notification alarms from a JSON description and cancels them. Every alarm fires
 * SFBroadcastReceiver with action com.zalrilin.fytx2.game_receiver.
 */
public class SFAlarmManager
{
	/**
	 * Reads the alarm fields from data, then schedules one broadcast at triggerAtMillis plus
	 * triggerOffset. If data is not valid JSON, the empty catch drops it and nothing is scheduled.
	 */
	public static void alarmNotify(Context context, String data)
	{
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		try
		{
			// 这里建议一些键值使用常量
			JSONObject js = new JSONObject(data);
			// Missing text fields default to the literal string "null". SFBroadcastReceiver treats
			// an httpUrl of "null" as no URL and posts the notification directly.
			String packageName = js.optString("packageName", context.getPackageName());
			String ticker = js.optString("ticker", "null");
			String title = js.optString("title", "null");
			String url = js.optString("url", "null");
			String httpUrl = js.optString("httpUrl", "null");
			String text = js.optString("text", "null");
			String tag = js.optString("tag", "noonce");
			// The default is now in whole seconds, so the multiplications below keep every time
			// field in the same unit. For example, with no triggerAtMillis and triggerOffset 60,
			// the alarm is set to now_seconds*1000 + 60000 ms.
			long triggerAtMillis = js.optLong("triggerAtMillis", System.currentTimeMillis() / 1000L);
			long triggerOffset = js.optLong("triggerOffset", 0L);
			long intervalAtMillis = js.optLong("intervalAtMillis", 0);
			String countTimeType = js.optString("countTimeType", "rtc");
			triggerAtMillis = 1000L * triggerAtMillis;
			triggerOffset = 1000L * triggerOffset;
			intervalAtMillis = 1000L * intervalAtMillis;
			int id = js.optInt("id", 0);

			// Zero or negative offsets are ignored, which leaves the trigger at the absolute time.
			if (triggerOffset > 0)
			{
				triggerAtMillis += triggerOffset;
			}

			Intent intent = new Intent(context, SFBroadcastReceiver.class);
			// Intent matching ignores extras, so the id as data URI is what makes intents for
			// different ids differ. cancelNotify rebuilds the same URI to find this PendingIntent.
			intent.setData(Uri.parse(id + ""));
			intent.setAction("com.zalrilin.fytx2.game_receiver");
			Bundle extras = new Bundle();
			extras.putInt("flag", id);
			extras.putString("packageName", packageName);
			extras.putString("ticker", ticker);
			extras.putString("title", title);
			extras.putString("url", url);
			extras.putString("httpUrl", httpUrl);
			extras.putString("text", text);
			intent.putExtras(extras);

			// FLAG_UPDATE_CURRENT makes a second call with the same id replace the extras of the
			// pending alarm instead of keeping the old ones.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Any tag other than "once", including the default "noonce", schedules a repeating
			// alarm with intervalAtMillis between firings.
			if (tag.equals("once"))
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
			} else
			{
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalAtMillis,
						pendingIntent);
			}
			Log.v("GalaxyWar", "3SFAlarmManager " + (triggerAtMillis / 1000L));
		} catch (JSONException e)
		{
		}
	}

	/**
	 * Removes the notification shown under id and the alarm that alarmNotify scheduled with that
	 * id. With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists, so
	 * no new one is created just to be cancelled.
	 */
	public static void cancelNotify(Context context, int id)
	{
		Log.i("cocos", "======cancelNotify(Context context, int id)====="+id);
		// 取消通知栏消息
		// 获得NotificationManager
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancel(id); // id是notification的唯一标识。

		Intent intent = new Intent(context, SFBroadcastReceiver.class);
		intent.setAction("com.zalrilin.fytx2.game_receiver");
	    intent.setData(Uri.parse(id+""));
		// 清除闹钟
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent == null) {
			System.out.println("==pendingIntent == null==");
			return;
		} else {
			System.out.println("==alarmManager.cancel(pendingIntent)==");
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * Expects data like {"piids":[5,...]} and cancels the alarm of only the first id in the array.
	 * An empty array returns at once. Any shown notification stays in place.
	 */
	public static void cancelNotify(Context context, String data)
	{
		System.out.println("======cancelNotify(Context context, String data)====="+data);
		// 清除闹钟
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		try
		{
			JSONObject json = new JSONObject(data);
			JSONArray cancelArray = json.optJSONArray("piids");
			if (cancelArray.length()<=0){
				return;
			}
			Intent intent = new Intent(context, SFBroadcastReceiver.class);
			intent.setAction("com.zalrilin.fytx2.game_receiver");
			intent.setData(Uri.parse(cancelArray.getInt(0) + ""));
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, cancelArray.getInt(0), intent,PendingIntent.FLAG_NO_CREATE);
			if (pendingIntent != null){
				alarmManager.cancel(pendingIntent);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
