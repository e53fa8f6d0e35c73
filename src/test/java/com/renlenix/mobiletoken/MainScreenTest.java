/*
 * Robolectric tests drive the main token screen for an account activated through App. The six
 * digits it shows must match the native generator for the current 30-second window, and the
 * countdown must roll to the next code. Calibration must succeed without adding network threads,
 * and the tabs, back key, serial and calibration screens are checked along the way. The static
 * helpers compute the expected code and window, count threads by class name and compare digit
 * images. Further tests check that activating the same phone twice locks the account and that an
 * old calibration is hinted while offline.
 */
package com.renlenix.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.MainActivity;
import com.renlenix.mobiletoken.activity.SerialActivity;
import com.renlenix.mobiletoken.activity.Time_Calibration;
import com.renlenix.mobiletoken.ndk.JniClient;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Indexed by digit, so NUMBERS[d] is the drawable that digitsShow expects for digit d.
	 */
	private static final int[] NUMBERS = { R.drawable.number_0, R.drawable.number_1, R.drawable.number_2, R.drawable.number_3,
			R.drawable.number_4, R.drawable.number_5, R.drawable.number_6, R.drawable.number_7, R.drawable.number_8,
			R.drawable.number_9 };

	/** The code that the token shows for a window: the native code, each digit mapped as setKeyImage maps it. */
	static String shown(String serial, String key, long window) {
		StringBuilder s = new StringBuilder();
		// The native input is serial, key and window joined as text. Each digit c it returns is
		// replaced by the character at index c of the table, so '0' becomes '5' and '2' becomes
		// '4'; any non-digit output would index outside the table and throw.
		for (char c : JniClient.getDynamicNumber(serial + key + window, "").toCharArray())
			s.append("5640913278".charAt(c - '0'));
		return s.toString();
	}

	/** The 30-second window that Token counts: the clock shifted by 8 hours. */
	static long window() {
		// Adds 28,800,000 ms before dividing by 30,000 ms, so an epoch time of 0 falls in window
		// 960; the 1000L makes the product long.
		return (System.currentTimeMillis() + 8 * 3600 * 1000L) / 30000;
	}

	/** Live threads that run code of this class. */
	static int threadsIn(String cls) {
		int n = 0;
		// Counts each thread once, at its first frame whose class name contains the text.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().contains(cls)) {
					n++;
					break;
				}
		return n;
	}

	static void digitsShow(View page, String code) {
		int[] ids = { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6 };
		// Checks the background, not the image drawable, of img1 to img6 against the first six
		// characters of code, which must all be digits.
		for (int i = 0; i < 6; i++)
			assertEquals(NUMBERS[code.charAt(i) - '0'],
					shadowOf(((ImageView) page.findViewById(ids[i])).getBackground()).getCreatedFromResId());
	}

	@Test
	public void tokenCodeCountdownCalibrationAndTabs() {
		String serial = App.activate("13600003333");
		// Taken before setup, so a window boundary passed during startup leaves the shown code in
		// window before or before + 1.
		long before = window();
		java.util.Set<Object> open = Wait.open();
		org.robolectric.android.controller.ActivityController<MainActivity> controller = org.robolectric.Robolectric
				.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// the start calibrates against the server, which saves INTERVAL; both of its calibrations are answered
		Wait.until(() -> main.token.Pb_key != null && SharedPreferencesUntils.getString(main, "INTERVAL") != null);
		// Waits until Wait.open() reports nothing beyond the snapshot taken before setup, so work
		// started by the screen has finished before codes are compared.
		Wait.until(() -> open.containsAll(Wait.open()));
		// Example: if the code for before is not the one shown, the boundary has passed and before
		// + 1 is used.
		long window = shown(serial, "1", before).equals(main.token.Pb_key) ? before : before + 1;
		String code = shown(serial, "1", window);
		assertEquals(code, main.token.Pb_key);
		digitsShow(main.getWindow().getDecorView(), code);
		Wait.until(() -> !App.text(main, R.id.task).isEmpty());
		int left = Integer.parseInt(App.text(main, R.id.task));
		assertTrue(left >= 1 && left <= 30);
		View cursor = main.findViewById(R.id.cursor);
		assertEquals(((View) cursor.getParent()).getHeight(), cursor.getLayoutParams().height);

		// the window ends: the next code flips in
		main.token.Count_Down = 0L;
		// Either of the next two windows is accepted, since a real window boundary may also pass
		// while waiting.
		Wait.until(() -> shown(serial, "1", window + 1).equals(main.token.Pb_key) || shown(serial, "1", window + 2).equals(main.token.Pb_key));
		assertNotEquals(code, main.token.Pb_key);

		// calibration against the stand-in, whose time is plain epoch milliseconds; requests share
		// one queue (the image loader has its own)
		com.android.volley.MyImageLoader.getImageLoader(main);
		// Counted after the image loader exists, so its dispatcher threads are already in the
		// baseline that the check after calibration compares with.
		int dispatchers = threadsIn("NetworkDispatcher");
		ShadowToast.reset();
		main.findViewById(R.id.token_calibration).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Wait.until(() -> "时间已经成功校准".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(SharedPreferencesUntils.getString(main, "INTERVAL"));
		long now = window();
		// now - 1 is accepted because the window may have advanced since the code was refreshed.
		assertTrue(main.token.Pb_key.equals(shown(serial, "1", now)) || main.token.Pb_key.equals(shown(serial, "1", now - 1)));
		assertEquals(dispatchers, threadsIn("NetworkDispatcher"));

		// tabs
		main.findViewById(R.id.main_ly2).performClick();
		Wait.until(() -> App.text(main, R.id.header_text).equals("应用系统"));
		main.findViewById(R.id.main_ly4).performClick();
		Wait.until(() -> App.text(main, R.id.header_text).equals("设置"));
		assertEquals(R.drawable.view4_bg, shadowOf(((ImageView) main.findViewById(R.id.show_setting)).getDrawable()).getCreatedFromResId());

		// back once warns, and the screen stays
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// the serial screen and the calibration screen
		int clocks = threadsIn("SerialActivity") + threadsIn("Time_Calibration"); // screens that other tests left open
		org.robolectric.android.controller.ActivityController<SerialActivity> serialController = org.robolectric.Robolectric
				.buildActivity(SerialActivity.class).setup();
		SerialActivity serialScreen = serialController.get();
		// Groups the serial in fours with a trailing space, e.g. 1234567890123456 becomes "1234
		// 5678 9012 3456 ".
		assertEquals(serial.substring(0, 4) + " " + serial.substring(4, 8) + " " + serial.substring(8, 12) + " "
				+ serial.substring(12) + " ", App.text(serialScreen, R.id.serial_number));
		// The phone is shown with its first three and last four digits kept and the middle four
		// masked.
		assertEquals("136****3333", App.text(serialScreen, R.id.serial_phone));
		org.robolectric.android.controller.ActivityController<Time_Calibration> timeController = org.robolectric.Robolectric
				.buildActivity(Time_Calibration.class).setup();
		Time_Calibration time = timeController.get();
		Wait.until(() -> App.text(time, R.id.time_local).matches("\\d\\d:\\d\\d:\\d\\d"));
		ShadowToast.reset();
		time.findViewById(R.id.time_online).performClick();
		Wait.until(() -> "时间已经成功校准".equals(ShadowToast.getTextOfLatestToast()));
		// leaving them ends their clock threads
		serialController.pause().stop().destroy();
		timeController.pause().stop().destroy();
		// The thread count must return to the baseline taken before these screens opened.
		Wait.until(() -> threadsIn("SerialActivity") + threadsIn("Time_Calibration") == clocks);

		// leaving saves the window and the seconds left, which a manual-time start reads
		controller.pause().stop().destroy();
		assertEquals(main.token.Count_Down, SharedPreferencesUntils.GetLong(main, "LastS"));
		assertTrue(SharedPreferencesUntils.GetLong(main, "ThisTime") >= window);
		assertTrue(SharedPreferencesUntils.GetLong(main, "DestoryTime") > 0);
	}

	@Test
	public void activationElsewhereLocksTheAccount() {
		App.activate("13600004444");
		App.activate("13600004444"); // the same phone activated on another device
		SharedPreferencesUntils.SavaString(RuntimeEnvironment.getApplication(), "ZDYKEY",
				PublicClass.Encrypt("1", RuntimeEnvironment.getApplication()));
		MainActivity main = App.start(MainActivity.class, null);
		// The wait polls the LOCK flag that the start sets for this account.
		Wait.until(() -> SharedPreferencesUntils.getBoolean(main, "LOCK"));
		ShadowToast.reset();
		main.findViewById(R.id.token_calibration).performClick();
		// Once the account is locked, calibration shows the locked-account toast instead of
		// opening its dialog.
		assertEquals("该账号已在新设备上使用，\n激活账号后可以正常使用。", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void calibrationOlderThanFiveDaysIsHinted() {
		App.activate("13600005555");
		SharedPreferencesUntils.SavaString(RuntimeEnvironment.getApplication(), "INTERVAL",
				String.valueOf(System.currentTimeMillis() - 6L * 24 * 3600 * 1000 - 60000));
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // offline: no automatic calibration
		MainActivity main = App.start(MainActivity.class, null);
		View hint = main.findViewById(R.id.token_interval);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertTrue(App.text(main, R.id.token_interval).contains("6天"));
		assertTrue(ShadowToast.showedToast("网络不可用，请检查网络设置"));
	}
}
