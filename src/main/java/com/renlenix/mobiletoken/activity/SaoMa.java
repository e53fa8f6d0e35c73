/*
 * Shows the scan screen layout with a back arrow; both the arrow and the hardware back key leave
 * through ActivityUntil.back.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;

public class SaoMa extends Activity implements View.OnClickListener
{

	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saoma);
		back = (ImageView) findViewById(R.id.saoma_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			ActivityUntil.back(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// After ActivityUntil.back runs, the event is still passed on to the default key
			// handling.
			ActivityUntil.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
