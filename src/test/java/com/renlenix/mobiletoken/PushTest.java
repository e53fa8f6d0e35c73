/*
 * Sends the push service's payload broadcast and checks that the receiver opens the authorization
 * screen in a new task. Approving a login for the account bound to the activated token finishes
 * with a confirmation toast. Refusing one for an unbound user leaves the screen open with a
 * not-bound toast.
 */
package com.renlenix.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.getui.demo.PushDemoReceiver;
import com.igexin.sdk.PushConsts;
import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.GeTuiAuthorization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** Sends the push service's broadcast and opens the screen that the receiver starts. */
	static GeTuiAuthorization push(String title, String user) {
		Application app = RuntimeEnvironment.getApplication();
		// Built by concatenation with no escaping, so title and user must not contain quotes or
		// backslashes.
		String json = "{\"PushTitle\":\"" + title + "\",\"PushType\":\"1\",\"PushUser\":\"" + user + "\",\"PushKey\":\"k-" + user + "\"}";
		app.sendBroadcast(new Intent(PushConsts.ACTION_PAYLOAD).putExtra(PushConsts.KEY_PAYLOAD, json.getBytes(StandardCharsets.UTF_8)));
		// peek leaves the intent queued; getNextStartedActivity then takes it off.
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(GeTuiAuthorization.class.getName(), started.getComponent().getClassName());
		// Starting a screen from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(PushDemoReceiver.payloadData.toString().contains(json));
		// Starts the screen with the very intent the receiver sent, keeping its extras.
		return App.start(GeTuiAuthorization.class, started);
	}

	@Test
	public void approveABoundAccountAndRefuseAnUnboundOne() {
		App.activate("13000002222");
		GeTuiAuthorization screen = push("云办公请求登录确认", "zhangsan");
		assertEquals("云办公请求登录确认", App.text(screen, R.id.getui_authorization_hint));
		screen.findViewById(R.id.getui_authorization_ok).performClick();
		Wait.until(screen::isFinishing);
		assertEquals("已确认登录", ShadowToast.getTextOfLatestToast());

		GeTuiAuthorization other = push("陌生系统请求登录确认", "nobody");
		other.findViewById(R.id.getui_authorization_cancle).performClick();
		Wait.until(() -> "该账号未绑定号令".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(other.isFinishing());
	}
}
