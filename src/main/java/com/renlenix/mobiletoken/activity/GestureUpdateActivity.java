/*
 * Lets the user change the gesture lock pattern in two phases. In the first phase a drawn pattern
 * is checked against the MD5 hash stored under lock_pwd in shared preferences. Four wrong tries
 * lock drawing for a 30-second countdown, which runs on the shared handler. Once YANZHENG is set,
 * the second phase asks for a new pattern of at least four characters and then for the same
 * pattern again. On a match the pattern goes to PIN with command modify and FROM 1. The forget
 * button opens PIN with FROM 2 instead.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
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

public class GestureUpdateActivity extends Activity implements View.OnClickListener{
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_gesture_update);
 
	         findID();
	        
	      		 
	        setUpViews();
	    }
	 
	 
	    
	    private FrameLayout mGestureContainer;
	    private GestureContentView mGestureContentView;
	   
	    private TextView mTextTip,forget_btn;
	    private ImageView state;
	    private LinearLayout forget_ly;
	    
	    private void findID(){
	    	 mTextTip=(TextView) findViewById(R.id.text_tip);
	    	 mGestureContainer=(FrameLayout) findViewById(R.id.gesture_container);
		 	 state=(ImageView) findViewById(R.id.update_state);
		 	 forget_ly=(LinearLayout) findViewById(R.id.forget_pass_ly);
		 	 forget_btn=(TextView) findViewById(R.id.forget_pass_btn);
		 	 
		 	 forget_btn.setOnClickListener(this);
		 	 mTextTip.setText("请绘制原密码");
	    }

	    /**
	     * mIsFirstInput stays true until the first accepted new pattern; mFirstPassword keeps that
	     * pattern so the confirming draw can be compared with it.
	     */
	    private boolean mIsFirstInput = true;
	    private String mFirstPassword = null;
	    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

	    /**
	     * count is the number of tries left before lockout and starts at 4. DJS is the number of
	     * lockout seconds left, and it is reset to 30 when a lockout ends.
	     */
	    private int count = 4;
	    private int DJS =30;
	    /**
	     * The handler is created during field initialisation on the UI thread, so the runnables it
	     * posts run there and can update views.
	     */
	    private Handler handler = new Handler();
	    
	    private void setUpViews() {

	        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack
	                () {
	            @Override
	            public void onGestureCodeInput(String inputCode) {
	            	  // The old pattern is checked only while YANZHENG is false. Only the MD5 of
	            	  // the drawn code is compared, never the raw code.
	            	  if(!YANZHENG&&MD5.getMD5(inputCode).equals(SharedPreferencesUntils.getString(getApplicationContext(), "lock_pwd"))){
	            		  YANZHENG=true;
	            		  mTextTip.setText("请绘制新解锁图案");
	            		  mGestureContentView.clearDrawlineState(0L);
	            	  }else{
	            		  if(!YANZHENG){
	            			 //原密码输入错误
	            			 count--;
	            			  if (count >= 1) {
	                        mGestureContentView.clearDrawlineState(1000L);
	                        mTextTip.setVisibility(View.VISIBLE);
	                        mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,还有" + count + "次机会</font>"));
	                        // 左右移动动画
	                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureUpdateActivity.this, R.anim.shake);
	                        mTextTip.startAnimation(shakeAnimation);
	                        state.setImageResource(R.drawable.pwd_error);
	                        handler.postDelayed(new Runnable() {
								@Override
								public void run() {
								state.setImageResource(R.drawable.pwd_nomal);
									
								}
							}, 1000);
	                    } else {
	                    	mGestureContentView.clearDrawlineState(1000L);
	                    	//循环30秒倒计时
	                    	handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									 DJS--;
									 if(DJS<=0){
										 DJS=30;
										 count=4;
										 mTextTip.setText("");
										 mGestureContentView.setOnTouchListener(null);
										 forget_ly.setVisibility(View.INVISIBLE);
										 
									 }else{
										 mGestureContentView.setOnTouchListener(new View.OnTouchListener() {
											
											@Override
											public boolean onTouch(View v, MotionEvent event) {
												return true;
											}
										});
										 handler.postDelayed(this, 1000);
										 state.setImageResource(R.drawable.pwd_nomal);
										 mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,还有" + DJS + "秒后重输</font>"));
										 forget_ly.setVisibility(View.VISIBLE);
									}
								}
							}, 1000);
	                    		}
	            		  }else if (YANZHENG) {
	            			  // The length check applies only to the first new pattern; a
	            			  // confirming draw does not need it, because it must equal
	            			  // mFirstPassword anyway.
	            			  if (!isInputPassValidate(inputCode) && mIsFirstInput) {
	            				  mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
	            				  mGestureContentView.clearDrawlineState(0L);
	            				// 左右移动动画
	            				  Animation shakeAnimation = AnimationUtils.loadAnimation(GestureUpdateActivity.this, R.anim.shake);
	            				  mTextTip.startAnimation(shakeAnimation);
	            			  } else {
	            				  if (mIsFirstInput) {
	            					  mFirstPassword = inputCode;
	            					  mGestureContentView.clearDrawlineState(0L);
	            					  mTextTip.setText("请再次绘制解锁图案");
	            					  state.setImageResource(R.drawable.pwd_suc);
	                                  handler.postDelayed(new Runnable() {
	            						
	            						@Override
	            						public void run() {
	            							state.setImageResource(R.drawable.pwd_nomal);
	            							
	            						}
	            					}, 1000);
	            				  } else {
	            					  // Only an exact match with the first pattern is accepted.
	            					  // The new pattern travels unhashed in the PWD extra, and
	            					  // command modify tells PIN that this is a change.
	            					  if (inputCode.equals(mFirstPassword)) {
	            						  // 跳转到PIN界面
	            						  Bundle bundle=new Bundle();
	            						  bundle.putInt("FROM", 1);
	            						  bundle.putString("command", "modify");
	            						  bundle.putString("PWD", mFirstPassword);
	            						  
	            						  ActivityUntil.next(GestureUpdateActivity.this, PIN.class,bundle);
	            						  mGestureContentView.clearDrawlineState(0L);
	            						  finish();
	            						  state.setImageResource(R.drawable.pwd_suc);
	            					  } else {
	            						  state.setImageResource(R.drawable.pwd_error);
	                                      handler.postDelayed(new Runnable() {
	            							
	            							@Override
	            							public void run() {
	            								state.setImageResource(R.drawable.pwd_nomal);
	            							}
	            						}, 1000);
	            						  mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
	            						  Animation shakeAnimation = AnimationUtils.loadAnimation
	            						  (GestureUpdateActivity.this, R.anim.shake);
	            						  mTextTip.startAnimation(shakeAnimation);
	            						  mGestureContentView.clearDrawlineState(1000L);
	            					  }
	            				  }
	            				  // Every draw that gets past the length check clears
	            				  // mIsFirstInput. After a mismatched confirmation, mFirstPassword
	            				  // is kept, and the next draw is compared with it again rather
	            				  // than starting over.
	            				  mIsFirstInput = false;
	            			  }
	            		}
	            	}
	            }

	            @Override
	            public void checkedSuccess() {
	               
	            }

	            @Override
	            public void checkedFail() {
	                
	            }
	        }, true);
	        // 设置手势解锁显示到哪个布局里面
	        mGestureContentView.setParentView(mGestureContainer);
	    }
	    
	    /**
	     * Returns false for null, empty or shorter-than-4 codes. Example: "123" fails and "1235"
	     * passes.
	     */
	    private boolean isInputPassValidate(String inputPassword) {
	        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
	            return false;
	        }
	        return true;
	    }
	    /**
	     * YANZHENG stays false until the old pattern is verified. Once set, it stays true for the
	     * life of this activity, so the old pattern is not asked for again.
	     */
	    private boolean YANZHENG=false;
		@Override
		public void onClick(View v) {
			// The forget path opens PIN with FROM 2 and no PWD, and this screen is not finished,
			// so it stays on the back stack.
			if(v==forget_btn){
				
				Intent intent = new Intent(GestureUpdateActivity.this, PIN.class);
				Bundle b=new Bundle();
				b.putInt("FROM", 2);
				//修改密码
				b.putString("command", "modify");
				intent.putExtras(b);
				startActivity(intent);
			}
			
		}
	    

}
