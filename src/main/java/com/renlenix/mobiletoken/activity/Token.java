/*
 * Shows a six-digit code that changes every 30-second window. The window index comes from the
 * clock, or from values that Desstroy saved when PublicClass.Auto_time is false. It is joined with
 * the series number and key into a seed, and JniClient turns the seed into the code. Two Timers
 * run side by side: one ticks each second to count down and roll over to the next window, and the
 * other lowers the progress bar every 100 ms. Timer threads only post messages to the Handler,
 * which is what touches the views. Aline requests server time through MyNetListener, and success()
 * resets the countdown, window and digits from the reply.
 */
package com.renlenix.mobiletoken.activity;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.obvitor.dialog.TimeDialog;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CustomToast;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;
import com.renlenix.mobiletoken.ndk.JniClient;
import com.zbar.lib.CaptureActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself as the callback in Aline, so success and error receive the reply together with the
 * request tag.
 */
public class Token implements MyNetListener.NetListener {
	/**
	 * These are the what codes of messages posted to handler; they only need to differ from one
	 * another.
	 */
	private final int COUNTDOWN = 1;
	private final int SETKEY = 8;
	private final int SETKEY_FOR_ANIM = 9;
	private final int PROGRESSBAR = 64;
	private final int TIME = 65;
	private final int INTERVAL = 5;
	private final int ONE = 1;
	private TextView task, interval;
	/**
	 * TIME_INTERVAL is the window length in seconds, and ThisTime is the window index. Progress is
	 * counted in tenths of a second, so the bar runs from 300 down.
	 */
	private Long ThisTime, TIME_INTERVAL = 30L;
	private ProgressBar bar;
	private ImageView img1, img2, img3, img4, img5, img6, token_bg, z_xing, calibration, img1_bg, img2_bg, img3_bg,
			img4_bg, img5_bg, img6_bg;
	private ImageView[] image = new ImageView[6];
	/**
	 * Maps a digit index 0..9 to its drawable; setArray fills it.
	 */
	private int[] ID = new int[10];
	private String seed;
	private Long CreatTime, last_time, DestoryTime, S_Value;
	private MainActivity context;
	private View layout;
	private Timer timer1, timer2;
	private TimerTask timerTask1, timerTask2;
	/**
	 * Holds the seconds left in the window. It is shown and then decremented, so the display runs
	 * 30..1 and the value 0 triggers rollover.
	 */
	public Long Count_Down;
	private int progress;
	/**
	 * Holds the six remapped digit indices. The animation listeners read them when each flip ends,
	 * so the listeners always see the latest code.
	 */
	public int[] mark_h = new int[6];
	private int digit;
	private boolean b_aline;
	public TimeDialog dialog;
	private Animation animation1, animation2, animation3, animation4, animation5, animation6;
	public String Pb_key;

	/**
	 * findID must come first, because setArray copies the views it finds. The onStart at the end
	 * runs whatever Refresh did, and each timer setup cancels the previous timer, so only one pair
	 * keeps running.
	 */
	public Token(MainActivity context, View layout) {
		this.context = context;
		this.layout = layout;
		findID();
		Refresh(false);
		setArray();
		setAnimation();
		onStart();
	}

	// 根据系列号和网络类型刷新时钟
	void Refresh(boolean stater) {
		// When stater is false and there is no series number, the hint is hidden and nothing
		// starts here. A true stater skips this check.
		if (!stater && PublicClass.getSeriesNumber(context) == null) {
			interval.setVisibility(View.GONE);
			return;
		}
		// Network type "0" uses the local clock. Any other type requests server time without a
		// dialog; Aline does not start the timers itself.
		if (PublicClass.getNetWorkType(context).equals("0")) {
			onStart();
		} else {
			Aline(context, false);
		}
	}

	public void onStart() {
		Initialization();
		setCount_Down();
		setBar();
		Refurbish(false);
		hint();
	}

	// 判断校准是否过期，给出提示
	private void hint() {
		Long thistime = Calendar.getInstance().getTimeInMillis();
		String time = SharedPreferencesUntils.getString(context, "INTERVAL");
		if (time != null) {
			Long oldtime = Long.valueOf(time);
			// The threshold is 432,000,000 ms, which is five days and still fits in an int. When
			// no calibration time has been saved, the hint stays hidden.
			if (thistime - oldtime > 24 * 60 * 60 * 1000 * 5) {
				interval.setVisibility(View.VISIBLE);
				interval.setText(Html.fromHtml("距离上次校准时间已经过了<font color=\"#ff7800\">" + getDate(thistime, oldtime)
						+ "</font>天,建议您立即校准以避免验证失败"));
			} else {
				interval.setVisibility(View.GONE);
			}
		} else {
			interval.setVisibility(View.GONE);
		}
	}

	private String getDate(long thistime, long oldtime) {
		// Integer division gives whole days, so an elapsed 6.5 days is shown as 6.
		return (thistime - oldtime) / (24 * 60 * 60 * 1000) + "";

	}

	/**
	 * Each digit gets its own Animation because every listener updates one fixed index. back_scale
	 * plays first, and when it ends the listener swaps the drawable and plays front_scale.
	 */
	private void setAnimation() {
		animation1 = AnimationUtils.loadAnimation(context, R.anim.back_scale);
		animation2 = AnimationUtils.loadAnimation(context, R.anim.back_scale);
		animation3 = AnimationUtils.loadAnimation(context, R.anim.back_scale);
		animation4 = AnimationUtils.loadAnimation(context, R.anim.back_scale);
		animation5 = AnimationUtils.loadAnimation(context, R.anim.back_scale);
		animation6 = AnimationUtils.loadAnimation(context, R.anim.back_scale);

		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				image[0].setBackgroundResource(ID[mark_h[0]]);
				image[0].startAnimation(AnimationUtils.loadAnimation(context, R.anim.front_scale));
			}
		});
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				image[1].setBackgroundResource(ID[mark_h[1]]);
				image[1].startAnimation(AnimationUtils.loadAnimation(context, R.anim.front_scale));
			}
		});
		animation3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				image[2].setBackgroundResource(ID[mark_h[2]]);
				image[2].startAnimation(AnimationUtils.loadAnimation(context, R.anim.front_scale));
			}
		});
		animation4.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				image[3].setBackgroundResource(ID[mark_h[3]]);
				image[3].startAnimation(AnimationUtils.loadAnimation(context, R.anim.front_scale));
			}
		});
		animation5.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				image[4].setBackgroundResource(ID[mark_h[4]]);
				image[4].startAnimation(AnimationUtils.loadAnimation(context, R.anim.front_scale));
			}
		});
		animation6.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				image[5].setBackgroundResource(ID[mark_h[5]]);
				image[5].startAnimation(AnimationUtils.loadAnimation(context, R.anim.front_scale));
			}
		});
	}

	public void Initialization() {
		if (PublicClass.Auto_time(context)) {
			// The clock is shifted by 8 h. Seconds 47 past the minute gives 47 % 30 = 17, so
			// Count_Down is 13 and progress is 130. The shift is a whole number of windows, so it
			// leaves the countdown unchanged.
			Calendar mark = Calendar.getInstance();
			long ll = mark.getTimeInMillis();
			ll = ll + 8 * 1 * 3600 * 1000;
			Count_Down = TIME_INTERVAL - ll / 1000 % TIME_INTERVAL;
			ThisTime = ll / (TIME_INTERVAL * 1000);
			progress = Count_Down.intValue() * 10;
			seed = PublicClass.getSeriesNumber(context) + PublicClass.GetKey(context) + ThisTime;
			android.util.Log.i("DD", "hahahahahahahaha>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		} else {
			// Rebuilds the window from saved state. Take ThisTime = 100 and LastS = 10, so 20 s of
			// that window had passed, then 25 s elapsed: 3,000,000 + 25,000 + 20,000 = 3,045,000
			// ms, which gives window 101, and Count_Down = 30 - (20 + 25) % 30 = 15.
			last_time = SharedPreferencesUntils.GetLong(context, "LastS");// 获取上次秒值
			ThisTime = SharedPreferencesUntils.GetLong(context, "ThisTime");
			CreatTime = Calendar.getInstance().getTimeInMillis();// 获取创建时间
			DestoryTime = getDestoryTime();// 获取销毁时间
			S_Value = (CreatTime - DestoryTime) / 1000;// 上次时间和当前时间相差多少秒
			ThisTime = ThisTime * TIME_INTERVAL * 1000 + CreatTime - DestoryTime + (TIME_INTERVAL - last_time) * 1000;
			ThisTime = ThisTime / (TIME_INTERVAL * 1000);
			seed = PublicClass.getSeriesNumber(context) + PublicClass.GetKey(context) + ThisTime;
			Count_Down = TIME_INTERVAL - (TIME_INTERVAL - last_time + (S_Value % TIME_INTERVAL)) % TIME_INTERVAL;
		}
	}

	private void findID() {
		img1 = (ImageView) layout.findViewById(R.id.img1);
		img2 = (ImageView) layout.findViewById(R.id.img2);
		img3 = (ImageView) layout.findViewById(R.id.img3);
		img4 = (ImageView) layout.findViewById(R.id.img4);
		img5 = (ImageView) layout.findViewById(R.id.img5);
		img6 = (ImageView) layout.findViewById(R.id.img6);
		img1_bg = (ImageView) layout.findViewById(R.id.img1_bg);
		img2_bg = (ImageView) layout.findViewById(R.id.img2_bg);
		img3_bg = (ImageView) layout.findViewById(R.id.img3_bg);
		img4_bg = (ImageView) layout.findViewById(R.id.img4_bg);
		img5_bg = (ImageView) layout.findViewById(R.id.img5_bg);
		img6_bg = (ImageView) layout.findViewById(R.id.img6_bg);
		token_bg = (ImageView) layout.findViewById(R.id.token_bg);
		// Sizes everything from 80% of the screen width. At a width of 1080, W is 864, H is 190, a
		// digit is 134 by 167, and the first left margin is (864 - 804) / 2.5 = 24. Each digit and
		// its _bg image share one set of params, so they overlap.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics); // 获取屏幕的宽高
		int W = (int) (mDisplayMetrics.widthPixels * 0.8);
		int H = (int) (W / 4.544117647058824);

		final int IMAGE_W = (int) (W / 6.4375);
		final int IMAGE_H = (int) (H / 1.133333);

		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(W, H);
		token_bg.setLayoutParams(layoutparams);

		RelativeLayout.LayoutParams params_left = new RelativeLayout.LayoutParams(IMAGE_W, IMAGE_H);
		// left, top, right, bottom
		params_left.setMargins((int) ((W - IMAGE_W * 6) / 2.5), 0, 0, 0);
		img1.setLayoutParams(params_left);
		img1_bg.setLayoutParams(params_left);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(IMAGE_W, IMAGE_H);
		// left, top, right, bottom
		params2.setMargins((int) ((W - IMAGE_W * 6) / 2.3) + IMAGE_W * 1, 0, 0, 0);
		img2.setLayoutParams(params2);
		img2_bg.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(IMAGE_W, IMAGE_H);
		// left, top, right, bottom
		params3.setMargins((int) ((W - IMAGE_W * 6) / 2.05) + IMAGE_W * 2, 0, 0, 0);
		img3.setLayoutParams(params3);
		img3_bg.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(IMAGE_W, IMAGE_H);
		// left, top, right, bottom
		params4.setMargins((int) ((W - IMAGE_W * 6) / 1.9) + IMAGE_W * 3, 0, 0, 0);
		img4.setLayoutParams(params4);
		img4_bg.setLayoutParams(params4);

		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(IMAGE_W, IMAGE_H);
		// left, top, right, bottom
		params5.setMargins((int) ((W - IMAGE_W * 6) / 1.75) + IMAGE_W * 4, 0, 0, 0);
		img5.setLayoutParams(params5);
		img5_bg.setLayoutParams(params5);

		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(IMAGE_W, IMAGE_H);
		// left, top, right, bottom
		params6.setMargins((int) ((W - IMAGE_W * 6) / 1.6) + IMAGE_W * 5, 0, 0, 0);
		img6.setLayoutParams(params6);
		img6_bg.setLayoutParams(params6);

		task = (TextView) layout.findViewById(R.id.task);
		interval = (TextView) layout.findViewById(R.id.token_interval);
		bar = (ProgressBar) layout.findViewById(R.id.progressBar);
		calibration = (ImageView) layout.findViewById(R.id.token_calibration);
		z_xing = (ImageView) layout.findViewById(R.id.token_zxing);
		z_xing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The saved ZXINGREMEMBER flag decides whether the scanner opens directly or
				// ZXingRemember is shown first.
				if (SharedPreferencesUntils.getBoolean(context, "ZXINGREMEMBER"))
					ActivityUntil.next(context, CaptureActivity.class, null);
				else
					ActivityUntil.next(context, ZXingRemember.class, null);
			}

		});
		calibration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passing true shows the wait dialog, animates the new digits and shows a toast on
				// success.
				Aline(context, true);
			}
		});
	}

	public void setCount_Down() {
		// Cancelling the old task and timer before creating new ones keeps repeated onStart calls
		// from stacking countdowns.
		if (timerTask1 != null)
			timerTask1.cancel();
		if (timer1 != null) {
			timer1.cancel();
		}
		timerTask1 = new TimerTask() {

			@Override
			public void run() {
				// Rollover moves to the next window. It bumps ThisTime, rebuilds the seed, refills
				// progress to 300 and regenerates the code with the flip animation.
				if (Count_Down == 0) {
					Count_Down = TIME_INTERVAL;
					ThisTime++;
					seed = PublicClass.getSeriesNumber(context) + PublicClass.GetKey(context) + ThisTime;
					progress = TIME_INTERVAL.intValue() * 10;
					Refurbish(true);
				}
				// The message carries the value before the decrement, and the view is updated on
				// the handler thread, not on the timer thread.
				handler.sendMessage(handler.obtainMessage(COUNTDOWN, Count_Down));
				Count_Down--;
			}
		};
		timer1 = new Timer();
		timer1.schedule(timerTask1, new Date(), 1000);
	}

	public void setBar() {
		// The bar's maximum is 300 tenths, and the bar loses 10 each second, which keeps it in
		// step with the countdown. timer1 refills progress at rollover.
		bar.setMax(TIME_INTERVAL.intValue() * 10);
		progress = Count_Down.intValue() * 10;
		if (timerTask2 != null)
			timerTask2.cancel();
		if (timer2 != null) {
			timer2.cancel();
		}
		timer2 = new Timer();
		timerTask2 = new TimerTask() {
			@Override
			public void run() {
				progress--;
				handler.sendMessage(handler.obtainMessage(PROGRESSBAR, progress));
			}
		};
		timer2.schedule(timerTask2, new Date(), 100);
	}

	public void Refurbish(boolean IsAnim) {
		// Can run on the timer thread, so the digits are applied by posting to the handler rather
		// than set here.
		String value = JniClient.getDynamicNumber(seed, "").trim();
		if (IsAnim) {
			handler.sendMessage(handler.obtainMessage(SETKEY_FOR_ANIM, value));
		} else {
			handler.sendMessage(handler.obtainMessage(SETKEY, value));
		}
	}

	/**
	 * Handler() binds to the looper of the thread that builds this object, so every view update
	 * runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COUNTDOWN:
				Long i = (Long) msg.obj;
				task.setText(i + "");
				break;
			case SETKEY:
				String key = (String) msg.obj;
				setKeyImage(key, false);
				break;
			case PROGRESSBAR:
				// The bar turns yellow when fewer than 8 seconds are left and blue otherwise. It
				// reads Count_Down, which the timer thread changes.
				if (Count_Down < 8) {
					bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow));
				} else {
					bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_blue));
				}
				int p = (Integer) msg.obj;
				bar.setProgress(p);
				break;
			case SETKEY_FOR_ANIM:
				String key_anim = (String) msg.obj;
				setKeyImage(key_anim, true);
				break;
			default:
				break;
			}
		}
	};

	private void setArray() {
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
	}

	private Long getDestoryTime() {
		return SharedPreferencesUntils.GetLong(context, "DestoryTime");
	}

	private void setKeyImage(String value, boolean from) {
		// Each character goes through a fixed remap before it is used as a drawable index; for
		// example '3' becomes 0 and shows number_0. A non-digit character leaves digit unchanged,
		// so it repeats the previous index, and digit keeps its value between calls.
		char[] c = value.toCharArray();
		for (int i = 0; i < c.length; i++) {
			switch (c[i]) {
			case '0':
				digit = 5;
				break;
			case '1':
				digit = 6;
				break;
			case '2':
				digit = 4;
				break;
			case '3':
				digit = 0;
				break;
			case '4':
				digit = 9;
				break;
			case '5':
				digit = 1;
				break;
			case '6':
				digit = 3;
				break;
			case '7':
				digit = 2;
				break;
			case '8':
				digit = 7;
				break;
			case '9':
				digit = 8;
				break;
			default:
				break;
			}
			mark_h[i] = digit;

		}
		// Pb_key is the public string form of the six displayed indices.
		Pb_key = mark_h[0] + "" + mark_h[1] + "" + mark_h[2] + "" + mark_h[3] + "" + mark_h[4] + "" + mark_h[5];

		// The animated path leaves the drawable swap to the listeners; the other path sets the
		// drawables at once.
		if (from) {
			image[0].startAnimation(animation1);
			image[1].startAnimation(animation2);
			image[2].startAnimation(animation3);
			image[3].startAnimation(animation4);
			image[4].startAnimation(animation5);
			image[5].startAnimation(animation6);
		} else {
			image[0].setBackgroundResource(ID[mark_h[0]]);
			image[1].setBackgroundResource(ID[mark_h[1]]);
			image[2].setBackgroundResource(ID[mark_h[2]]);
			image[3].setBackgroundResource(ID[mark_h[3]]);
			image[4].setBackgroundResource(ID[mark_h[4]]);
			image[5].setBackgroundResource(ID[mark_h[5]]);
		}
	}

	public void Aline(Context context, Boolean mark) {
		// b_aline is kept so success() knows whether to animate and show a toast.
		b_aline = mark;
		if (mark == true) {
			dialog = new TimeDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
		}
		// Request tag ONE is what success() and error() match on.
		MyNetListener.getString(
				this.context,
				Request.Method.GET,
				this,
				PublicClass.PATH + "func=" + PublicClass.Encode("getPhoneTime"),
				ONE, null);
	}

	/**
	 * Stops both timers and saves DestoryTime, ThisTime and LastS under the keys that
	 * Initialization's non-auto branch reads back.
	 */
	public void Desstroy() {
		if (timer1 != null)
			timer1.cancel();
		if (timer2 != null)
			timer2.cancel();
		if (timerTask1.cancel())
			timerTask1.cancel();
		if (timerTask2 != null)
			timerTask2.cancel();
		DestoryTime = Calendar.getInstance().getTimeInMillis();
		SharedPreferencesUntils.SavaLong(context, "DestoryTime", DestoryTime);
		SharedPreferencesUntils.SavaLong(context, "ThisTime", ThisTime);
		SharedPreferencesUntils.SavaLong(context, "LastS", Count_Down);
	}

	@Override
	public void success(String str, int mark) {
		android.util.Log.e("HH", "mark=" + mark + "     str=" + str);
		if (mark == ONE) {
			if (dialog != null)
				dialog.dismiss();
			// The decoded reply must be exactly 13 characters and parse as epoch milliseconds. A
			// null reply shows the busy toast; any other bad reply, or a parse error caught below,
			// leaves all state unchanged and shows no toast.
			str = PublicClass.Decode(str);
			boolean success_toast = false;
			if (str == null) {
				CustomToast.showToast(context, "服务器繁忙，请稍候再试", 1);
				success_toast = false;
			} else {
				if (str != null && !str.equals("")) {
					if (13 == str.length()) {
						try {
							long time = Long.valueOf(str);
							// time % 60000 / 1000 % 30 equals the whole seconds % 30, so 47 s past
							// the minute leaves 13. As in Initialization, the window index is
							// counted on the clock shifted by 8 h.
							Count_Down = TIME_INTERVAL - time % (TIME_INTERVAL * 1000 * 2) / 1000 % TIME_INTERVAL;
							ThisTime = (time + 8 * 1 * 3600 * 1000) / (TIME_INTERVAL * 1000);
							seed = PublicClass.getSeriesNumber(context) + PublicClass.GetKey(context) + ThisTime;
							// The timers are not restarted; both keep ticking from the new
							// Count_Down and progress.
							progress = Count_Down.intValue() * 10;
							String value = JniClient.getDynamicNumber(seed, "").trim();
							setKeyImage(value, b_aline);
							success_toast = true;
							if (interval != null)
								interval.setVisibility(View.GONE);
							// The saved calibration time is what hint() measures the five-day
							// limit against.
							SharedPreferencesUntils.SavaString(context, "INTERVAL",
									Calendar.getInstance().getTimeInMillis() + "");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else {
						success_toast = false;
					}
				} else {
					success_toast = false;
				}
			}
			// The success toast only appears for a manual calibration.
			if (b_aline) {
				if (success_toast) {
					CustomToast.showToast(context, "时间已经成功校准", 1);
				}
			}
		}
	}

	@Override
	public void error(String str, int mark) {
		if (mark == ONE) {
			if (dialog != null)
				dialog.dismiss();
		}
	}
}
