/*
 * Builds and immediately shows a Toast, mapping the int duration onto the platform's short or long
 * length.
 */
package com.rtk.tools;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	/**
	 * duration 为0时短显示，其他为长显示
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
