/*
 * Shows the time_dialog layout in a dialog that back and outside taps cannot cancel, so it closes
 * only when code dismisses it.
 */
package com.obvitor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixtenix.mobiletoken.R;

/**
 * 时间校准时显示的等待对话框
 */
public class TimeDialog extends Dialog {

	public TimeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_dialog);
		setCancelable(false);
	}
}
