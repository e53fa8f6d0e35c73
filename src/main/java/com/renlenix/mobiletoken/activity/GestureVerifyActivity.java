/*
 * Checks a drawn unlock gesture against the MD5 hash stored in shared preferences under
 * "lock_pwd". A match shows the success icon and, 500 ms later, opens MainActivity and closes this
 * screen. Each mismatch uses up one of four attempts. The fourth failure starts a 30-second
 * lockout driven by a Runnable that re-posts itself once per second on the shared Handler. The
 * "forgot" button opens PIN for a modify flow.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.pwd.GestureContentView;
import com.android.pwd.GestureDrawline;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.MD5;
import com.rtk.tools.SharedPreferencesUntils;

/**
 * 手势密码输入界面
 */
public class GestureVerifyActivity extends Activity implements View.OnClickListener {
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE  = "PARAM_INTENT_CODE";

	private TextView mTextTip;
	private TextView title;
	private FrameLayout mGestureContainer;

	private GestureContentView mGestureContentView;
	private Handler handler = new Handler();
	private ImageView state;
	private TextView forget_btn;
	private LinearLayout forget_ly;
	/**
	 * Attempts left before lockout, starting at 4; for example, the first wrong gesture drops it
	 * to 3 and the tip reads "3 chances", and when it reaches 0 the lockout branch runs.
	 */
	private int count = 4;
	/**
	 * Lockout seconds remaining; each tick takes one off, and the lockout ends when it reaches 0,
	 * when it is set back to 30 for the next lockout.
	 */
	private int DJS  = 30;
	/**
	 * Passed as the last argument to GestureContentView, so it must be set from the intent before
	 * setUpViews runs.
	 */
	private boolean ishow = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);
        // The launching intent must carry extras (getExtras() is dereferenced here and in findID);
        // a missing "ISSHOW" reads as false.
        if(getIntent().getExtras().getBoolean("ISSHOW")){
        	ishow= true;
		} else{
			ishow = false;
		}
		
		// findID also sets the title from the "title" extra and must run before setUpViews,
		// because the gesture callback uses the views it looks up.
		findID();
		ObtainExtraData();
		setUpViews();
	}

	private void findID() {
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		title     =  (TextView) findViewById(R.id.title_text);
		state	  =  (ImageView)findViewById(R.id.verify_state);
		forget_ly =  (LinearLayout) findViewById(R.id.forget_pass_ly);
		forget_btn = (TextView) findViewById(R.id.forget_pass_btn);
		title.setText(getIntent().getExtras().getString("title"));
		
		forget_btn.setOnClickListener(this);
		
	}

	private void ObtainExtraData() {
		getIntent().getStringExtra(PARAM_PHONE_NUMBER);
		getIntent().getIntExtra(PARAM_INTENT_CODE, 0);
	}

	private void setUpViews() {
		
		  //初始化一个显示各个点的viewGroup  
		mGestureContentView = new GestureContentView(this, false, "",  
				new GestureDrawline.GestureCallBack() {  
					@Override  
					public void onGestureCodeInput(String inputCode) {
						// Only the MD5 digest of the input is compared with the stored value, so
						// the stored value must have been written with the same digest.
						if((MD5.getMD5(inputCode)).equals(SharedPreferencesUntils.getString(getApplicationContext(), "lock_pwd"))){
							state.setImageResource(R.drawable.pwd_suc);
							mTextTip.setText("");
							// The delay keeps the success icon on screen before navigation; the
							// clear call below runs first, right away.
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									state.setImageResource(R.drawable.pwd_nomal);
									ActivityUntil.next(GestureVerifyActivity.this,MainActivity.class, null);
									finish();
								}
							}, 500);
							mGestureContentView.clearDrawlineState(0);
						} else{
							//手势操作错误  
							count --;
							// Attempts remain, so the drawing clears after 1 s, the tip shakes,
							// and the error icon is reset after 1 s.
							if(count>=1){
								mGestureContentView.clearDrawlineState(1000L); 
								mTextTip.setVisibility(View.VISIBLE);
								mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,还有"+count+"次机会</font>"));
								Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this,R.anim.shake);  
								mTextTip.startAnimation(shakeAnimation);  
								state.setImageResource(R.drawable.pwd_error);
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										state.setImageResource(R.drawable.pwd_nomal);
									}
								}, 1000);                    
							} else{
								// No attempts remain: the lockout Runnable's first tick comes 1 s
								// later.
								mGestureContentView.clearDrawlineState(1000L);
								 handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
										   // Each tick takes one second off; for example, the
										   // first tick turns 30 into 29 and shows "29 seconds",
										   // and after 30 ticks the else branch stops re-posting.
										   DJS --;
										   if(DJS <=0){
										    DJS = 30;
										    // Resetting both counters here gives the user four
										    // fresh attempts and a full 30 s for any later
										    // lockout.
										    count =4;
										    mTextTip.setText("");
										    // Removing the blocking listener lets the gesture view
										    // take touches again.
										    mGestureContentView.setOnTouchListener(null);
										    forget_ly.setVisibility(View.INVISIBLE);
										   } else{
										    mGestureContentView.setOnTouchListener(new View.OnTouchListener() {
												
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													// Consuming every touch stops gestures from being
													// entered while the lockout lasts.
													return true;
												}
											});
										    // Re-posting this same Runnable keeps the countdown
										    // ticking once per second until it reaches 0.
										    handler.postDelayed(this, 1000);
										    state.setImageResource(R.drawable.pwd_nomal);
										    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,还有"+DJS+"秒后重输</font>"));
										    forget_ly.setVisibility(View.VISIBLE);
										   }
										}
									}, 1000);
							}
						}
					}  
					
					@Override  
				public void checkedSuccess() {  
						 
				}  
					@Override  
					public void checkedFail() {  
						
					}  
				}, ishow);  
		// 设置手势解锁显示到哪个布局里面  
		mGestureContentView.setParentView(mGestureContainer);  
	}

	@Override
	public void onClick(View v) {
		// Matched by reference, since this activity is registered as the listener only for
		// forget_btn.
		if(v == forget_btn){
			Intent intent = new Intent(this, PIN.class);
			Bundle    b   = new Bundle();
			// These extras are what PIN receives from this screen: FROM = 2 and command "modify".
			b.putInt("FROM", 2);
			b.putString("command", "modify");
			intent.putExtras(b);
			startActivity(intent);
		}
	}
}
