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
	public static void alarmNotify(Context paramContext, String data)
	{
		AlarmManager localAlarmManager = (AlarmManager) paramContext
				.getSystemService(Context.ALARM_SERVICE);
		long l = System.currentTimeMillis() / 1000L;
		// Malformed JSON schedules nothing, and the exception is dropped without a log.
		try
		{
			// 这里建议一些键值使用常量
			JSONObject js = new JSONObject(data);
			// Missing string fields default to the literal text "null". The receiver treats an
			// httpUrl of "null" as absent.
			String packageName = js.optString("packageName", paramContext.getPackageName());
			String ticker = js.optString("ticker", "null");
			String title = js.optString("title", "null");
			String url = js.optString("url", "null");
			String httpUrl = js.optString("httpUrl", "null");
			String text = js.optString("text", "null");
			String tag = js.optString("tag", "noonce");
			long triggerAtMillis = js.optLong("triggerAtMillis", System.currentTimeMillis() / 1000L);
			long triggerOffset = js.optLong("triggerOffset", 0L);
			long intervalAtMillis = js.optLong("intervalAtMillis", 0);
			String countTimeType = js.optString("countTimeType", "rtc");
			// JSON times are in seconds and AlarmManager wants milliseconds. With the defaults and
			// triggerOffset 60, the alarm fires at now*1000 + 60000.
			triggerAtMillis = 1000L * triggerAtMillis;
			triggerOffset = 1000L * triggerOffset;
			intervalAtMillis = 1000L * intervalAtMillis;
			int id = js.optInt("id", 0);

			// Only a positive offset shifts the trigger. Zero or a negative value leaves it at
			// triggerAtMillis.
			if (triggerOffset > 0)
			{
				triggerAtMillis += triggerOffset;
			}
			long l2 = triggerAtMillis;

			Intent localIntent = new Intent(paramContext, SFBroadcastReceiver.class);
			// The id is used as both the data URI and the request code, so each id gets its own
			// PendingIntent. cancelNotify(Context, int) rebuilds the same action and URI to find
			// it again.
			Uri localUri = Uri.parse(id + "");
			localIntent.setData(localUri);
			localIntent.setAction("com.zalrilin.fytx2.game_receiver");
			Bundle mBundle = new Bundle();
			mBundle.putInt("flag", id);
			mBundle.putString("packageName", packageName);
			mBundle.putString("ticker", ticker);
			mBundle.putString("title", title);
			mBundle.putString("url", url);
			mBundle.putString("httpUrl", httpUrl);
			mBundle.putString("text", text);
			localIntent.putExtras(mBundle);

			// FLAG_UPDATE_CURRENT overwrites the extras of an alarm that already has this id
			// instead of adding a second one.
			PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, id,
					localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Any tag other than "once" repeats every intervalAtMillis. The default "noonce"
			// therefore repeats.
			if ((tag.equals("once")))
			{
				localAlarmManager.set(AlarmManager.RTC_WAKEUP, l2, localPendingIntent);
			} else
			{
				localAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, l2, intervalAtMillis,
						localPendingIntent);
			}
			Log.v("GalaxyWar", "3SFAlarmManager " + (l2 / 1000L));
		} catch (JSONException e)
		{
		}
	}

	/**
	 * Removes the shown notification with this id, then any pending alarm for the same id.
	 */
	public static void cancelNotify(Context paramContext, int paramInt)
	{
		Log.i("cocos", "======cancelNotify(Context paramContext, int paramInt)====="+paramInt);
		// 取消通知栏消息
		// 获得NotificationManager
		NotificationManager notiManager = (NotificationManager) paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancel(paramInt); // id是notification的唯一标识。

		Intent localIntent = new Intent(paramContext, SFBroadcastReceiver.class);
		localIntent.setAction("com.zalrilin.fytx2.game_receiver");
	    Uri localUri = Uri.parse(paramInt+"");
	    localIntent.setData(localUri);
		// 清除闹钟
		AlarmManager localAlarmManager = (AlarmManager) paramContext.getSystemService(Context.ALARM_SERVICE);
		// FLAG_NO_CREATE returns null when no matching alarm exists, so nothing is created just to
		// be cancelled.
		PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, paramInt, localIntent, PendingIntent.FLAG_NO_CREATE);
		if (localPendingIntent == null) {
			System.out.println("==localPendingIntent == null==");
			return;
		} else {
			System.out.println("==localAlarmManager.cancel(localPendingIntent)==");
			localAlarmManager.cancel(localPendingIntent);
		}
	}

	/**
	 * Only the first entry of "piids" is used as the request code.
	 */
	public static void cancelNotify(Context paramContext, String paramString)
	{
		System.out.println("======cancelNotify(Context paramContext, String paramString)====="+paramString);
		// 清除闹钟
		AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
		try
		{
			JSONObject localObject = new JSONObject(paramString);
			JSONArray cancelArray = ((JSONObject)localObject).optJSONArray("piids");
			if (cancelArray.length()<=0){
				return;
			}
			Intent localIntent = new Intent(paramContext, SFBroadcastReceiver.class);
			localIntent.setAction("com.zalrilin.fytx2.game_receiver");
			localIntent.setData(Uri.parse(cancelArray.getInt(0) + ""));
			PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, cancelArray.getInt(0), localIntent,PendingIntent.FLAG_NO_CREATE);
			if (localPendingIntent != null){
				localAlarmManager.cancel(localPendingIntent);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return;
	}
}
