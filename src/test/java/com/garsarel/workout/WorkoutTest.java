package com.garsarel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class WorkoutTest extends AppTestBase {

	private static final String[] UP_NEXT = { "Starting With : Jumping Jacks - 1/12", "Up Next : Wall Sit - 2/12",
			"Up Next : Pushup - 3/12", "Up Next : Abdominal Crunch - 4/12", "Up Next : Step Up onto Chair - 5/12",
			"Up Next : Squats - 6/12", "Up Next : Tricep Dips - 7/12", "Up Next : Plank - 8/12",
			"Up Next : HighKnees Running - 9/12", "Up Next : Lunge - 10/12", "Up Next : Pushup Rotation - 11/12",
			"Up Next : Side Plank - 12/12" };
	private static final int[] GET_READY = { R.raw.ali_getreadyforjumpingjacks, R.raw.ali_getreadyforwallsits,
			R.raw.ali_getreadyforpushups, R.raw.ali_getreadyforabdominalcrunches,
			R.raw.ali_getreadyforstepupsontoachair, R.raw.ali_getreadyforsquats,
			R.raw.ali_getreadyfortricepdipsonachair, R.raw.ali_getreadyforplanks,
			R.raw.ali_getreadyforhighkneesrunninginplace, R.raw.ali_getreadyforlunges,
			R.raw.ali_getreadyforpushupsandrotation, R.raw.ali_getreadyforsideplanks };
	private static final Class<?>[] EXERCISES = { JumpingJacks.class, Wallsit.class, Pushup.class, Crunch.class,
			Stepup.class, Squats.class, TricepDips.class, Plank.class, HighkneesRunning.class, Lunge.class,
			RotationPushup.class, Sideplank.class };

	/** Jobs 3 and 4: each rest screen announces and opens its exercise; Sideplank ends in LastActivity. */
	@Test
	public void wholeWorkoutRunsFromTheStartButtonToLastActivity() {
		MainActivity main = open(intent(MainActivity.class));
		main.findViewById(R.id.btn_start).performClick();
		Activity screen = follow(main);
		for (int n = 1; n <= 12; n++) {
			StartingWorkoutTimer rest = (StartingWorkoutTimer) screen;
			assertEquals(UP_NEXT[n - 1], rest.footer_text.getText().toString());
			assertEquals(n == 1 ? "Starting" : "Rest", rest.text_rest_font.getText().toString());
			assertEquals(GET_READY[n - 1], shadowOf(rest.nextsound).getSourceResId());
			assertTrue(rest.nextsound.isPlaying());
			idle(11000);
			assertTrue(rest.isFinishing());
			screen = follow(rest);
			assertEquals(EXERCISES[n - 1], screen.getClass());
			assertFalse(((TextView) screen.findViewById(R.id.text_exersice_name)).getText().toString().isEmpty());
			idle(30500);
			assertFalse(screen.isFinishing());
			idle(1000);
			assertTrue(screen.isFinishing());
			screen = follow(screen);
		}
		assertEquals(LastActivity.class, screen.getClass());
	}

	/** The countdown clip starts only once fewer than 7 s are left, on the rest and the exercise screens. */
	@Test
	public void countdownClipPlaysUnderSevenSeconds() {
		StartingWorkoutTimer rest = open(workoutStart());
		idle(3500);
		assertFalse(rest.mp.isPlaying());
		idle(2000);
		assertTrue(rest.mp.isPlaying());

		Crunch crunch = open(intent(Crunch.class));
		idle(23500);
		assertFalse(crunch.mp.isPlaying());
		idle(2000);
		assertTrue(crunch.mp.isPlaying());
	}

	/** Job 5: pause holds the time, resume goes on from it, restart opens the screen afresh. */
	@Test
	public void pauseHoldsTheTimeAndRestartBeginsAgain() {
		Pushup pushup = open(intent(Pushup.class));
		idle(10500);
		pushup.findViewById(R.id.btn_pause).performClick();
		long left = pushup.maintime_start;
		String shown = pushup.text_main_timer.getText().toString();
		idle(60000);
		assertEquals(shown, pushup.text_main_timer.getText().toString());
		assertFalse(pushup.isFinishing());

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_resume).performClick();
		idle(left - 500);
		assertFalse(pushup.isFinishing());
		idle(1000);
		assertEquals(StartingWorkoutTimer.class, follow(pushup).getClass());

		pushup = open(intent(Pushup.class));
		idle(10500);
		pushup.findViewById(R.id.btn_pause).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_restart).performClick();
		assertTrue(pushup.isFinishing());
		Pushup again = follow(pushup);
		assertTrue(again.maintime_start > 30000);
	}

	/** Job 6: the home button asks to quit, and "Yes I give up !" returns to MainActivity. */
	@Test
	public void givingUpReturnsToMainActivity() {
		StartingWorkoutTimer rest = open(workoutStart());
		rest.findViewById(R.id.btn_home).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(rest.isFinishing());
		assertEquals(MainActivity.class, follow(rest).getClass());
		idle(11000);
		assertNull(shadowOf(rest).getNextStartedActivity());
	}

	/** Job 6: back asks to quit while the screen stays, and "No" counts on from where it stopped. */
	@Test
	public void backThenNoGoesOnCounting() {
		Wallsit wallsit = open(intent(Wallsit.class));
		idle(5500);
		wallsit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wallsit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		long left = wallsit.maintime_start;
		idle(40000);
		assertFalse(wallsit.isFinishing());
		assertEquals(left, wallsit.maintime_start);

		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(left - 500);
		assertFalse(wallsit.isFinishing());
		idle(1000);
		assertEquals(StartingWorkoutTimer.class, follow(wallsit).getClass());
	}
}
