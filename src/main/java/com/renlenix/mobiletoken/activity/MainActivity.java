/*
 * Hosts the four-tab home screen. findID inflates four page layouts into listViews in a fixed
 * order and gives them to a ViewPager; onCreate then wraps pages 0 to 2 in Token, Item2 and Item3
 * and page 3 in Setting. Tab taps and swipes both end in onPageSelected, which slides the cursor
 * bar by the tab width set in setCursor and restyles the header and tabs through setPageContent. A
 * lock-status request is sent at creation, and success turns its reply into a stored LOCK flag;
 * Message reaches the token through the static activity field.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.obvitor.adapter.MainAdapter;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;
import com.rtk.tools.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements MyNetListener.NetListener {
	static {
		// Loads the native library named MobileToken once, when the class is first initialised,
		// before any instance exists.
		System.loadLibrary("MobileToken");
	}

	/**
	 * Assigned in onCreate, so other screens reach the most recently created instance and its
	 * token through it.
	 */
	public static MainActivity activity;

	public static TextView header_text;
	private ImageView systemApp_btn;
	public static ImageView advertisement_btn;
	private ImageView token_btn;
	private ImageView setting_btn;
	private TextView tv1, tv2, tv3, tv4;
	public static ViewPager mPager;
	private ImageView cursor;
	private int bmpW = 0;
	private MainAdapter adapter;
	private List<View> listViews = new ArrayList<View>();

	public Item2 item2;
	public Item3 item3;
	public Token token;

	private int currIndex = 0;
	/**
	 * True during the 2500 ms after a first Back press; a second press within that window exits.
	 */
	private boolean isExit = false;
	private boolean pop_show = false;
	private PopupWindow popupWindow;
	private AccelerateDecelerateInterpolator sInterpolator;
	private LinearLayout ly1, ly2, ly3, ly4;
	private final int ONE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		activity = this;
		findID();

		// findID must run first because it fills listViews. Indexes 0 to 3 match the order in
		// which it inflates the token, item2, item3 and setting layouts.
		token = new Token(this, listViews.get(0));
		item2 = new Item2(this, listViews.get(1));
		item3 = new Item3(this, listViews.get(2));
		new Setting(this,listViews.get(3));

		// Page 0 is shown first and ViewPager fires no onPageSelected for its initial page, so
		// this tab's header and highlighted icon are set here.
		header_text.setText(R.string.authentication);

		token_btn.setImageResource(R.drawable.view1_bg);

		item2.Refresh();

		if (SharedPreferencesUntils.getBoolean(getApplicationContext(),
				"UPDATE")) {
			UpdateManager manager = new UpdateManager(this);
			manager.checkUpdateInfo();
		}
		
		JudgeLocked();
	}
	
	/**
	 * 判断是否被锁定
	 */
	private void JudgeLocked() {
		// Request mark ONE sends the reply to the lock branch in success.
		MyNetListener.getString(getApplicationContext(), Request.Method.GET, this,
				PublicClass.PATH+"func="+PublicClass.Encode("getActiveTimes")+"&serial_number="+PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext())), ONE, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so the token, item3 and the cursor size are
		// refreshed each time the screen becomes visible, not only at creation.
		token.onStart();
		setCursor();
		if (token != null)
			token.Refresh(true);

		if (item3 != null)
			item3.Refresh();
	}

	private void setCursor() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int scen = dm.densityDpi;

		// Each tab gets a quarter of the screen width, e.g. 1080 px gives 270 px. The same width
		// is the slide step in onPageSelected. The bar is 4 dp high: densityDpi / 40 pixels.
		bmpW = screenW / 4;

		cursor.setLayoutParams(new RelativeLayout.LayoutParams(bmpW, scen / 40));
	}

	@Override
	protected void onDestroy() {
		token.Desstroy();
		super.onDestroy();
	}

	private void findID() {
		mPager = (ViewPager) findViewById(R.id.vPager);

		LayoutInflater mInflater = getLayoutInflater();

		// Order matters: the list index is the pager page and the tab index used by the click
		// listeners and setPageContent.
		listViews.add(mInflater.inflate(R.layout.token, null));
		listViews.add(mInflater.inflate(R.layout.item2, null));
		listViews.add(mInflater.inflate(R.layout.item3, null));
		listViews.add(mInflater.inflate(R.layout.setting, null));

		header_text = (TextView) findViewById(R.id.header_text);
		token_btn = (ImageView) findViewById(R.id.show_token);
		systemApp_btn = (ImageView) findViewById(R.id.show_system_app);
		advertisement_btn = (ImageView) findViewById(R.id.home_advertisement);
		setting_btn = (ImageView) findViewById(R.id.show_setting);
		cursor = (ImageView) findViewById(R.id.cursor);
		
		ly1 = (LinearLayout)findViewById(R.id.main_ly1);
		ly2 = (LinearLayout)findViewById(R.id.main_ly2);
		ly3 = (LinearLayout)findViewById(R.id.main_ly3);
		ly4 = (LinearLayout)findViewById(R.id.main_ly4);
		
		tv1 = (TextView)findViewById(R.id.main_tv1);
		tv2 = (TextView)findViewById(R.id.main_tv2);
		tv3 = (TextView)findViewById(R.id.main_tv3);
		tv4 = (TextView)findViewById(R.id.main_tv4);
		
		adapter = new MainAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		ly1.setOnClickListener(new MyOnClickListener(0, MainActivity.this));
		ly2.setOnClickListener(new MyOnClickListener(1, MainActivity.this));
		ly3.setOnClickListener(new MyOnClickListener(2, MainActivity.this));
		ly4.setOnClickListener(new MyOnClickListener(3, MainActivity.this));
	}

	/**
	 * A tap moves the pager to the tab index given at construction. The page change then fires
	 * onPageSelected, which does the cursor and styling work.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position, Context context) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * Marks tab _i as selected: it sets the header title, swaps that tab's icon to its _bg
	 * drawable and the others to plain ones, and colours its label view1_tv_press while the rest
	 * use view1_tv. Any index outside 0 to 3 changes nothing.
	 */
	private void setPageContent(int _i) {
		if (_i == 0) {
			header_text.setText(R.string.authentication);

			token_btn.setImageResource(R.drawable.view1_bg);
			systemApp_btn.setImageResource(R.drawable.view2);
			setting_btn.setImageResource(R.drawable.view4);
			advertisement_btn.setImageResource(R.drawable.view3);
			
			tv1.setTextColor(getResources().getColor(R.color.view1_tv_press));
			tv2.setTextColor(getResources().getColor(R.color.view1_tv));
			tv3.setTextColor(getResources().getColor(R.color.view1_tv));
			tv4.setTextColor(getResources().getColor(R.color.view1_tv));
		} else if (_i == 1) {
			header_text.setText(R.string.system_application);

			token_btn.setImageResource(R.drawable.view1);
			advertisement_btn.setImageResource(R.drawable.view3);
			systemApp_btn.setImageResource(R.drawable.view2_bg);
			setting_btn.setImageResource(R.drawable.view4);
			
			tv1.setTextColor(getResources().getColor(R.color.view1_tv));
			tv2.setTextColor(getResources().getColor(R.color.view1_tv_press));
			tv3.setTextColor(getResources().getColor(R.color.view1_tv));
			tv4.setTextColor(getResources().getColor(R.color.view1_tv));
		} else if (_i == 2) {
			header_text.setText("我的号令");

			token_btn.setImageResource(R.drawable.view1);
			systemApp_btn.setImageResource(R.drawable.view2);
			setting_btn.setImageResource(R.drawable.view4);
			advertisement_btn.setImageResource(R.drawable.view3_bg);
			
			tv1.setTextColor(getResources().getColor(R.color.view1_tv));
			tv2.setTextColor(getResources().getColor(R.color.view1_tv));
			tv3.setTextColor(getResources().getColor(R.color.view1_tv_press));
			tv4.setTextColor(getResources().getColor(R.color.view1_tv));
		} else if (_i == 3) {
			header_text.setText(R.string.setting);

			token_btn.setImageResource(R.drawable.view1);
			systemApp_btn.setImageResource(R.drawable.view2);
			setting_btn.setImageResource(R.drawable.view4_bg);
			advertisement_btn.setImageResource(R.drawable.view3);
			
			tv1.setTextColor(getResources().getColor(R.color.view1_tv));
			tv2.setTextColor(getResources().getColor(R.color.view1_tv));
			tv3.setTextColor(getResources().getColor(R.color.view1_tv));
			tv4.setTextColor(getResources().getColor(R.color.view1_tv_press));
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int position) {
			Animation animation = null;

			// The offsets are absolute from the cursor's layout position. For example, with bmpW
			// 270, moving from tab 1 to tab 3 animates x from 270 to 810.
			animation = new TranslateAnimation(bmpW * currIndex, bmpW * position,
					0, 0);

			// Updated only after the animation is built, so the next slide starts where this one
			// ends.
			currIndex = position;

			sInterpolator = new AccelerateDecelerateInterpolator();
			animation.setInterpolator(sInterpolator);
			// Keeps the cursor drawn at the end offset after the 300 ms slide, since the view's
			// real position never changes.
			animation.setFillAfter(true);
			animation.setDuration(300);

			cursor.startAnimation(animation);

			setPageContent(position);

			if (position == 0) {
				cursor.setBackgroundResource(R.drawable.left_navhbg);
			} else if (position == 1) {
				if (pop_show) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					pop_show = false;
				}

				cursor.setBackgroundResource(R.drawable.center_navhbg);
			} else if (position == 2) {
				cursor.setBackgroundResource(R.drawable.center_navhbg);
			} else if (position == 3) {
				if (pop_show) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					pop_show = false;
				}

				cursor.setBackgroundResource(R.drawable.right_navhbg);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * The first Back press sets isExit and shows a toast. A second press within 2500 ms finishes
	 * the activity and, after a one-second delay on a new thread, ends the process with
	 * System.exit(0). Returning false for every key, Back included, skips the default Activity key
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				CustomToast.showToast(this, "再按一次返回键退出程序", 1);
				final Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer thread and disarms the window, then ends that thread.
						isExit = false;
						tExit.cancel();
					}
				}, 2500);
			} else {
				finish();
				// The sleep gives finish a second before the process is killed; the finally block
				// still exits if the sleep is interrupted.
				new Thread(new Runnable() {

					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							System.exit(0);
						}
					}
				}).start();
			}
		}
		return false;
	}

	/**
	 * Only mark ONE is handled. The decoded reply must contain a ';', and its trimmed first field
	 * is compared with GetZydKey; for example, "3;..." yields "3". A non-empty stored key that
	 * differs sets the LOCK preference to true. A match, an empty key or a reply without ';'
	 * leaves LOCK unchanged.
	 */
	@Override
	public void success(String str, int mark) {
		if (mark == ONE) {// 判断是否被锁定
			try{
				String string = PublicClass.Decode(str);
				if (string != null && string.indexOf(";") != -1) {
					String times = string.split(";")[0].trim();
					if(!PublicClass.GetZydKey(getApplicationContext()).equals(""))
						if (!PublicClass.GetZydKey(getApplicationContext()).equals(times)) {
							SharedPreferencesUntils.SavaBoolean(getApplicationContext(), "LOCK", true);
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Network errors are ignored here, so a failed lock check never sets LOCK.
	 */
	@Override
	public void error(String str, int mark) {

	}
}
