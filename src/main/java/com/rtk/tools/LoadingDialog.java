/*
 * Keeps at most one non-cancellable progress dialog in a static field: show dismisses any current
 * dialog before creating the next, and dismiss clears the reference even when the dialog was
 * already hidden.
 */
package com.rtk.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框，同一时间只有一个
 */
public class LoadingDialog {
	private static ProgressDialog dialog;

	public static void show(Context context, String text) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}
}
