/*
 * Shows the automatic-update setting as a checkbox image and offers a manual update check. The
 * stored "UPDATE" flag is read once in onCreate into a field. Each checkbox tap only flips that
 * field and its image, and the field is written back in onDestroy. A tap on the manual row builds
 * an UpdateManager and asks it to check for update information. The back icon and the back key
 * both leave through ActivityUntil.back.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.SharedPreferencesUntils;
import com.rtk.tools.UpdateManager;

public class UpdateActivity extends Activity implements View.OnClickListener{

	
	private LinearLayout manual_ly;
	private ImageView box,back;
	
	/**
	 * In-memory copy of the setting; changes reach preferences only when onDestroy runs.
	 */
	boolean update;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		manual_ly = (LinearLayout) findViewById(R.id.update_manual_ly);
		box = (ImageView) findViewById(R.id.update_checkbox);
		back = (ImageView) findViewById(R.id.update_back);
		back.setOnClickListener(this);
		manual_ly.setOnClickListener(this);
		
		update = SharedPreferencesUntils.getBoolean(getApplicationContext(), "UPDATE");
		if(update){//自动更新
			box.setImageResource(R.drawable.zxing_checkbox_press);
		}
		else{
			box.setImageResource(R.drawable.zxing_checkbox);
		}
		box.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(update){
					update = false;
					box.setImageResource(R.drawable.zxing_checkbox);
				}
				else{
					update = true;
					 box.setImageResource(R.drawable.zxing_checkbox_press);
				}
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the field back on every destroy, even when the box was never tapped.
		SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "UPDATE", update);
	}


	@Override
	public void onClick(View v) {
		if(v == back){
			ActivityUntil.back(this);
		}
		else if(v == manual_ly){
			UpdateManager mUpdateManager = new UpdateManager(this);
			mUpdateManager.checkUpdateInfo();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ActivityUntil.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
