/*
 * Shows the device serial number, a masked saved phone number and a six-digit dynamic code drawn
 * as digit images on a token-shaped background sized to the screen. onCreate sizes the views,
 * fills the text fields and calls setKey, whose worker thread posts message 22 to handler once a
 * second; handleMessage then runs setImageKey on the main thread. setImageKey reads the current
 * digits and countdown from MainActivity.activity.token, so that object must exist while this
 * screen is open. On the tick where the countdown is 29 the digits flip through two scale
 * animations; on other ticks they are redrawn directly.
 */
package com.renlenix.mobiletoken.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;

@SuppressLint("HandlerLeak")
public class SerialActivity extends Activity {
	
	private TextView serial_number,phone;
	private ImageView back,img1,img2,img3,img4,img5,img6,img1_bg,img2_bg,img3_bg,img4_bg,img5_bg,img6_bg,token_bg;
	/**
	 * Digit slots in display order; index i shows mark_h[i] of the token.
	 */
	private ImageView[] image = new ImageView[6];
	/**
	 * Maps a digit value to its drawable, so ID[d] is the image for d; a token digit outside 0 to
	 * 9 would throw when used as an index here.
	 */
	private int [] ID = new int[10];
	/**
	 * The six flip-out animations are kept across ticks so they are loaded once; each slot has its
	 * own instance because each one's end listener updates a different image.
	 */
	private Animation animation1;
	private Animation animation2;
	private Animation animation3;
	private Animation animation4;
	private Animation animation5;
	private Animation animation6;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serial);
		serial_number = (TextView) findViewById(R.id.serial_number);
		back = (ImageView) findViewById(R.id.serial_back);
		phone = (TextView) findViewById(R.id.serial_phone);
		img1 = (ImageView) findViewById(R.id.s_img1);
		img2 = (ImageView) findViewById(R.id.s_img2);
		img3 = (ImageView) findViewById(R.id.s_img3);
		img4 = (ImageView) findViewById(R.id.s_img4);
		img5 = (ImageView) findViewById(R.id.s_img5);
		img6 = (ImageView) findViewById(R.id.s_img6);
		img1_bg = (ImageView) findViewById(R.id.s_img1_bg);
		img2_bg = (ImageView) findViewById(R.id.s_img2_bg);
		img3_bg = (ImageView) findViewById(R.id.s_img3_bg);
		img4_bg = (ImageView) findViewById(R.id.s_img4_bg);
		img5_bg = (ImageView) findViewById(R.id.s_img5_bg);
		img6_bg = (ImageView) findViewById(R.id.s_img6_bg);
		token_bg = (ImageView) findViewById(R.id.s_token_bg);
		image[0] = img1;
		image[1] = img2;
		image[2] = img3;
		image[3] = img4;
		image[4] = img5;
		image[5] = img6;
		ID[0] = R.drawable.number_0;
		ID[1] = R.drawable.number_1;
		ID[2] = R.drawable.number_2;
		ID[3] = R.drawable.number_3;
		ID[4] = R.drawable.number_4;
		ID[5] = R.drawable.number_5;
		ID[6] = R.drawable.number_6;
		ID[7] = R.drawable.number_7;
		ID[8] = R.drawable.number_8;
		ID[9] = R.drawable.number_9;
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// The token background takes 80% of the screen width and the other sizes are fixed ratios
		// of it, each truncated by the int casts. For a 1080-pixel-wide screen: W = 864, H = 190,
		// IMAGE_W = 134, IMAGE_H = 167.
		int W = (int) (mDisplayMetrics.widthPixels*0.8);
		int H = (int) (W/4.544117647058824);
		int IMAGE_W = (int) (W/6.4375);
		int IMAGE_H = (int) (H/1.133333);
		token_bg.setLayoutParams(new RelativeLayout.LayoutParams(W, H));
		
		LayoutParams params_left = new LayoutParams(IMAGE_W, IMAGE_H);
		// Each left margin is a share of the spare width (W minus six digit widths) plus one digit
		// width per earlier slot, and the divisor shrinks slot by slot. With W = 864 and IMAGE_W =
		// 134 the spare width is 60 and the margins are 24, 160, 297, 433, 570 and 707. Each digit
		// and its _bg image share one LayoutParams, so they sit exactly on top of each other.
		params_left.setMargins((int)((W-IMAGE_W*6)/2.5), 0, 0, 0);
		img1.setLayoutParams(params_left);
		img1_bg.setLayoutParams(params_left);
		LayoutParams params2 = new LayoutParams(IMAGE_W, IMAGE_H);
		params2.setMargins((int)((W-IMAGE_W*6)/2.3)+IMAGE_W*1, 0, 0, 0);
		img2.setLayoutParams(params2);
		img2_bg.setLayoutParams(params2);
		LayoutParams params3 = new LayoutParams(IMAGE_W, IMAGE_H);
		params3.setMargins((int)((W-IMAGE_W*6)/2.05)+IMAGE_W*2, 0, 0, 0);
		img3.setLayoutParams(params3);
		img3_bg.setLayoutParams(params3);
		LayoutParams params4 = new LayoutParams(IMAGE_W, IMAGE_H);
		params4.setMargins((int)((W-IMAGE_W*6)/1.9)+IMAGE_W*3, 0, 0, 0);
		img4.setLayoutParams(params4);
		img4_bg.setLayoutParams(params4);
		LayoutParams params5 = new LayoutParams(IMAGE_W, IMAGE_H);
		params5.setMargins((int)((W-IMAGE_W*6)/1.75)+IMAGE_W*4, 0, 0, 0);
		img5.setLayoutParams(params5);
		img5_bg.setLayoutParams(params5);
		LayoutParams params6 = new LayoutParams(IMAGE_W, IMAGE_H);
		params6.setMargins((int)((W-IMAGE_W*6)/1.6)+IMAGE_W*5, 0, 0, 0);
		img6.setLayoutParams(params6);
		img6_bg.setLayoutParams(params6);
		
		// 读取保存的手机号
		String s_phone = SharedPreferencesUntils.getString(getApplicationContext(), "PHONE");
		
		// Only a value that is 11 characters after trimming is shown, masked to its first three
		// and last four characters, so 12345678901 becomes 123****8901; a missing or other-length
		// value leaves the phone text as the layout set it.
		if(s_phone != null && s_phone.trim().length()==11){
			s_phone = s_phone.trim();
			StringBuffer buffer = new StringBuffer();
			buffer.append(s_phone.substring(0, 3)+"****"+s_phone.subSequence(7, 11));
			phone.setText(buffer.toString());// 显示手机号
		}
		//设置动态验证码
		setKey();
		
		// Groups the serial number into blocks of four by inserting a space after every fourth
		// character; each earlier insert shifts the text by one, hence index i*5-1. A 10-character
		// serial gives ABCD EFGH IJ; when the length is a multiple of four the last insert lands
		// at the end, so 12 characters give ABCD EFGH IJKL followed by a space.
		StringBuffer buffer = new StringBuffer((PublicClass.getSeriesNumber(getApplicationContext())));
		int x = buffer.length()/4;
		for (int i = 1; i <= x; i++) {
			buffer.insert(i*5-1, " ");
		}
		serial_number.setText(buffer);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUntil.back(SerialActivity.this);
			}
		});
	}
	/**
	 * Created on the main thread with the activity, so its messages run there and may touch the
	 * views; the worker started by setKey feeds it, and only message 22 does anything.
	 */
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 22:
				setImageKey();
				break;
			default:
				break;
			}
		}

		// Reloads all six back_scale animations whenever any of them is null, which happens on the
		// first tick only, since this class never sets them back to null.
		private void setImageKey() {
			if(animation1==null||animation2==null||animation3==null||animation4==null||animation5==null||animation6==null){
					animation1 = AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.back_scale);
					animation2 = AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.back_scale);
					animation3 = AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.back_scale);
					animation4 = AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.back_scale);
					animation5 = AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.back_scale);
					animation6 = AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.back_scale);}
			// At Count_Down 29 the new digits are not set at once: each slot first plays
			// back_scale, and its listener below swaps in the digit and plays front_scale. At any
			// other value the digits are set straight away, so each slot is redrawn again within a
			// second.
			if(MainActivity.activity.token.Count_Down == 29){
				image[0].startAnimation(animation1);// 使用动画
				image[1].startAnimation(animation2);// 使用动画
				image[2].startAnimation(animation3);// 使用动画
				image[3].startAnimation(animation4);// 使用动画
				image[4].startAnimation(animation5);// 使用动画
				image[5].startAnimation(animation6);// 使用动画
			}else{
				image[0].setBackgroundResource(ID[MainActivity.activity.token.mark_h[0]]);
				image[1].setBackgroundResource(ID[MainActivity.activity.token.mark_h[1]]);
				image[2].setBackgroundResource(ID[MainActivity.activity.token.mark_h[2]]);
				image[3].setBackgroundResource(ID[MainActivity.activity.token.mark_h[3]]);
				image[4].setBackgroundResource(ID[MainActivity.activity.token.mark_h[4]]);
				image[5].setBackgroundResource(ID[MainActivity.activity.token.mark_h[5]]);
			}
			// The listeners are attached after startAnimation on every tick, replacing the
			// previous ones; the flip still works because a listener is only used when its
			// animation ends, which happens after this method has returned.
			animation1.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Reads mark_h again when the animation ends, so the slot shows the digit
					// current at that moment rather than the one from when the flip began.
					image[0].setBackgroundResource(ID[MainActivity.activity.token.mark_h[0]]);
					image[0].startAnimation(AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.front_scale));
				}
			});
			animation2.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					image[1].setBackgroundResource(ID[MainActivity.activity.token.mark_h[1]]);
					image[1].startAnimation(AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.front_scale));
				}
			});
			animation3.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					image[2].setBackgroundResource(ID[MainActivity.activity.token.mark_h[2]]);
					image[2].startAnimation(AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.front_scale));
				}
			});
			animation4.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					image[3].setBackgroundResource(ID[MainActivity.activity.token.mark_h[3]]);
					image[3].startAnimation(AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.front_scale));
				}
			});
			animation5.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					image[4].setBackgroundResource(ID[MainActivity.activity.token.mark_h[4]]);
					image[4].startAnimation(AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.front_scale));
				}
			});
			animation6.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					image[5].setBackgroundResource(ID[MainActivity.activity.token.mark_h[5]]);
					image[5].startAnimation(AnimationUtils.loadAnimation(	// 加载XML动画资源
							SerialActivity.this, R.anim.front_scale));
				}
			});
		}};
		/**
		 * Called once from onCreate, so there is one worker per screen instance; the first message
		 * is sent before the first sleep, so the digits appear without a one-second wait.
		 */
		private void setKey(){
			// Posts message 22 once a second until the screen is destroyed. An interrupt is only
			// printed before the next pass.
			new Thread(new Runnable() {	// 循环实现验证码刷新
				
				@Override
				public void run() {
					while(!isDestroyed()){
						handler.sendEmptyMessage(22);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}	
					}}}).start();
		}	
		/**
		 * The back key runs the shared ActivityUntil.back helper and then still falls through to
		 * the default key handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			   // 是否触发按键为back键
			   if(keyCode == KeyEvent.KEYCODE_BACK){
				   ActivityUntil.back(this);
				 }
			    return super.onKeyDown(keyCode, event);
			}
		
		
	}
