/*
 * Starts an activity of the given class from another activity, copying an optional bundle into the
 * intent's extras; back only finishes the given activity.
 */
package com.rtk.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class ActivityUntil {

	public static void next(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public static void back(Activity activity) {
		activity.finish();
	}
}
