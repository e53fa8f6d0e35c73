/*
 * Runs the two-pass gesture setup: the first drawing must connect at least four points and is kept
 * as mFirstPassword, and the second must match it. A match starts the PIN activity with FROM set
 * to 1, the incoming command extra and the pattern string as PWD, then finishes this screen. A
 * mismatch marks the lines wrong for one second and waits for another second drawing. The grid is
 * created in set mode, so only onGestureCodeInput fires and the two check callbacks stay empty.
 * The launching intent must carry extras, since title and command are read from them.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.pwd.GestureContentView;
import com.android.pwd.GestureDrawline;
import com.rtk.tools.ActivityUntil;

/**
 * 设置手势密码：绘制两次一致后进入PIN码设置
 */
public class GestureEditActivity extends Activity {
	private TextView title, mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	/**
	 * Turns false once a first drawing is accepted and is never reset, so after a mismatch only
	 * the second drawing is retried.
	 */
	private boolean mIsFirstInput = true;
	private String mFirstPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		title = (TextView) findViewById(R.id.title_text);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		title.setText(getIntent().getExtras().getString("title"));
		mTextTip.setText("请绘制解锁图案");
		setUpViews();
	}

	private void setUpViews() {
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
			@Override
			public void onGestureCodeInput(String inputCode) {
				// Three points give a code like "123" and are rejected; four points such as "1235"
				// are accepted.
				if (mIsFirstInput && (TextUtils.isEmpty(inputCode) || inputCode.length() < 4)) {
					mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
					mGestureContentView.clearDrawlineState(0L);
					shake();
				} else if (mIsFirstInput) {
					mFirstPassword = inputCode;
					mIsFirstInput = false;
					mGestureContentView.clearDrawlineState(0L);
					mTextTip.setText("请再次绘制解锁图案");
				} else if (inputCode.equals(mFirstPassword)) {
					Bundle bundle = new Bundle();
					bundle.putInt("FROM", 1);
					bundle.putString("command", getIntent().getExtras().getString("command"));
					bundle.putString("PWD", mFirstPassword);
					ActivityUntil.next(GestureEditActivity.this, PIN.class, bundle);
					mGestureContentView.clearDrawlineState(0L);
					finish();
				} else {
					mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
					shake();
					// The one-second delay leaves the wrong marks visible before the grid clears.
					mGestureContentView.clearDrawlineState(1000L);
				}
			}

			@Override
			public void checkedSuccess() {
			}

			@Override
			public void checkedFail() {
			}
		}, true);
		mGestureContentView.setParentView(mGestureContainer);
	}

	private void shake() {
		Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		mTextTip.startAnimation(shakeAnimation);
	}
}
