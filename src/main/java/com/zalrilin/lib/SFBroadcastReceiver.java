/*
 * Handles three broadcasts this package sends to itself: an alarm from SFAlarmManager, and a click
 * or dismissal of a notification posted by SFNotification. An alarm either posts its notification
 * at once or, when it carries an httpUrl, fetches a JSON list of messages and reschedules them as
 * one-shot alarms through SFAlarmManager. A click or a dismissal empties
 * SFNotification.notifyCache, the texts and URLs collected since the last one was handled.
 */
package com.zalrilin.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFBroadcastReceiver extends BroadcastReceiver
{
	public void onReceive(Context context, Intent intent)
	{
		Log.v("MyService", "SFBroadcastReceiver " + intent.getAction());

		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		if (action.equals("com.zalrilin.fytx2.game_receiver")) {
			String packageName = extras.getString("packageName");
			String ticker = extras.getString("ticker");
			String title = extras.getString("title");
			String url = extras.getString("url");
			String httpUrl = extras.getString("httpUrl");
			String text = extras.getString("text");
			final int id = extras.getInt("flag");
			Log.i("cocos","SFNotification.onReceive:"+text);

			// Both "" and "null" mean no URL. "null" is what SFAlarmManager stores when the JSON
			// had no httpUrl.
			if (httpUrl.equals("") || httpUrl.equals("null"))
			{
				SFNotification.doNotify(context, packageName, ticker, title, text, url, id);
			} else
			{
				// The fetched body is used only when the status is 200. Any other status, or a
				// JSON error, schedules nothing.
				GetHttp getHttp = new GetHttp(httpUrl);
				getHttp.GetWeb();
				if (getHttp.getState() == HttpStatus.SC_OK)
				{
					try
					{
						addNotify(context, getHttp.getResult());
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		} else
		{
			if (action.equals("notification_clicked"))
			{
				Boolean urlNotify = false;
				String webUrl = "";
				// The first cached entry with a real URL wins, so one click opens at most one page
				// even when several notifications were merged.
				Iterator<Map<String, String>> iterator = SFNotification.notifyCache.iterator();
				while (iterator.hasNext())
				{
					Map<String, String> map = iterator.next();
					String cachedUrl = map.get("url");
					if (cachedUrl!=null && cachedUrl.length()>0 && !cachedUrl.equals("null"))
					{
						urlNotify = true;
						webUrl = cachedUrl;
						break;
					}
				}
				// Clearing the cache here means the next notification starts a fresh list instead
				// of being merged into the one just handled.
				SFNotification.notifyCache.clear();

				Intent openIntent = null;

				if (urlNotify)
				{
					//调起浏览器访问URL
					openIntent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(webUrl));
				} else
				{
					//启动游戏的Activity
					try {
						// The activity class is looked up by name at run time. NEW_TASK is needed
						// to start an activity from a receiver's context, and CLEAR_TOP with
						// SINGLE_TOP brings a running instance forward instead of stacking a new
						// one.
						openIntent = new Intent(context, Class.forName("org.cocos2dx.javascript.AppActivity"))
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				context.startActivity(openIntent);
			}else if (action.equals("notification_cancelled")){
				SFNotification.notifyCache.clear();
			}
		}
	}

	/**
	 * Expects a JSON array of objects with "time" (epoch seconds), "id" and "message". Entries at
	 * or before now are skipped; each future entry becomes a one-shot alarm. For example, time
	 * 1000100 with now 1000000 gives a delay of 100, passed as triggerOffset, so alarmNotify fires
	 * it 100 s after its default trigger of now.
	 */
	public void addNotify(Context context, String data)
			throws JSONException
	{
		Log.i("GetHttp", "refresh notify alarm");
		JSONArray jsonArray = new JSONArray(data);
		int i = 0;
		while (i < jsonArray.length()){
			JSONObject js = (JSONObject) jsonArray.get(i);

			long time = js.getLong("time");
			long currentTime = System.currentTimeMillis() / 1000L;
			if (time > currentTime)
			{
				String message = js.optString("message");
				String packName = context.getPackageName();
				int delay = (int) (time - currentTime);
				int key = js.getInt("id");
				Log.i("GetHttp", "httpAddNotify key=" + key + "  delay=" + delay
						+ "  packName=" + packName);
				try
				{
					js.put("ticker", message);
					js.put("text", message);
					js.put("tag", "once");
					js.put("triggerOffset", delay);
					js.put("packageName", packName);

					// Cancelling first drops any alarm already pending under the same id before
					// the new one is set.
					SFAlarmManager.cancelNotify(context, key);
					SFAlarmManager.alarmNotify(context, js.toString());
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}

			}
			i++;
		}
	}
}
