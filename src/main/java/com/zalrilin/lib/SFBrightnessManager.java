/*
 * Controls the screen brightness of one Activity and dims it to 0 after a delay. init must run
 * before the static wrappers, because it stores the Activity and a main-looper Handler that they
 * use. Brightness is kept as 0–255 in gameBrightness and handed to BrightnessRunnable on the UI
 * thread as a 0–1 fraction.
 */
package com.zalrilin.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SFBrightnessManager
{
	private static SFBrightnessManager instance;

	int gameBrightness;

	public static SFBrightnessManager getInstance()
	{
		if (instance == null)
		{
			instance = new SFBrightnessManager();
		}
		return instance;
	}
	public static void setBrightness(int aimBrightness){
		getInstance().setLight(aimBrightness);
	}
	public static void setSleepTime(int delay){
		getInstance()._setSleepTime(delay);
	}
	public static void startSleepTask(){
		getInstance()._startSleepTask();
	}
	private Activity context;

	public void _setSleepTime(int delay)
	{
		sleepDelay = delay;
	}

	public void init(Activity c)
	{
		context = c;
		handler = new Handler(Looper.getMainLooper());
		gameBrightness = getLightness(c);

	}

	/**
	 * Window brightness is a 0–1 fraction; this scales it to the 0–255 range that setLight takes.
	 */
	int getLightness(Activity c)
	{
		// 获取当前亮度
	    return (int) (c.getWindow().getAttributes().screenBrightness * 255);
	}

	void setLight(int lightness)
	{
		gameBrightness = lightness;
		// For example, 128 becomes 128/255 ≈ 0.502. It is applied through runOnUiThread because
		// window attributes belong to the UI thread.
		final float value = lightness/255.0f;
		context.runOnUiThread(new BrightnessRunnable(context,value));
	}

	/**
	 * Delay in milliseconds before sleepWindowTask dims the screen. It stays 5000 until
	 * _setSleepTime changes it.
	 */
	int sleepDelay = 5000;
	Handler handler;

	/**
	 * Restores the game brightness, then dims to 0 after sleepDelay ms. Each call restarts the
	 * countdown.
	 */
	public void _startSleepTask()
	{
		setLight(gameBrightness);
		handler.removeCallbacks(sleepWindowTask);
		handler.postDelayed(sleepWindowTask,sleepDelay);
		Log.i("cocos", "_startSleepTask sleepDelay=" + sleepDelay);
	}

	/**
	 * Posted through the handler by _startSleepTask, and removed again by each restart or by
	 * stopSleepTask.
	 */
	Runnable sleepWindowTask = new Runnable()
		{
			public void run()
			{
				context.runOnUiThread(new BrightnessRunnable(context,0));

			}

	    };

	void stopSleepTask()
	{
		handler.removeCallbacks(sleepWindowTask);
	}
}
