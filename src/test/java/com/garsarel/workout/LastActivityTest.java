package com.garsarel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class LastActivityTest extends AppTestBase {

	@Test
	public void playsWellDoneAndRestartOpensANewWorkout() {
		LastActivity last = open(intent(LastActivity.class));
		assertEquals(R.raw.welldone, shadowOf(last.mp).getSourceResId());
		assertTrue(last.mp.isPlaying());

		last.findViewById(R.id.last_restart).performClick();
		assertTrue(last.isFinishing());
		StartingWorkoutTimer timer = follow(last);
		assertEquals("Starting With : Jumping Jacks - 1/12", timer.footer_text.getText().toString());
		assertEquals("Starting", timer.text_rest_font.getText().toString());
		assertEquals(1, timer.nextactivity);
	}

	@Test
	public void exitClosesTheScreen() {
		LastActivity last = open(intent(LastActivity.class));
		last.findViewById(R.id.last_exit).performClick();
		assertTrue(last.isFinishing());
		assertNull(shadowOf(last).getNextStartedActivity());
	}

	@Test
	public void homeAndBackReturnToMainActivity() {
		assertHomeAndBackOpenMainActivity(LastActivity.class);
	}
}
