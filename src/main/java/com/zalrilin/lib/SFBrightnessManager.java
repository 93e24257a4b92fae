package com.zalrilin.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Lazily created singleton. init must run before setBrightness or startSleepTask, because both use
 * context and handler.
 */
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
	public static void setSleepTime(int denyTime){
		getInstance()._setSleepTime(denyTime);
	}
	public static void startSleepTask(){
		getInstance()._startSleepTask();
	}
	private Activity context;

	public void _setSleepTime(int denyTime)
	{
		DenyTime = denyTime;
	}

	public void init(Activity c)
	{
		context = c;
		handler = new Handler(Looper.getMainLooper());
		gameBrightness = getLightness(c);

	}

	int getLightness(Activity c)
	{
		int lightness = -1;
		// 获取当前亮度
	    lightness = (int) (c.getWindow().getAttributes().screenBrightness * 255);
	    return lightness;
	}

	void setLight(int lightness)
	{
		gameBrightness = lightness;
		final float value = (float)lightness/255.0f;
		Activity c = context;
		c.runOnUiThread(new BrightnessRunnable(c,value));
	}

	/**
	 * Delay in milliseconds before the screen is dimmed.
	 */
	int DenyTime = 5000;
	Handler handler;

	/**
	 * Restores the game brightness, then dims to 0 after DenyTime ms. Each call restarts the
	 * countdown.
	 */
	public void _startSleepTask()
	{
		setLight(gameBrightness);
		handler.removeCallbacks(sleepWindowTask);
		handler.postDelayed(sleepWindowTask,DenyTime);
		Log.i("cocos", "_startSleepTask DenyTime=" + DenyTime);
	}

	Runnable sleepWindowTask = new Runnable()
		{
			public void run()
			{
				Activity c = context;

					c.runOnUiThread(new BrightnessRunnable(c,0));

			}

	    };

	void stopSleepTask()
	{
		handler.removeCallbacks(sleepWindowTask);
	}
}
