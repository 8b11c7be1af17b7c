/*
 * Covers LastActivity, the screen after the final exercise: it plays the well-done clip, restart
 * opens the first countdown with the extras MainActivity sends, exit closes it and opens nothing,
 * and home and back return to MainActivity.
 */
package com.garsarel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class LastActivityTest extends AppTestBase {

	@Test
	public void playsWellDoneAndRestartOpensANewWorkout() {
		LastActivity last = open(intent(LastActivity.class));
		assertEquals(R.raw.welldone, shadowOf(last.mp).getSourceResId());
		assertTrue(last.mp.isPlaying());

		last.findViewById(R.id.last_restart).performClick();
		assertTrue(last.isFinishing());
		StartingWorkoutTimer timer = follow(last);
		// The countdown screen shows the "upnext" extra in its footer and the "state" extra in its
		// large label.
		assertEquals("Starting With : Jumping Jacks - 1/12", timer.footer_text.getText().toString());
		assertEquals("Starting", timer.text_rest_font.getText().toString());
		assertEquals(1, timer.nextactivity);
	}

	@Test
	public void exitClosesTheScreenAndReleasesItsPlayer() {
		ActivityController<Activity> controller = build(intent(LastActivity.class));
		LastActivity last = (LastActivity) controller.get();
		last.findViewById(R.id.last_exit).performClick();
		assertTrue(last.isFinishing());
		// Unlike restart and home, exit starts no screen.
		assertNull(shadowOf(last).getNextStartedActivity());
		// Taking the controller through pause, stop and destroy is what lets the screen release
		// its player; END is the state a released player reaches.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(last.mp).getState());
	}

	@Test
	public void homeAndBackReturnToMainActivity() {
		assertHomeAndBackOpenMainActivity(LastActivity.class);
	}
}
