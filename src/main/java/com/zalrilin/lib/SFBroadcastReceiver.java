package com.zalrilin.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles three actions: an alarm firing, a notification click, and a notification dismissal.
 */
public class SFBroadcastReceiver extends BroadcastReceiver
{
	public void onReceive(Context paramContext, Intent paramIntent)
	{
		Log.v("MyService", "SFBroadcastReceiver " + paramIntent.getAction());

		String str = paramIntent.getAction();
		Bundle localBundle = paramIntent.getExtras();
		if (str.equals("com.zalrilin.fytx2.game_receiver")) {
			final int i = localBundle.getInt("flag");
			String packageName = localBundle.getString("packageName");
			String ticker = localBundle.getString("ticker");
			String title = localBundle.getString("title");
			String url = localBundle.getString("url");
			String httpUrl = localBundle.getString("httpUrl");
			String text = localBundle.getString("text");
			final int id = localBundle.getInt("flag");
			Log.i("cocos","SFNotification.onReceive:"+text);

			// An empty or "null" httpUrl shows the local notification directly. Otherwise the URL
			// is fetched and the JSON list it returns is scheduled.
			if (httpUrl.equals("") || httpUrl.equals("null"))
			{
				SFNotification.doNotify(paramContext, packageName, ticker, title, text, url, id);
			} else
			{
				GetHttp getHttp = new GetHttp(httpUrl);
				getHttp.GetWeb();
				// Only a 200 response is parsed. Any other state drops this firing.
				if (getHttp.getState() == 200)
				{
					try
					{
						addNotify(paramContext, getHttp.getResult());
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		} else
		{
			if (str.equals("notification_clicked"))
			{
				// The first cached entry with a real url opens the browser; otherwise the game
				// activity is launched. The cache is cleared either way, so the next notification
				// starts a fresh summary.
				Boolean urlNotify = false;
				String webUrl = "";
				Iterator iterator = SFNotification.notifyCache.iterator();
				while (iterator.hasNext())
				{
					Map<String, String> map = (Map<String, String>) iterator.next();
					String url1 = map.get("url");
					if (url1!=null && url1.length()>0 && !url1.equals("null"))
					{
						urlNotify = true;
						webUrl = url1;
						break;
					}
				}
				SFNotification.notifyCache.clear();

				Intent localIntent = null;

				if (urlNotify)
				{
					//调起浏览器访问URL
					localIntent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(webUrl));
				} else
				{
					//启动游戏的Activity
					try {
						// CLEAR_TOP with SINGLE_TOP brings an existing activity forward instead of
						// stacking a new one. NEW_TASK is needed when starting from a receiver
						// context.
						localIntent = new Intent(paramContext, Class.forName("org.cocos2dx.javascript.AppActivity"))
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				paramContext.startActivity(localIntent);
			}else if (str.equals("notification_cancelled")){
				SFNotification.notifyCache.clear();
			}
		}
	}

	/**
	 * Each entry needs "time" in epoch seconds and an "id". Entries at or before now are skipped,
	 * and a missing key throws, which aborts the rest of the list.
	 */
	public void addNotify(Context paramContext, String data)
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
				String packName = paramContext.getPackageName();
				// Delay in seconds. An entry 300 s ahead gives triggerOffset 300, which
				// alarmNotify adds to its default trigger time of now.
				int delalt = (int) (time - currentTime);
				int key = js.getInt("id");
				Log.i("GetHttp", "httpAddNotify key=" + key + "  delalt=" + delalt
						+ "  packName=" + packName);
				try
				{
					js.put("ticker", message);
					js.put("text", message);
					js.put("tag", "once");
					js.put("triggerOffset", delalt);
					js.put("packageName", packName);

					// Cancelling first makes the new alarm replace any earlier one with the same
					// id.
					SFAlarmManager.cancelNotify(paramContext, key);
					SFAlarmManager.alarmNotify(paramContext, js.toString());
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}

			}
			i++;
		}
	}
}
