/*
 * Checks done up to 250 times, sleeping 20 ms and idling the main looper each round (about 5 s).
 * It asserts once more after the loop, so success in the last round still passes.
 */
package com.melsatra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Bounded wait for work on other threads, running the paused main looper meanwhile. */
public class Await {

	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
