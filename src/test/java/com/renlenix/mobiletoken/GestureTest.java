/*
 * Covers gesture setup, verification, lockout and reset. setGesture drives the edit screen and the
 * PIN screen that follows it. The test then sets a gesture and PIN, sees a second "add" refused by
 * the server, verifies through Welcome, runs into the lockout and uses forget-password with the
 * PIN to set a new gesture with command "modify". Gestures are compared as MD5 strings, both in
 * "lock_pwd" and on the server account.
 */
package com.renlenix.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.GestureEditActivity;
import com.renlenix.mobiletoken.activity.GestureVerifyActivity;
import com.renlenix.mobiletoken.activity.MainActivity;
import com.renlenix.mobiletoken.activity.PIN;
import com.renlenix.mobiletoken.activity.Welcome;
import com.rtk.tools.MD5;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	/** Draws the gesture twice on the edit screen and enters the PIN twice; returns the PIN screen. */
	static PIN setGesture(GestureEditActivity edit, String gesture, String pin1, String pin2) {
		// A two-point drawing first shows the minimum-length tip; the gesture is then drawn twice
		// to confirm it.
		App.draw(edit, "12");
		assertTrue(App.text(edit, R.id.text_tip).contains("最少链接4个点"));
		App.draw(edit, gesture);
		assertEquals("请再次绘制解锁图案", App.text(edit, R.id.text_tip));
		App.draw(edit, gesture);
		assertTrue(edit.isFinishing());
		PIN pin = App.next(edit, PIN.class);
		EditText field = pin.findViewById(R.id.pin_ed_hint);
		App.type(field, pin1);
		// Advances the main looper 600 ms between the two PIN entries, so anything the screen
		// posts after the first entry runs before the second is typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		App.type(field, pin2);
		pin.findViewById(R.id.pin_submit).performClick();
		return pin;
	}

	/**
	 * Only waits for the toast; the pin argument is not read.
	 */
	static void submitted(PIN pin, String toast) {
		Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void setVerifyForgetAndReset() {
		String serial = App.activate("13900002222");
		GestureEditActivity edit = App.start(GestureEditActivity.class,
				new Intent().putExtra("title", "请设置手势密码").putExtra("command", "add"));
		// Mismatched PINs, 111111 then 222222, give the mismatch toast, and setup is repeated with
		// the same intent.
		PIN pin = setGesture(edit, "14789", "111111", "222222");
		assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
		pin = setGesture(App.start(GestureEditActivity.class, edit.getIntent()), "14789", "123456", "123456");
		submitted(pin, "设置成功");
		// The stored value is the MD5 of the point digits, here "14789".
		assertEquals(MD5.getMD5("14789"), SharedPreferencesUntils.getString(pin, "lock_pwd"));
		assertEquals(MD5.getMD5("14789"), App.server().account(serial).gesture);
		App.next(pin, MainActivity.class);

		// the server has a gesture already: a second "add" is refused
		pin = setGesture(App.start(GestureEditActivity.class, edit.getIntent()), "3578", "654321", "654321");
		submitted(pin, "手势密码已存在，本次设置无效");
		// The server's refusal leaves the local gesture unchanged.
		assertEquals(MD5.getMD5("14789"), SharedPreferencesUntils.getString(pin, "lock_pwd"));

		// a later launch asks for the gesture: wrong ones count down, then input is locked
		SharedPreferencesUntils.SavaBoolean(pin, "FIRST_USE_FLAG", true);
		Welcome welcome = App.start(Welcome.class, null);
		Wait.until(welcome::isFinishing);
		GestureVerifyActivity verify = App.next(welcome, GestureVerifyActivity.class);
		// One wrong drawing leaves three chances.
		App.draw(verify, "1234");
		assertTrue(App.text(verify, R.id.text_tip).contains("还有3次机会"));
		App.draw(verify, "14789");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(verify.isFinishing());
		App.next(verify, MainActivity.class);

		verify = App.start(GestureVerifyActivity.class, new Intent().putExtra("title", "请验证手势密码").putExtra("ISSHOW", true));
		// Four more wrong drawings and 1.1 s later, the tip counts down seconds, the forget row
		// shows, and even the right gesture no longer opens the app.
		for (int i = 0; i < 4; i++)
			App.draw(verify, "9631");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(App.text(verify, R.id.text_tip).contains("秒后重输"));
		assertEquals(View.VISIBLE, verify.findViewById(R.id.forget_pass_ly).getVisibility());
		App.draw(verify, "14789");
		assertFalse(verify.isFinishing());

		// forget: the PIN opens a new gesture, stored with command modify
		verify.findViewById(R.id.forget_pass_btn).performClick();
		PIN check = App.next(verify, PIN.class);
		App.type(check.findViewById(R.id.pin_ed_hint), "000000");
		check.findViewById(R.id.pin_submit).performClick();
		assertEquals("您输入PIN不正确", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.pin_ed_hint)).setText("");
		App.type(check.findViewById(R.id.pin_ed_hint), "123456");
		check.findViewById(R.id.pin_submit).performClick();
		edit = App.next(check, GestureEditActivity.class);
		assertEquals("modify", edit.getIntent().getStringExtra("command"));
		pin = setGesture(edit, "7415", "112233", "112233");
		assertEquals("modify", pin.getIntent().getStringExtra("command"));
		submitted(pin, "设置成功");
		assertEquals(MD5.getMD5("7415"), App.server().account(serial).gesture);
		assertEquals(MD5.getMD5("7415"), SharedPreferencesUntils.getString(pin, "lock_pwd"));
		// Resetting the gesture keeps the activation serial.
		assertEquals(serial, PublicClass.getSeriesNumber(pin));
	}
}
