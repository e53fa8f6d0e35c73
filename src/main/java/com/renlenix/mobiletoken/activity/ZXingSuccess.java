/*
 * Result screen that shows the text from the launching intent's "TV1" extra and returns through
 * ActivityUntil.back from either its button or its back icon.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;

public class ZXingSuccess extends Activity implements View.OnClickListener{

	private TextView btn,tv1;
	private ImageView back;
	private String success;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_success);
		findID();
		// The launching intent must carry extras, or getExtras returns null here; a missing "TV1"
		// value is shown as the text null.
		success = getIntent().getExtras().getString("TV1");
		
		tv1.setText("" + success);
		
	}
	
	private void findID() {
		back = (ImageView) findViewById(R.id.zxing_success_back);
		btn = (TextView) findViewById(R.id.zxing_success_btn);
		tv1 = (TextView) findViewById(R.id.zxing_success_tv1);
		btn.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == back){
			ActivityUntil.back(this);
		}
		else if(v == btn){
			ActivityUntil.back(this);
		}
	}





}
