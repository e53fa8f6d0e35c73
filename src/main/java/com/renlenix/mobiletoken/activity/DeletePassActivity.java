/*
 * Shows two stored on/off options, PWDREMEMBER and PWDAUTO, as checkbox images the user can flip,
 * plus a button that moves on to the gesture update screen. Every flip changes the in-memory flag,
 * the image and the stored boolean together, so the three stay in step. onActivityResult applies
 * the same flip when a started activity returns OK for the matching request code.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.SharedPreferencesUntils;

/**
 * 手势密码设置页面、删除手势密码页面
 * 
 */

public class DeletePassActivity extends Activity{
	
	/**
	 * Request code 1 is matched in onActivityResult for PWDREMEMBER; PWDAUTO uses the literal 2
	 * instead.
	 */
	public static final int REQUSET = 0x01;
	Button update_btn,delete_btn;
	private ImageView back,checkbox1,checkbox2;
	/**
	 * remb1 and remb2 mirror the stored PWDREMEMBER and PWDAUTO values. They are loaded once in
	 * onCreate, and each toggle reads them rather than the preferences.
	 */
	boolean remb1,remb2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_pass_activity);
		update_btn = (Button) findViewById(R.id.update_block);
		delete_btn = (Button) findViewById(R.id.delete_block);
		back = (ImageView) findViewById(R.id.header_back);
		checkbox1 = (ImageView)findViewById(R.id.del_pwd_checkbox1);
		checkbox2 = (ImageView)findViewById(R.id.del_pwd_checkbox2);
		remb1 = SharedPreferencesUntils.getBoolean(getApplicationContext(), "PWDREMEMBER");
		remb2 = SharedPreferencesUntils.getBoolean(getApplicationContext(), "PWDAUTO");
		if(remb1){
			checkbox1.setImageResource(R.drawable.zxing_checkbox_press);
		}else{
			checkbox1.setImageResource(R.drawable.zxing_checkbox);
		}
		if(remb2){
			checkbox2.setImageResource(R.drawable.zxing_checkbox_press);
		}else{
			checkbox2.setImageResource(R.drawable.zxing_checkbox);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUntil.back(DeletePassActivity.this);
			}
		});
		checkbox1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping inverts the current state: true becomes false with the plain image,
				// false becomes true with the pressed image.
				if(remb1){
					remb1 = false;
					checkbox1.setImageResource(R.drawable.zxing_checkbox);
					SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "PWDREMEMBER", false);
				}else{
					remb1= true;
					checkbox1.setImageResource(R.drawable.zxing_checkbox_press);
					SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "PWDREMEMBER", true);
				}
			}
		});
		checkbox2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(remb2){
					remb2 = false;
					checkbox2.setImageResource(R.drawable.zxing_checkbox);
					SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "PWDAUTO", false);
				}else{
					remb2= true;
					checkbox2.setImageResource(R.drawable.zxing_checkbox_press);
					SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "PWDAUTO", true);
				}
			}
		});
		// Both buttons share one listener, which chooses its action by view id.
		delete_btn.setOnClickListener(listener);
		update_btn.setOnClickListener(listener);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request REQUSET flips PWDREMEMBER, and for request 2 flips PWDAUTO. This is
		// the same toggle as tapping the checkbox.
		if(requestCode==REQUSET&&resultCode==Activity.RESULT_OK){
			if(remb1){
				remb1 = false;
				checkbox1.setImageResource(R.drawable.zxing_checkbox);
				SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "PWDREMEMBER", false);
			}else{
				remb1= true;
				checkbox1.setImageResource(R.drawable.zxing_checkbox_press);
				SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "PWDREMEMBER", true);
			}
		}
		if(requestCode==2&&resultCode==Activity.RESULT_OK){
			if(remb2){
				remb2 = false;
				checkbox2.setImageResource(R.drawable.zxing_checkbox);
				SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "PWDAUTO", false);
			}else{
				remb2= true;
				checkbox2.setImageResource(R.drawable.zxing_checkbox_press);
				SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "PWDAUTO", true);
			}
		}
	}
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only update_block has an action here.
			switch (v.getId()) {
			case R.id.update_block:
				showUpdatePass();
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls ActivityUntil.back and then still passes the event on to
		// super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ActivityUntil.back(DeletePassActivity.this);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	private void showUpdatePass() {
		ActivityUntil.next(DeletePassActivity.this, GestureUpdateActivity.class,null);
		// This screen is finished after the update screen starts, so it is not kept beneath that
		// screen.
		finish();
	}
}
