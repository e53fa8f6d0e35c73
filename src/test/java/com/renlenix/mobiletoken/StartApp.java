package com.renlenix.mobiletoken;

import com.ixtenix.mobiletoken.R;
import com.renlenix.mobiletoken.activity.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the stand-in server on loopback, then the app from Welcome
 * under Robolectric; prints what the screen shows after the splash and saves it as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("token server stand-in at " + App.server().path());
		Welcome welcome = App.start(Welcome.class, null);
		Wait.until(() -> welcome.findViewById(R.id.view_pager) != null);
		System.out.println("screen shows: " + App.shownTexts(welcome.getWindow().getDecorView()));
		App.screenshot(welcome, "target/start.png");
		System.out.println("saved target/start.png");
	}
}
