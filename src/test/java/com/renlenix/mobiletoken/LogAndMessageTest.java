/*
 * Exercises the log and message screens under the third main tab against TokenServer. It covers
 * paging by pulling the list and failure replies from the one-answer server App.answering makes.
 * It also covers filtering and clearing logs, expanding, selecting and deleting messages, and the
 * unread dot. The pull helpers send synthetic touch sequences. After each failing case,
 * App.server() points PATH back at TokenServer.
 */
package com.renlenix.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.refresh.PullToRefreshListView;
import com.renlenix.mobiletoken.activity.Log;
import com.renlenix.mobiletoken.activity.LogContent;
import com.renlenix.mobiletoken.activity.LogHelp;
import com.renlenix.mobiletoken.activity.MainActivity;
import com.renlenix.mobiletoken.activity.Message;
import com.rtk.tools.PublicClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class LogAndMessageTest {

	/** Pulls the list by dy pixels in 25 small moves, as a finger does. */
	static void pull(PullToRefreshListView view, float dy) {
		// Moves are 16 ms apart, each by dy/25: for dy 425 that is 17 px per move, reaching 425 at
		// t+400, and the up event follows at t+416.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 25; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 25, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 416, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Scrolls to the end and pulls the list up. */
	static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// Pulling up loads more only at the end of the list, so the last row is selected and
		// awaited first; the negative dy then drags upward.
		list.setSelection(list.getCount() - 1);
		Wait.until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		pull(view, -425);
	}

	/** Pulls the list up while the server fails; the indicator must end. */
	static void pullUpFailing(PullToRefreshListView view) {
		// Every request now gets 500 with an empty body; the indicator has to show and then end
		// even though the load fails.
		PublicClass.PATH = App.answering(500, "");
		pullUp(view);
		View progress = view.findViewById(R.id.pull_to_refresh_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		Wait.until(() -> progress.getVisibility() == View.GONE);
		App.server();
	}

	static View row(ListView list, int position) {
		// Scrolls only when the row is off screen, then waits for layout. The child index is
		// relative to the first visible row: with first visible 3, position 5 is child 2.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())
			list.setSelection(position);
		Wait.until(() -> list.getLastVisiblePosition() >= position && position >= list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	@Test
	public void logPagesFilterAndClear() {
		TokenServer server = App.server();
		String serial = App.activate("13300007777");
		MainActivity main = App.mainTab(R.id.main_ly3, R.id.item3_item1);
		main.findViewById(R.id.item3_item1).performClick();
		Log log = App.next(main, Log.class);
		PullToRefreshListView view = log.findViewById(R.id.listview);
		// The first page holds 10 entries in the static Log.logs.
		Wait.until(() -> Log.logs.size() == 10);
		// at the top a pull down only shows the indicator, then ends it
		pull(view, 425);
		View progress = view.findViewById(R.id.pull_to_refresh_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		Wait.until(() -> progress.getVisibility() == View.GONE);
		// The expected heading follows whether six minutes ago was still today, so the check also
		// holds just after midnight.
		boolean sameDay = java.time.LocalDateTime.now().minusMinutes(6).toLocalDate().equals(java.time.LocalDate.now());
		assertEquals(sameDay ? "今天" : "昨天", ((TextView) row(view.getRefreshableView(), 1).findViewById(R.id.log_item_title)).getText());
		assertEquals(View.VISIBLE, row(view.getRefreshableView(), 1).findViewById(R.id.log_item_title_ly).getVisibility());

		tap(view.getRefreshableView(), 2);
		LogContent content = App.next(log, LogContent.class);
		assertEquals("云办公", App.text(content, R.id.log_content_title));
		assertEquals("登录", App.text(content, R.id.log_content_tv1));
		assertEquals("北京", App.text(content, R.id.log_content_tv3));
		assertEquals("203.0.113.3", App.text(content, R.id.log_content_tv4));

		pullUp(view);
		// The next page adds 3 entries, and they carry smaller ids than the 10th entry.
		Wait.until(() -> Log.logs.size() == 13);
		assertTrue(Integer.parseInt(Log.logs.getLast().getLog_id()) < Integer.parseInt(Log.logs.get(9).getLog_id()));
		pullUpFailing(view);
		// Log.getData parses "yyyy/MM/dd HH:mm:ss" text; only its time of day is checked.
		assertEquals("12:34:56", new java.text.SimpleDateFormat("HH:mm:ss").format(Log.getData("2025/03/04 12:34:56")));

		log.findViewById(R.id.log_more).performClick();
		assertEquals(View.VISIBLE, log.findViewById(R.id.log_hui).getVisibility());
		// The popup is read from the application's shadow; its second item filters to the 3
		// abnormal entries.
		android.widget.PopupWindow window = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(R.id.pop_item2).performClick();
		// A short drag while the filtered entries load, so touch and loading overlap.
		pull(view, 35); // the list is dragged while the abnormal entries load
		Wait.until(() -> Log.logs.size() == 3);
		for (com.obvitor.bean.PhoneLog l : Log.logs)
			assertEquals("False", l.getIsnormal());

		log.findViewById(R.id.log_more).performClick();
		window.getContentView().findViewById(R.id.pop_item1).performClick();
		// The first popup item empties the shown list, while the server account still reports 10
		// log entries.
		Wait.until(() -> Log.logs.isEmpty());
		assertEquals(10, server.account(serial).logs.size());
		log.findViewById(R.id.log_more).performClick();
		window.getContentView().findViewById(R.id.pop_item3).performClick();
		// The third popup item opens the help screen.
		App.next(log, LogHelp.class);
		main.finish();
	}

	@Test
	public void messagesExpandDeleteAndTheDot() {
		TokenServer server = App.server();
		String serial = App.activate("13300008888");
		MainActivity main = App.mainTab(R.id.main_ly3, R.id.item3_itme2_point);
		View dot = main.findViewById(R.id.item3_itme2_point);
		// The dot shows once the code is ready; opening messages hides it.
		Wait.until(() -> dot.getVisibility() == View.VISIBLE && main.token.Pb_key != null);
		main.findViewById(R.id.item3_item2).performClick();
		assertEquals(View.INVISIBLE, dot.getVisibility());
		Message box = App.next(main, Message.class);
		PullToRefreshListView view = box.findViewById(R.id.pull_refresh_grid);
		ListView list = view.getRefreshableView();
		// The first page holds 10 messages and a pull up adds 2, making 12.
		Wait.until(() -> Message.mListItems.size() == 10);
		assertEquals("系统维护通知", ((TextView) row(list, 1).findViewById(R.id.ad_line1_tv1)).getText());
		pullUp(view);
		Wait.until(() -> Message.mListItems.size() == 12);
		pullUpFailing(view);
		// a reply that is not JSON shows the busy message
		PublicClass.PATH = App.answering(200, "<html>");
		pullUp(view);
		Wait.until(() -> "服务器繁忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		App.server();

		// Tapping a row expands its text, and a second tap collapses it.
		tap(list, 1);
		Wait.until(() -> row(list, 1).findViewById(R.id.footer).getVisibility() == View.VISIBLE);
		assertEquals("本周六凌晨2点至4点系统维护，期间暂停服务。", ((TextView) row(list, 1).findViewById(R.id.footer_textview)).getText());
		tap(list, 1);
		Wait.until(() -> row(list, 1).findViewById(R.id.footer).getVisibility() == View.GONE);

		box.findViewById(R.id.message_edit).performClick();
		assertEquals(View.VISIBLE, box.findViewById(R.id.pop).getVisibility());
		box.findViewById(R.id.pop_delete).performClick();
		// Deleting with nothing checked only shows the hint.
		assertEquals("请勾选删除项", App.text(box, R.id.adv_hint));
		// The checkboxes at rows 1 and 2 are taken to belong to items 0 and 1, whose ids are kept
		// to check the server afterward.
		int first = Message.mListItems.get(0).getId(), second = Message.mListItems.get(1).getId();
		row(list, 1).findViewById(R.id.ad_checkbox).performClick();
		Wait.until(() -> true);
		row(list, 2).findViewById(R.id.ad_checkbox).performClick();
		Wait.until(() -> App.text(box, R.id.adv_hint).equals("已经勾选2项"));
		box.findViewById(R.id.pop_delete).performClick();
		// 12 minus the 2 deleted leaves 10, the edit bar closes, and neither id remains on the
		// server.
		Wait.until(() -> Message.mListItems.size() == 10);
		assertEquals(View.GONE, box.findViewById(R.id.pop).getVisibility());
		for (com.google.gson.JsonObject n : server.account(serial).news)
			assertFalse(n.get("id").getAsInt() == first || n.get("id").getAsInt() == second);

		box.findViewById(R.id.message_edit).performClick();
		box.findViewById(R.id.pop_cancel).performClick();
		// Cancel closes the edit bar without deleting.
		assertEquals(View.GONE, box.findViewById(R.id.pop).getVisibility());

		// everything fetched: no dot at the next start
		MainActivity again = App.start(MainActivity.class, null);
		Wait.until(() -> true);
		// Every message has been fetched, so the dot stays hidden at the next start.
		assertEquals(View.INVISIBLE, com.renlenix.mobiletoken.activity.Item3.item2_point.getVisibility());
		main.finish();
		again.finish();
	}
}
