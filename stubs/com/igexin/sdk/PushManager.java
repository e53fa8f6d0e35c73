/*
 * Stand-in for the GeTui push SDK's PushManager, which can't be had here: initialize only
 * records that the app started the push service. Pushes reach the app as the broadcast that
 * PushConsts names, sent by whoever plays the push service (a test or the start command).
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private Context context;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		Log.i("PushManager", "push service stand-in initialized for " + this.context.getPackageName());
	}
}
