/*
 * Robolectric tests for the settings tab. Each row opens its screen, and help row 6 opens its
 * answer. Feedback is refused when empty and otherwise reaches the server's guest book. The update
 * screen saves its automatic switch and reports no new version. It then offers a version published
 * on a private server, downloads it and hands it to the installer. Each test activates its own
 * phone first.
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
import android.widget.ListView;

import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.AboutActivity;
import com.renlenix.mobiletoken.activity.Agreement;
import com.renlenix.mobiletoken.activity.HelpActivity;
import com.renlenix.mobiletoken.activity.HelpContent;
import com.renlenix.mobiletoken.activity.MainActivity;
import com.renlenix.mobiletoken.activity.SaoMa;
import com.renlenix.mobiletoken.activity.Time_Calibration;
import com.renlenix.mobiletoken.activity.UpdateActivity;
import com.renlenix.mobiletoken.activity.Words;
import com.rtk.tools.SharedPreferencesUntils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void rowsOpenTheirScreens() {
		App.activate("13100001234");
		MainActivity main = App.mainTab(R.id.main_ly4, R.id.set_time);
		main.findViewById(R.id.set_time).performClick();
		App.next(main, Time_Calibration.class);
		main.findViewById(R.id.set_agreement).performClick();
		Agreement agreement = App.next(main, Agreement.class);
		assertEquals(Agreement.URL, shadowOf((android.webkit.WebView) agreement.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
		main.findViewById(R.id.set_zxing).performClick();
		App.next(main, SaoMa.class);
		main.findViewById(R.id.set_about).performClick();
		assertEquals("号令 V1.0", App.text(App.next(main, AboutActivity.class), R.id.about_tv1));
		main.findViewById(R.id.set_help).performClick();
		HelpActivity help = App.next(main, HelpActivity.class);
		ListView questions = help.findViewById(R.id.help_listview);
		// The adapter holds nine questions, but views exist only after layout, so the click waits
		// until child 6 exists.
		assertEquals(9, questions.getAdapter().getCount());
		Wait.until(() -> questions.getChildCount() > 6);
		questions.performItemClick(questions.getChildAt(6), 6, 6);
		HelpContent answer = App.next(help, HelpContent.class);
		assertEquals("动态口令不一致或错误", App.text(answer, R.id.help_content_title));
		main.finish();
	}

	@Test
	public void feedbackReachesTheServer() {
		TokenServer server = App.server();
		App.activate("13100005678");
		MainActivity main = App.mainTab(R.id.main_ly4, R.id.set_time);
		main.findViewById(R.id.set_words).performClick();
		Words words = App.next(main, Words.class);
		// Empty fields show their full limits, 30 and 300.
		assertEquals("30/30", App.text(words, R.id.words_title_hint));
		assertEquals("300/300", App.text(words, R.id.words_content_hint));
		int before = server.guestBook().size();
		words.findViewById(R.id.words_commit).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// An empty commit only toasts; the guest book does not grow.
		assertEquals(before, server.guestBook().size());

		((EditText) words.findViewById(R.id.words_title)).append("qq 10001");
		((EditText) words.findViewById(R.id.words_content)).append("希望增加夜间模式");
		assertEquals("26/30", App.text(words, R.id.words_title_hint));
		// The content counter drops one per character: eight characters leave 292.
		assertEquals("292/300", App.text(words, R.id.words_content_hint));
		words.findViewById(R.id.words_commit).performClick();
		// A dialog shows while the feedback is sent and is gone after the thanks toast.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Wait.until(() -> "感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
		// The entry is read at index before, the first new one; its title appears with the space
		// removed, then a colon and the content.
		assertTrue(server.guestBook().get(before).endsWith("qq10001: 希望增加夜间模式"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Wait.until(words::isFinishing);
		main.finish();
	}

	@Test
	public void updateCheckAndAutomaticSwitch() throws Exception {
		App.activate("13100009999");
		TokenServer server = TokenServer.start(0); // its own server: the new version stays there
		// PATH is static, so every later request built from it goes to this server until it is set
		// again.
		com.rtk.tools.PublicClass.PATH = server.path();
		ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class).setup();
		UpdateActivity update = controller.get();
		// The click turns the automatic-update switch off; after the screen is destroyed, UPDATE
		// reads false.
		update.findViewById(R.id.update_checkbox).performClick();
		controller.pause().stop().destroy();
		assertFalse(SharedPreferencesUntils.getBoolean(update, "UPDATE"));

		UpdateActivity screen = App.start(UpdateActivity.class, null);
		// Cleared so the wait cannot match an earlier toast.
		ShadowToast.reset();
		screen.findViewById(R.id.update_manual_ly).performClick();
		Wait.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		byte[] apk = new byte[20000];
		// Seed 7 makes the 20,000 package bytes the same on every run.
		new java.util.Random(7).nextBytes(apk);
		// Version code 2 with name 1.1 and notes, which the dialog shows as its title and message.
		server.publishVersion(2, "1.1", "修复了已知问题", apk);
		screen.findViewById(R.id.update_manual_ly).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("修复了已知问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file at the intent's path must hold exactly the published bytes.
		assertTrue(java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath())));
		server.stop();
		App.server();
	}
}
