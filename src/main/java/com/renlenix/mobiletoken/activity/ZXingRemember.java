/*
 * Screen shown before scanning that asks whether to remember the choice, held in a checkbox that
 * starts ticked. Tapping start writes "ZXINGREMEMBER" as true only while the box is ticked, then
 * opens CaptureActivity and finishes. With the box unticked nothing is written, so any value saved
 * earlier is kept.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.SharedPreferencesUntils;
import com.zbar.lib.CaptureActivity;

public class ZXingRemember extends Activity implements View.OnClickListener{

	private TextView start;
	private ImageView checkbox;
	private ImageView back;
	/**
	 * Mirrors the checkbox image; each checkbox tap toggles it, and it is read only when scanning
	 * starts.
	 */
	private boolean remember = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_remember);
		
		findID();
	}
	private void findID() {
		checkbox = (ImageView) findViewById(R.id.zxing_remember_checkbox);
		back = (ImageView) findViewById(R.id.zxing_remember_back);
		start = (TextView) findViewById(R.id.zxing_remember_zxing);
		start.setOnClickListener(this);
		back.setOnClickListener(this);
		checkbox.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == start){//开始扫描
			if(remember){
				SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "ZXINGREMEMBER", remember);
			}
			ActivityUntil.next(this, CaptureActivity.class, null);
			finish();
		}
		else if(v == checkbox){
			if(remember){
				checkbox.setImageResource(R.drawable.zxing_checkbox);
				remember = false;
			}
			else{
				checkbox.setImageResource(R.drawable.zxing_checkbox_press);
				remember = true;
			}
		}
		else if(v == back){
			ActivityUntil.back(this);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through ActivityUntil.back and is then still passed to the default
		// handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ActivityUntil.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
