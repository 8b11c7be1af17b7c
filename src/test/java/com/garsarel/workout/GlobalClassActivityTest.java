/*
 * Checks that the tone carries across exercises: the position JumpingJacks stores in the
 * application object when it ends is where Wallsit's music player starts after the rest.
 */
package com.garsarel.workout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class GlobalClassActivityTest extends AppTestBase {

	@Test
	public void toneGoesOnFromWhereThePreviousExerciseStoppedIt() {
		pref().edit().putString("OnOffsound", "ON").putString("bg1", "1").commit();
		JumpingJacks jacks = open(intent(JumpingJacks.class));
		// 31 s runs JumpingJacks to its end, where it stores the position; with one-minute clips
		// that position is at least 30 s in.
		idle(31000);
		int stored = ((GlobalClassActivity) jacks.getApplicationContext()).getaudlength();
		assertTrue("stored " + stored, stored >= 30000);

		StartingWorkoutTimer rest = follow(jacks);
		idle(11000);
		Wallsit wallsit = follow(rest);
		int position = wallsit.mp1.getCurrentPosition();
		assertTrue(wallsit.mp1.isPlaying());
		assertTrue("position " + position, position >= stored && position < stored + 1000);
		assertTrue(shadowOf(wallsit.mp1).getSourceResId() == R.raw.new_year_bg);
	}
}
