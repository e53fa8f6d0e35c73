/*
 * Shows one PhoneLog record passed in the launching Intent's extras under the key "LOG". findID
 * binds the views and fills them with the client name, the function key, a reformatted time, the
 * city and the IP. The header back image and the hardware Back key both go through
 * ActivityUntil.back.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.obvitor.bean.PhoneLog;
import com.rtk.tools.ActivityUntil;

import java.text.SimpleDateFormat;

public class LogContent extends Activity implements View.OnClickListener {
	private TextView title, tv1, tv2, tv3, tv4;
	private ImageView back;
	private PhoneLog log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_content);
		findID();
	}

	private void findID() {
		title = (TextView)findViewById(R.id.log_content_title);
		tv1 = (TextView)findViewById(R.id.log_content_tv1);
		tv2 = (TextView)findViewById(R.id.log_content_tv2);
		tv3 = (TextView)findViewById(R.id.log_content_tv3);
		tv4 = (TextView)findViewById(R.id.log_content_tv4);
		
		back = (ImageView)findViewById(R.id.log_content_back);
		back.setOnClickListener(this);
		
		// The launching Intent must carry extras holding a Serializable PhoneLog under "LOG". If
		// the extras or the key are absent, the next line dereferences null before any text is
		// set.
		log = (PhoneLog)getIntent().getExtras().getSerializable("LOG");
		title.setText(log.getClient_name());
		tv1.setText(log.getFunckey());
		tv2.setText(getDate(log.getLog_time()));
		tv3.setText(log.getCity());
		tv4.setText(log.getIp());
	}

	/**
	 * Formats whatever Log.getData returns for the raw time string as year-month-day, then three
	 * spaces, then 24-hour hours:minutes:seconds.
	 */
	private CharSequence getDate(String log_time) {
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss"); 
		return dateformat1.format(Log.getData(log_time));
	}

	@Override
	public void onClick(View v) {
		if(v == back){
			ActivityUntil.back(this);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
