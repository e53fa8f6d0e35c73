/*
 * Application subclass that logs timestamps around the base onCreate, then installs the crash
 * handler with the application context before any activity starts.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Application;
import android.util.Log;

import com.rtk.tools.CrashHandler;

import java.util.Calendar;

public class MobileTokenApplication extends Application
{
	@Override
	public void onCreate()
	{
		Log.d("YYY", "start application at "
				+ Calendar.getInstance().getTimeInMillis());
		super.onCreate();
		Log.d("YYY", "end application at "
				+ Calendar.getInstance().getTimeInMillis());

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

}
