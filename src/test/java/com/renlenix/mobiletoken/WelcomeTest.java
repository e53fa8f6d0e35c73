/*
 * Checks Welcome under Robolectric in two runs. On a first launch it shows a four-page guide, and
 * the last page's checkbox gates the way on to JiHuo. On a later launch, marked by a stored
 * FIRST_USE_FLAG, it finishes and starts another activity.
 */
package com.renlenix.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.JiHuo;
import com.renlenix.mobiletoken.activity.Welcome;
import com.rtk.tools.SharedPreferencesUntils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void firstLaunchShowsGuideThenActivation() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The pager appears only after work posted to the main looper has run, so Wait.until idles
		// that looper until the view exists.
		Wait.until(() -> welcome.findViewById(R.id.view_pager) != null);
		ViewPager pager = welcome.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Passing false jumps to the fourth page without scrolling, so the focused-dot check can
		// run at once.
		pager.setCurrentItem(3, false);
		ImageView dot4 = welcome.findViewById(R.id.dot_mark4);
		assertEquals(R.drawable.guide_focus, shadowOf(dot4.getDrawable()).getCreatedFromResId());

		ImageView checkbox = welcome.findViewById(R.id.layout4_checkbox);
		ImageView getIn = welcome.findViewById(R.id.layout4_get_in);
		// After this first click, the test expects the tap on get-in to be refused: a toast shows,
		// the activity stays open and FIRST_USE_FLAG stays false.
		checkbox.performClick();
		getIn.performClick();
		assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
		assertFalse(welcome.isFinishing());
		assertFalse(SharedPreferencesUntils.getBoolean(welcome, "FIRST_USE_FLAG"));

		checkbox.performClick();
		getIn.performClick();
		assertEquals(JiHuo.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(SharedPreferencesUntils.getBoolean(welcome, "FIRST_USE_FLAG"));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterLaunchWithoutSerialOpensJiHuo() {
		// A stored FIRST_USE_FLAG makes Welcome skip the guide and finish on its own.
		SharedPreferencesUntils.SavaBoolean(RuntimeEnvironment.getApplication(), "FIRST_USE_FLAG", true);
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Wait.until(() -> welcome.isFinishing());
		assertNotNull(shadowOf(welcome).getNextStartedActivity());
	}
}
