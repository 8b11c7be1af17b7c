package com.garsarel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class SplashTest extends AppTestBase {

	@Test
	public void resetsFlagAndOpensMainActivityAfterOneSecond() {
		pref().edit().putBoolean("flag", true).commit();
		Splash splash = open(launcher());
		assertFalse(pref().getBoolean("flag", true));

		idle(900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		idle(100);
		assertEquals(MainActivity.class, follow(splash).getClass());
		assertTrue(splash.isFinishing());
	}
}
