/*
 * Shows a static help layout; its back image and the hardware Back key both leave through
 * ActivityUntil.back.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;

public class LogHelp extends Activity {
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_help);
		
		back = (ImageView)findViewById(R.id.log_help_back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				ActivityUntil.back(LogHelp.this);
			}
		});
	}
	/**
	 * ActivityUntil.back runs first, and the key event is then still passed to the default
	 * Activity handling rather than consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(LogHelp.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
