package com.renlenix.mobiletoken;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.Activation;
import com.rtk.tools.PublicClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import tokenserver.TokenServer;

/**
 * Test helpers: the stand-in server, starting screens as the app starts them, reading screens.
 */
public class App {
	private static TokenServer server;

	/** The stand-in server on a free loopback port, with PublicClass.PATH pointed at it. */
	public static TokenServer server() {
		try {
			if (server == null)
				server = TokenServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		PublicClass.PATH = server.path();
		return server;
	}

	/** A server on loopback that gives every request this status and body; returns a PATH for it. */
	public static String answering(int status, String body) {
		try {
			com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer
					.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
			byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			s.createContext("/", ex -> {
				ex.sendResponseHeaders(status, bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			});
			s.start();
			return "http://" + s.getAddress().getAddress().getHostAddress() + ":" + s.getAddress().getPort() + "/?";
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		Intent i = intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Starts the screen that this one started last, with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null)
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " started, got " + i);
		return (T) start(expected, i);
	}

	/** Starts the main screen and switches to the tab, as the user taps it. */
	public static com.renlenix.mobiletoken.activity.MainActivity mainTab(int tab, int viewOnPage) {
		com.renlenix.mobiletoken.activity.MainActivity main = start(com.renlenix.mobiletoken.activity.MainActivity.class, null);
		main.findViewById(tab).performClick();
		Wait.until(() -> main.findViewById(viewOnPage) != null);
		return main;
	}

	/** Activates a phone through the activation screen and returns its serial. */
	public static String activate(String phone) {
		TokenServer s = server();
		Activation a = start(Activation.class, null);
		((EditText) a.findViewById(R.id.activation_phone)).setText(phone);
		a.findViewById(R.id.activation_gettoken).performClick();
		Wait.until(() -> a.findViewById(R.id.activation_ly2).getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.activation_token)).setText(s.lastSms(phone));
		a.findViewById(R.id.activation_getserial).performClick();
		Wait.until(a::isFinishing);
		return PublicClass.getSeriesNumber(a);
	}

	/**
	 * Draws a gesture, points numbered 1-9, with touch events on the gesture view of the screen,
	 * 300 ms from point to point as a finger takes.
	 */
	public static void draw(Activity a, String code) {
		Wait.until(() -> ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0).getWidth() > 0);
		ViewGroup grid = (ViewGroup) ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0);
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < code.length(); i++) {
			View p = grid.getChildAt(code.charAt(i) - '1');
			float x = (p.getLeft() + p.getRight()) / 2f, y = (p.getTop() + p.getBottom()) / 2f;
			if (i > 0)
				org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
			grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, i == 0 ? 0 : 2, x, y, 0));
			if (i == code.length() - 1)
				grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 1, x, y, 0));
		}
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Types digits one by one, as the keyboard does. */
	public static void type(EditText field, String digits) {
		for (char c : digits.toCharArray())
			field.append(String.valueOf(c));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts that the screen shows, in order. */
	public static List<String> shownTexts(View v) {
		List<String> out = new ArrayList<String>();
		if (!v.isShown())
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect()))
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Draws the screen into a PNG file. */
	public static void screenshot(Activity a, String file) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
