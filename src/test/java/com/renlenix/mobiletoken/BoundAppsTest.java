/*
 * Walks the bound-applications tab against TokenServer after activating a phone. It covers the
 * grid, one app's detail screen, switching one function, locking and unlocking with their
 * refusals, and the kept list at the next start. Each case is set up by changing server state
 * directly through server.account and server.unbind.
 */
package com.renlenix.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.Item2Content;
import com.renlenix.mobiletoken.activity.MainActivity;
import com.rtk.tools.SharedPreferencesUntils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class BoundAppsTest {

	private static void lockTap(Item2Content detail, String toast) {
		// Clears recorded toasts, so only this tap's toast can satisfy the wait.
		ShadowToast.reset();
		detail.findViewById(R.id.item2_content_lock).performClick();
		Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int lockIcon(Item2Content detail) {
		// Reads which drawable resource the lock icon was created from, so the on and off states
		// compare as resource ids.
		return shadowOf(((ImageView) detail.findViewById(R.id.item2_content_lock)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void gridDetailSwitchAndLock() {
		TokenServer server = App.server();
		String serial = App.activate("13500006666");
		MainActivity main = App.start(MainActivity.class, null);
		GridView grid = main.findViewById(R.id.item2_gridview);
		// Three cells load; the first two are the apps named below.
		Wait.until(() -> grid.getChildCount() == 3);
		assertEquals("云办公", ((TextView) grid.getChildAt(0).findViewById(R.id.item2_gridview_item_tv)).getText());
		assertEquals("网上商城", ((TextView) grid.getChildAt(1).findViewById(R.id.item2_gridview_item_tv)).getText());
		// The fetched list is kept under "ITEM2STR", and the start at the end of this test reads
		// it.
		assertNotNull(SharedPreferencesUntils.getString(main, "ITEM2STR"));
		// The lock requests below depend on main.token.Pb_key, as the wrong value swapped in later
		// shows.
		Wait.until(() -> main.token.Pb_key != null);

		// Opens the first app; its detail screen then loads the account name from the server.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Item2Content detail = App.next(main, Item2Content.class);
		Wait.until(() -> App.text(detail, R.id.item2_content_username).equals("zhangsan"));
		assertEquals("云办公", App.text(detail, R.id.item2_content_client_name));
		assertEquals("开启后全面禁止该应用全部服务", App.text(detail, R.id.item2_content_lock_down));
		assertEquals(R.drawable.off, lockIcon(detail));

		// the switches: the third one is off; a tap turns it on, here and on the server
		ListView switches = detail.findViewById(R.id.item2_content_listview);
		Wait.until(() -> switches.getChildCount() == 3);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.item2_content_expand_functions).getVisibility());
		View third = switches.getChildAt(2);
		assertEquals("该功能无需验证，直接使用", ((TextView) third.findViewById(R.id.expand_function_item_tv_down)).getText());
		third.findViewById(R.id.expand_function_item_state).performClick();
		// Re-reads the row from the list, since its view may be rebuilt after the change; the
		// server record then has to show state 2 for that switch.
		Wait.until(() -> "该功能需验证后，方可使用".equals(((TextView) switches.getChildAt(2).findViewById(R.id.expand_function_item_tv_down)).getText().toString()));
		JsonObject bind = server.account(serial).binds.get(0);
		assertEquals(2, bind.getAsJsonArray("switches").get(2).getAsJsonObject().get("state").getAsInt());

		// lock, a too quick unlock, then unlock
		lockTap(detail, "锁定成功");
		assertEquals("一键锁定开启", App.text(detail, R.id.item2_content_lock_down));
		assertEquals(R.drawable.on, lockIcon(detail));
		assertTrue(bind.get("lock_status").getAsBoolean());
		// An immediate second tap is refused; moving the bind's "switched" time back 11 seconds
		// lets the next tap through.
		lockTap(detail, "您的操作过于频繁，请稍候再试");
		bind.addProperty("switched", System.currentTimeMillis() - 11000);
		lockTap(detail, "解锁成功");
		assertEquals(R.drawable.off, lockIcon(detail));

		// a wrong code, then an account unbound elsewhere: the toasts, and nothing changes
		String code = main.token.Pb_key;
		// Swaps in a code that surely differs from the current one, then restores it after the
		// refusal.
		main.token.Pb_key = code.equals("000000") ? "111111" : "000000";
		lockTap(detail, "服务器繁忙，请稍候再试");
		main.token.Pb_key = code;
		// Moved back again, so the unbind, and not the tap interval, decides the next reply.
		bind.addProperty("switched", System.currentTimeMillis() - 11000);
		server.unbind(serial, "1001", "zhangsan");
		lockTap(detail, "操作无效，该应用已解绑");
		assertEquals(R.drawable.off, lockIcon(detail));
		assertEquals("开启后全面禁止该应用全部服务", App.text(detail, R.id.item2_content_lock_down));

		// the next start shows the kept list before the network answers
		MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(3, again.item2.list.size());
		Wait.until(() -> again.item2.list.size() == 2);
		main.finish();
		again.finish();
	}
}
