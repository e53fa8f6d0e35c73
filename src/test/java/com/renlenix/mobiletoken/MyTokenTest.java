/*
 * Robolectric tests for the personal tab. The profile shows the masked phone, the serial and a day
 * count, and a new nickname and avatar reach both the TokenServer account and local preferences.
 * Gesture settings then decide where Welcome leads, and changing the gesture and PIN stores their
 * MD5 values locally and on the server. Each test activates its own phone through App and finishes
 * the main screen at the end.
 */
package com.renlenix.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.Activation;
import com.renlenix.mobiletoken.activity.DeletePassActivity;
import com.renlenix.mobiletoken.activity.GestureEditActivity;
import com.renlenix.mobiletoken.activity.GestureUpdateActivity;
import com.renlenix.mobiletoken.activity.GestureVerifyActivity;
import com.renlenix.mobiletoken.activity.Individuation;
import com.renlenix.mobiletoken.activity.MainActivity;
import com.renlenix.mobiletoken.activity.PIN;
import com.renlenix.mobiletoken.activity.SerialActivity;
import com.renlenix.mobiletoken.activity.Welcome;
import com.rtk.tools.MD5;
import com.rtk.tools.SharedPreferencesUntils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class MyTokenTest {

	@Test
	public void profileNicknameAndHead() {
		TokenServer server = App.server();
		String serial = App.activate("13812345678");
		MainActivity main = App.mainTab(R.id.main_ly3, R.id.item3_ly);
		assertEquals("手机号：138****5678", App.text(main, R.id.item3_phone));
		assertEquals("序列号：" + serial, App.text(main, R.id.item3_serial));
		assertEquals("号令已连续守护您1天", App.text(main, R.id.item3_hine));

		main.findViewById(R.id.item3_ly).performClick();
		Individuation ind = App.next(main, Individuation.class);
		EditText nick = ind.findViewById(R.id.individuation_individuation);
		ind.findViewById(R.id.individuation_button).performClick();
		// Submitting an empty nickname only toasts.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		nick.append("abc");
		// The counter does not drop one per character: three Latin letters show 6/8, while the
		// eight Chinese characters kept below leave 0/8.
		assertEquals("6/8", App.text(ind, R.id.individuation_text_size));
		nick.setText("");
		nick.append("守护号令的小明同学你好");
		// Input stops at eight characters; of the eleven appended, only the first eight remain.
		assertEquals("守护号令的小明同", nick.getText().toString());
		assertEquals("0/8", App.text(ind, R.id.individuation_text_size));
		GridView grid = ind.findViewById(R.id.individuation_gridview);
		// Children exist only after layout, so the click waits for all nine avatars.
		Wait.until(() -> grid.getChildCount() == 9);
		// Position 3 is saved as head "4" on the server and HEADSCULPTURE 4, and the profile then
		// shows people3.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		ind.findViewById(R.id.individuation_button).performClick();
		// Saving finishes the screen; the checks below run after that.
		Wait.until(ind::isFinishing);
		assertEquals("4", server.account(serial).head);
		assertEquals("守护号令的小明同", server.account(serial).nick);
		assertEquals(4, SharedPreferencesUntils.GetInt(main, "HEADSCULPTURE"));
		assertEquals(R.drawable.people3, shadowOf(((ImageView) main.findViewById(R.id.item3_img)).getDrawable()).getCreatedFromResId());

		main.findViewById(R.id.item3_item4).performClick();
		App.next(main, SerialActivity.class);

		// The row opens a dialog; confirming it opens a second one, whose negative button leads to
		// Activation.
		main.findViewById(R.id.item3_item6).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> true);
		App.next(main, Activation.class);
		main.finish();
	}

	@Test
	public void gestureSettingsAndChange() {
		TokenServer server = App.server();
		String serial = App.activate("13812340000");
		// Sets the gesture 1478 and the PIN 123456, entered twice; the helper returns the PIN
		// screen.
		PIN pin = GestureTest.setGesture(App.start(GestureEditActivity.class,
				new Intent().putExtra("title", "请设置手势密码").putExtra("command", "add")), "1478", "123456", "123456");
		Wait.until(() -> SharedPreferencesUntils.getString(pin, "lock_pwd") != null);
		SharedPreferencesUntils.SavaBoolean(pin, "FIRST_USE_FLAG", true);
		MainActivity main = App.mainTab(R.id.main_ly3, R.id.item3_ly);
		main.findViewById(R.id.item3_item3).performClick();
		DeletePassActivity settings = App.next(main, DeletePassActivity.class);

		// Turning on the second switch sets PWDAUTO, and Welcome then goes straight to
		// MainActivity.
		settings.findViewById(R.id.del_pwd_checkbox2).performClick();
		assertTrue(SharedPreferencesUntils.getBoolean(settings, "PWDAUTO"));
		Welcome welcome = App.start(Welcome.class, null);
		Wait.until(welcome::isFinishing);
		App.next(welcome, MainActivity.class);

		// Switching the second off and the first on makes Welcome open gesture verification with
		// ISSHOW false; the getter's default of true shows that the extra is really sent.
		settings.findViewById(R.id.del_pwd_checkbox2).performClick();
		settings.findViewById(R.id.del_pwd_checkbox1).performClick();
		assertTrue(SharedPreferencesUntils.getBoolean(settings, "PWDREMEMBER"));
		assertFalse(SharedPreferencesUntils.getBoolean(settings, "PWDAUTO"));
		Welcome again = App.start(Welcome.class, null);
		Wait.until(again::isFinishing);
		GestureVerifyActivity verify = App.next(again, GestureVerifyActivity.class);
		assertFalse(verify.getIntent().getBooleanExtra("ISSHOW", true));

		settings.findViewById(R.id.update_block).performClick();
		GestureUpdateActivity update = App.next(settings, GestureUpdateActivity.class);
		// A wrong pattern leaves three tries; the old 1478 then asks for a new pattern, which is
		// drawn twice.
		App.draw(update, "3698");
		assertTrue(App.text(update, R.id.text_tip).contains("还有3次机会"));
		App.draw(update, "1478");
		assertEquals("请绘制新解锁图案", App.text(update, R.id.text_tip));
		App.draw(update, "2589");
		assertEquals("请再次绘制解锁图案", App.text(update, R.id.text_tip));
		App.draw(update, "2589");
		PIN change = App.next(update, PIN.class);
		assertEquals("modify", change.getIntent().getStringExtra("command"));
		App.type(change.findViewById(R.id.pin_ed_hint), "654321");
		// Lets main-looper work posted up to 600 ms after the first PIN entry run before the
		// confirming entry is typed.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		App.type(change.findViewById(R.id.pin_ed_hint), "654321");
		change.findViewById(R.id.pin_submit).performClick();
		// The new gesture and PIN are stored as MD5 text, both in lock_pwd and on the server
		// account.
		Wait.until(() -> MD5.getMD5("2589").equals(SharedPreferencesUntils.getString(change, "lock_pwd")));
		assertEquals(MD5.getMD5("2589"), server.account(serial).gesture);
		assertEquals(MD5.getMD5("654321"), server.account(serial).pin);
		main.finish();
	}
}
