/*
 * Splash screen that waits two seconds, then either sends a returning user onward or shows a
 * four-page guide to a first-time user. The route is chosen on a Timer thread from saved
 * preferences. The guide builds views, so it is handed to the UI thread through a Handler message.
 * The guide's skip images and its final activate button both set "FIRST_USE_FLAG" and open JiHuo,
 * so the guide shows until one of them is pressed; the activate button also needs the agreement
 * box ticked.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.obvitor.adapter.MainAdapter;
import com.getui.demo.PushDemoReceiver;
import com.igexin.sdk.PushManager;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CustomToast;
import com.rtk.tools.DotMarks;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends Activity {

	private DotMarks mDotMarks;

	private final int ONE = 1;
	/**
	 * Receives the ONE message from the timer thread so that init, which inflates layouts and
	 * calls setContentView, runs on the main thread where view work must happen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == ONE) {
				
				init();
			}
		}
	};
	
	/**
	 * Agreement state for the last guide page; it starts true, so the activate button works unless
	 * the user unticks the box.
	 */
	private boolean agreen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The one task: its thread ends once it has run.
				timer.cancel();
				Push();
				// Screen width and height are cached under "W" and "H" before any routing, on
				// every launch.
				SharedPreferencesUntils.SavaInt(getApplicationContext(), "W", PublicClass.getWidth(Welcome.this));
				SharedPreferencesUntils.SavaInt(getApplicationContext(), "H", PublicClass.getHight(Welcome.this));
				if (SharedPreferencesUntils.getBoolean(getApplicationContext(), "FIRST_USE_FLAG")) {
					// A returning user needs both a series number and a lock password to skip
					// activation; if either is null they are sent to JiHuo.
					if(PublicClass.getSeriesNumber(getApplicationContext()) != null && SharedPreferencesUntils.getString(getApplicationContext(), "lock_pwd") != null){
						if (SharedPreferencesUntils.getBoolean(getApplicationContext(), "PWDAUTO")){
							ActivityUntil.next(Welcome.this, MainActivity.class,
									null);
						}else{
							Bundle bundle = new Bundle();
							bundle.putString("title", "请验证手势密码");
							// ISSHOW is passed as the negation of the stored PWDREMEMBER flag.
							if (SharedPreferencesUntils.getBoolean(getApplicationContext(), "PWDREMEMBER")){
								bundle.putBoolean("ISSHOW", false);
							}else{
								bundle.putBoolean("ISSHOW", true);
							}
							ActivityUntil.next(Welcome.this, GestureVerifyActivity.class, bundle);
						}
					}else{
						ActivityUntil.next(Welcome.this, JiHuo.class,
								null);
					}
					
					// Only the returning-user branch finishes here; the first-use branch keeps
					// this activity alive to host the guide.
					finish();
				} else { // 第一次进入先看引导页
					handler.sendEmptyMessage(ONE);
				}
			}
		}, 2000);
	}

	private void Push() {
			// SDK初始化，第三方程序启动时，都要进行SDK初始化工作
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	@Override
	public void onDestroy() {
		Log.d("GetuiSdkDemo", "onDestroy()");
		// Empties the shared payloadData buffer of the push receiver when this activity is
		// destroyed.
		PushDemoReceiver.payloadData.delete(0, PushDemoReceiver.payloadData.length());
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// 重写OnKeyDown屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 点击的是返回键
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// Instead of finishing, the back key brings the home screen forward and reports the
			// key as handled, leaving this activity in the background.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void init() {
		
		LayoutInflater mLi = LayoutInflater.from(this);
		View view = mLi.inflate(R.layout.what_is_new, null);
		View view1 = mLi.inflate(R.layout.layout1, null);
		View view2 = mLi.inflate(R.layout.layout2, null);
		View view3 = mLi.inflate(R.layout.layout3, null);
		View view4 = mLi.inflate(R.layout.layout4, null);
		
		final ImageView next1 = (ImageView) view1.findViewById(R.id.next1); // 图片
		final ImageView next2 = (ImageView) view2.findViewById(R.id.next2); // 图片
		final ImageView next3 = (ImageView) view3.findViewById(R.id.next3); // 图片
		final ImageView button = (ImageView) view4.findViewById(R.id.layout4_get_in);
		final ImageView checkbox = (ImageView) view4.findViewById(R.id.layout4_checkbox);
		TextView tv_agree = (TextView) view4.findViewById(R.id.layout4_agree);
		
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);

		List<View> mViews = new ArrayList<View>();
		// 将几个页面加入View列表
		mViews.add(view1);
		mViews.add(view2);
		mViews.add(view3);
		mViews.add(view4);

		// 创建ViewPagerAdapter
		MainAdapter myWhatIsNewAdapter = new MainAdapter(mViews);
		viewPager.setAdapter(myWhatIsNewAdapter);

		// The dot indicator is updated only from onPageSelected, with the selected page index from
		// 0 to 3.
		mDotMarks = (DotMarks) view.findViewById(R.id.dot_marks);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				mDotMarks.updateMark(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		
		// Each next image on the first three pages goes straight to activation, skipping the
		// agreement check on the last page.
		next1.setOnClickListener(new MyListener());
		next2.setOnClickListener(new MyListener());
		next3.setOnClickListener(new MyListener());
		
		//立即激活
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(agreen){
					ActivityUntil.next(Welcome.this, JiHuo.class, null);
					SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "FIRST_USE_FLAG", true);
					finish();
				}else{
					CustomToast.showToast(Welcome.this, "请阅读并同意协议", 1);
				}
			}
		});
		
		checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(agreen){
					checkbox.setImageResource(R.drawable.checkbox);
					agreen = false;
				}
				else{
					checkbox.setImageResource(R.drawable.checkbox_press);
					agreen = true;
				}
			}
		});
		
		SpannableString sp = new SpannableString("我已阅读并同意服务协议"); 
		// The span runs from 0 to 11, the full length of the 11-character label, so the whole text
		// is one link; LinkMovementMethod makes it respond to taps.
		sp.setSpan(new URLSpan("http://www.tokenvendor.example/useragreement.aspx"), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		tv_agree.setText(sp);
		tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
		
		// 创建并使用新的页面
		setContentView(view);
	}

	/**
	 * Shared listener for the three next images: marks first use as done, opens JiHuo and closes
	 * the splash.
	 */
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			ActivityUntil.next(Welcome.this, JiHuo.class, null);
			SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "FIRST_USE_FLAG", true);
			finish();
		}
	}
}
