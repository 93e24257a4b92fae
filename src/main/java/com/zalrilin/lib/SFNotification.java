/*
 * Posts status-bar notifications and keeps notifyCache, the text and URL of each notification
 * shown since SFBroadcastReceiver last cleared it on a click or dismissal. doNotify adds to the
 * cache before building. So when more than one entry is waiting, the notification is drawn as an
 * inbox that lists every cached text under a shared title. Tapping or clearing the notification
 * broadcasts back to SFBroadcastReceiver.
 */
package com.zalrilin.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SFNotification
{

	/**
	 * Shared with SFBroadcastReceiver, which reads and clears it. Because it is a Vector, each
	 * single add, get or clear call is synchronized.
	 */
	public static Vector<Map<String, String>> notifyCache = new Vector<Map<String, String>>();

	@SuppressWarnings({"deprecation"})
	public static void doNotify(Context context, String packageName, String ticker,
								String title, String text, String url, int id)
	{

		Map<String, String> map = new HashMap<String, String>();
		map.put("text", text);
		map.put("url", url);
		// Added before posting so that postNotification counts this notification when it chooses
		// between the single and inbox layouts.
		notifyCache.add(map);

		postNotification(context, packageName, ticker, title, text, url, id);
	}

	private static void postNotification(Context context, String packageName, String ticker,
										 String title, String text, String url, int id) {
		NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = "1";
		String channelName = "Channel1";
		// 通知重要性
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		// NotificationChannel needs API 26, so below it the builder goes without a channel.
		// Creating channel "1" again on each call keeps the settings the user already has.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(channelId,channelName,importance);
			// 配置通知渠道
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notifyManager.createNotificationChannel(notificationChannel);
		}

		int icon = context.getApplicationInfo().icon;
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context,channelId) : new Notification.Builder(context);

		builder.setSmallIcon(icon);
		builder.setTicker(ticker);
		builder.setAutoCancel(true);

		// For example, with three cached entries the notification shows the resource title, the
		// first text as its summary, the number 3, and all three texts as inbox lines.
		if (notifyCache.size() > 1)
		{
			int rStrId = SFResourceUtils.getStringId(context, "mangoLib_Notification_title");
			builder.setContentTitle(context.getString(rStrId));
			builder.setContentText(notifyCache.get(0).get("text"));
			builder.setNumber(notifyCache.size());

			Notification.InboxStyle notifyStyle = new Notification.InboxStyle();
			notifyStyle.setBigContentTitle(context.getString(rStrId));
			for (int idx=0;idx<notifyCache.size();idx++) {
				notifyStyle.addLine(notifyCache.get(idx).get("text"));
			}

			builder.setStyle(notifyStyle);
		}else{
			builder.setContentTitle(title);
			builder.setContentText(text);
		}

		// The click and delete intents use request code 0 and no data URI, so all notifications
		// share one PendingIntent per action. FLAG_ONE_SHOT lets each be sent only once.
		Intent clickIntent = new Intent(context, SFBroadcastReceiver.class);
		clickIntent.setAction("notification_clicked");
		//点击后,广播接收器将接收到该消息
		PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
				clickIntent,PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(clickPendingIntent);

		Intent deleteIntent = new Intent(context, SFBroadcastReceiver.class);
		deleteIntent.setAction("notification_cancelled");
		//通知被清除后,广播接收器将接收到该消息
		PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
				deleteIntent,PendingIntent.FLAG_ONE_SHOT);
		builder.setDeleteIntent(deletePendingIntent);

		Notification notification = builder.build();
		// Sound, vibration and lights are set on the built notification. On API 26 and later, the
		// channel's settings govern these instead.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		// Posting under the alarm id means SFAlarmManager.cancelNotify(context, id) can remove it.
		notifyManager.notify(id, notification);
	}
}
