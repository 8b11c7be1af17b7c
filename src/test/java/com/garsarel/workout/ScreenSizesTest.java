package com.garsarel.workout;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class ScreenSizesTest extends AppTestBase {

	/** On a 720x1280 extra-high-density screen each background is sized to the screen. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void backgroundsFitAnExtraHighDensityScreen() {
		// launcher() opens Splash; workoutStart() opens the rest screen with its first-exercise
		// extras.
		Intent[] screens = { launcher(), intent(Instructions.class), intent(LastActivity.class), workoutStart() };
		for (Intent screen : screens)
			assertSize(screen, 720, 1280);
		for (Class<?> exercise : WorkoutTest.EXERCISES)
			assertSize(WorkoutTest.exercise(exercise), 720, 1280);
	}

	/** On a low-density screen the exercise screens size their background as the other screens do. */
	@Test
	@Config(qualifiers = "ldpi")
	public void exerciseBackgroundsFitALowDensityScreen() {
		for (Class<?> exercise : WorkoutTest.EXERCISES)
			assertSize(WorkoutTest.exercise(exercise), 240, 320);
	}

	private static void assertSize(Intent screen, int width, int height) {
		// Reads the size the screen gave the background's layout params, not a measured size.
		ImageView background = field(open(screen), "bg");
		// Names the screen in the failure message, as the loops check many.
		String name = screen.getComponent().getShortClassName();
		assertEquals(name, width, background.getLayoutParams().width);
		assertEquals(name, height, background.getLayoutParams().height);
	}
}
