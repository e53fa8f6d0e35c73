/*
 * Wires the seven rows of a settings view to the screens they open: the two-argument constructor
 * looks up the rows in the given view and registers this object as their click listener, and
 * onClick maps each row's id to the activity class that ActivityUntil.next starts from the stored
 * Activity. The given view must contain all seven ids, because findID calls setOnClickListener on
 * every lookup result.
 */
package com.renlenix.mobiletoken.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;

@SuppressLint("HandlerLeak")
public class Setting implements OnClickListener{
	private Activity context;
	private View layout;
	private LinearLayout about,update,help,agreement,words,zxing,time;
	public static Dialog dialog;
	
	public Setting(Activity context, View view) {
		super();
		this.context = context;
		this.layout = view;
		findID();
	}

	/**
	 * Leaves context and the rows unset and registers no listeners; onClick on such an instance
	 * would pass a null context to ActivityUntil.next.
	 */
	public Setting() {}

	private void findID() {
		time = (LinearLayout) layout.findViewById(R.id.set_time);
		about = (LinearLayout) layout.findViewById(R.id.set_about);
		help = (LinearLayout) layout.findViewById(R.id.set_help);
		update = (LinearLayout) layout.findViewById(R.id.set_update);
		agreement = (LinearLayout) layout.findViewById(R.id.set_agreement);
		words = (LinearLayout) layout.findViewById(R.id.set_words);
		zxing = (LinearLayout) layout.findViewById(R.id.set_zxing);
		
		time.setOnClickListener(this);
		about.setOnClickListener(this);
		help.setOnClickListener(this);
		update.setOnClickListener(this);
		agreement.setOnClickListener(this);
		words.setOnClickListener(this);
		zxing.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
			
		// A click on a view whose id has no case here does nothing.
		switch (v.getId()) {
		case R.id.set_time:
			ActivityUntil.next(context, Time_Calibration.class, null);
			break;
		case R.id.set_agreement:
			ActivityUntil.next(context, Agreement.class, null);
			break;
		case R.id.set_help:
			ActivityUntil.next(context, HelpActivity.class, null);
			break;
		case R.id.set_words:
			ActivityUntil.next(context, Words.class, null);
			break;
		case R.id.set_zxing:
			ActivityUntil.next(context, SaoMa.class, null);
			break;
		case R.id.set_update:
			ActivityUntil.next(context, UpdateActivity.class, null);
			break;
		case R.id.set_about:
			ActivityUntil.next(context, AboutActivity.class, null);
			break;
		}
	}
	
	
}
