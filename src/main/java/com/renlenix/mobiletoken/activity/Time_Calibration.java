/*
 * Shows a date title and a local-time clock that updates every second, and offers a button that
 * asks MainActivity.activity.token to align itself. onCreate formats the date and starts this
 * activity's run method on a new thread; run formats the current time and passes the text to
 * handler, which sets it on the main thread.
 */
package com.renlenix.mobiletoken.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class Time_Calibration extends Activity implements Runnable{
	private TextView time_titel,local_time;
	// Read when the instance is created, so the title shows that day's date and stays unchanged if
	// the screen remains open past midnight.
	private Calendar calendar =Calendar.getInstance();
	private Button time_online;
	private ImageView back;
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_calibration);
		findId();
		Date date=calendar.getTime();
		SimpleDateFormat dateformat=new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式
        String s_title=dateformat.format(date);
		time_titel.setText(s_title);
		new Thread(this).start();
	}
	private void findId() {
		time_titel=(TextView) findViewById(R.id.time_time);
		local_time=(TextView) findViewById(R.id.time_local);
		time_online=(Button) findViewById(R.id.time_online);
		back=(ImageView) findViewById(R.id.time_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUntil.back(Time_Calibration.this);
			}
		});
		time_online.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires MainActivity.activity and its token to be set; this screen and the flag
				// true are passed on to Aline.
				MainActivity.activity.token.Aline(Time_Calibration.this, true);
			}
		});
	}
	  // Uses only msg.obj, which must be a String; the what value 100 set in run is never checked.
	  Handler handler=new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				local_time.setText((String)msg.obj);//动态显示时间
			}
		};
	
		@Override 
		public void run() {
			try {
				// Created inside run and used only by this worker thread, so the formatter is
				// never shared between threads.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); 
			// Formats on the worker and posts the text, because views may only change on the main
			// thread, until the screen is destroyed. An interrupt leaves the loop and ends the
			// thread, since the catch sits outside it.
			while(!isDestroyed())
			{
				
			    String str=sdf.format(Calendar.getInstance().getTime());
				Message message=handler.obtainMessage(100, str);
				handler.sendMessage(message);
				Thread.sleep(1000);
			}
			 
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}	
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			   // 是否触发按键为back键
			   if(keyCode == KeyEvent.KEYCODE_BACK){
				   // Back runs ActivityUntil.back and then the default key handling as well.
				   ActivityUntil.back(this);
				 }
			    return super.onKeyDown(keyCode, event);
			}
}
