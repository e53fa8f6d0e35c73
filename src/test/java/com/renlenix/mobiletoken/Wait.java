package com.renlenix.mobiletoken;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds: timers, Volley and other threads post there.
 */
public class Wait {
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 10 s");
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The requests open on the app's queue. Earlier tests leave some open for good: their replies
	 * went to a looper that is gone.
	 */
	public static java.util.Set<Object> open() {
		java.util.Set<Object> open = new java.util.HashSet<Object>();
		try {
			java.lang.reflect.Field field = com.android.volley.MyNetListener.class.getDeclaredField("requestQueue");
			field.setAccessible(true);
			com.android.volley.RequestQueue queue = (com.android.volley.RequestQueue) field.get(null);
			if (queue != null)
				queue.cancelAll(request -> !open.add(request)); // collects, cancels none
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return open;
	}
}
