/*
 * Drives activation under Robolectric against the TokenServer that App.server() starts and points
 * PATH at. The first test checks the phone and code refusals, the SMS code round trip, and what
 * activation stores. The second checks that back asks before leaving. The third checks PublicClass
 * decoding and reading back stored values.
 */
package com.renlenix.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.Activation;
import com.renlenix.mobiletoken.activity.GestureEditActivity;
import com.renlenix.mobiletoken.activity.JiHuo;
import com.rtk.tools.PublicClass;
import com.rtk.tools.SharedPreferencesUntils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	private static void toastAfter(Activation a, int click, String toast) {
		// Clears recorded toasts first, so the wait matches a toast from this click and not an
		// earlier one with the same text.
		ShadowToast.reset();
		a.findViewById(click).performClick();
		Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void activationFromJiHuoToGestureSetting() {
		TokenServer server = App.server();
		JiHuo jihuo = App.start(JiHuo.class, null);
		jihuo.findViewById(R.id.jihuo_activation).performClick();
		Activation a = App.next(jihuo, Activation.class);
		EditText phone = a.findViewById(R.id.activation_phone), token = a.findViewById(R.id.activation_token);

		// Each number meets its own refusal, and a code submitted before any code was requested is
		// refused too.
		phone.setText("2381234567");
		toastAfter(a, R.id.activation_gettoken, "请输入正确的手机号码");
		phone.setText("17012345678");
		toastAfter(a, R.id.activation_gettoken, "该号码暂不支持该功能短信下发");
		phone.setText("13800001111");
		token.setText("123456");
		toastAfter(a, R.id.activation_getserial, "验证码错误或已过期，请重新获取");

		toastAfter(a, R.id.activation_gettoken, "短信发送成功，请注意查收");
		// After a successful send the code row appears and the button stays disabled with its
		// countdown text.
		assertEquals(View.VISIBLE, a.findViewById(R.id.activation_ly2).getVisibility());
		assertFalse(a.findViewById(R.id.activation_gettoken).isEnabled());
		assertTrue(App.text(a, R.id.activation_gettoken).startsWith("等待"));
		String code = server.lastSms("13800001111");
		// Picks a code that surely differs from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		token.setText(code.equals("000000") ? "111111" : "000000");
		toastAfter(a, R.id.activation_getserial, "您输入的验证码不正确");
		// A wrong code stores no serial.
		assertNull(PublicClass.getSeriesNumber(a));

		token.setText(code);
		a.findViewById(R.id.activation_getserial).performClick();
		// Success finishes the screen and opens gesture setup with command "add".
		Wait.until(a::isFinishing);
		GestureEditActivity edit = App.next(a, GestureEditActivity.class);
		assertEquals("add", edit.getIntent().getStringExtra("command"));
		String serial = PublicClass.getSeriesNumber(a);
		assertEquals(16, serial.length());
		assertEquals("13800001111", SharedPreferencesUntils.getString(a, "PHONE"));
		assertEquals("1", PublicClass.GetZydKey(a));
		// The day count is saved after a later reply, so the test waits for it.
		Wait.until(() -> SharedPreferencesUntils.GetLong(a, "NUMBEROFDAYS") > 0);
		// "REGISTER" holds the encoded form, not the serial in plain text.
		assertFalse(SharedPreferencesUntils.getString(a, "REGISTER").contains(serial));
	}

	@Test
	public void backAsksBeforeLeaving() {
		Activation a = App.start(Activation.class, null);
		a.findViewById(R.id.activation_back).performClick();
		// The tap does not finish the screen; it shows a dialog, and only its positive button
		// leads to finishing.
		assertFalse(a.isFinishing());
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(a::isFinishing);
	}

	@Test
	public void decodeOfGarbageIsNullAndStoredValuesReadBack() {
		// Text that is not valid encoding, and null, both decode to null.
		assertNull(PublicClass.Decode("<html>502 Bad Gateway</html>"));
		assertNull(PublicClass.Decode(null));
		assertEquals("TOKEN NOT EXIST", PublicClass.Decode(PublicClass.Encode("TOKEN NOT EXIST")));
		String stored = PublicClass.Encrypt("1234567890123456", RuntimeEnvironment.getApplication());
		SharedPreferencesUntils.SavaString(RuntimeEnvironment.getApplication(), "REGISTER", stored);
		assertEquals("1234567890123456", PublicClass.getSeriesNumber(RuntimeEnvironment.getApplication()));
		// "ZDYKEY" was never written in this test, so the empty default comes back.
		assertEquals("", PublicClass.GetZydKey(RuntimeEnvironment.getApplication()));
	}
}
