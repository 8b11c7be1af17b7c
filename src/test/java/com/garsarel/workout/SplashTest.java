/*
 * Times Splash, the launcher screen: it clears the "flag" preference as it opens, waits one second
 * before opening MainActivity and finishing, and counts that second again if the user leaves and
 * comes back.
 */
package com.garsarel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends AppTestBase {

	@Test
	public void resetsFlagAndOpensMainActivityAfterOneSecond() {
		pref().edit().putBoolean("flag", true).commit();
		Splash splash = open(launcher());
		assertFalse(pref().getBoolean("flag", true));

		// At 900 ms nothing has opened yet; the next 100 ms completes the second.
		idle(900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		idle(100);
		assertEquals(MainActivity.class, follow(splash).getClass());
		assertTrue(splash.isFinishing());
	}

	/** Leaving during the second opens nothing behind the user's back; on return the second runs again. */
	@Test
	public void leavingDuringTheDelayWaitsForTheReturn() {
		ActivityController<Activity> controller = build(launcher());
		Activity splash = controller.get();
		idle(500);
		controller.pause().stop();
		// While the screen is stopped, 5 s pass and no screen opens, so the wait does not run on
		// in the background.
		idle(5000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		controller.restart().resume();
		// The full second is counted from the return, not from the 500 ms already spent.
		idle(900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		assertEquals(MainActivity.class, follow(splash).getClass());
	}
}
