/*
 * Runs the twelve-exercise workout and the controls its screens share. Before each exercise
 * StartingWorkoutTimer shows that exercise's label, plays its get-ready clip and opens it within
 * 11 s; each exercise ends between 30.5 and 31.5 s and opens the next rest, and Sideplank leads to
 * LastActivity. Further tests cover the countdown clip, pause and resume, the quit dialog of home
 * and back, leaving the app, music volume and player release.
 */
package com.garsarel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class WorkoutTest extends AppTestBase {

	/**
	 * Index n - 1 holds the footer that the rest screen shows before exercise n.
	 */
	private static final String[] UP_NEXT = { "Starting With : Jumping Jacks - 1/12", "Up Next : Wall Sit - 2/12",
			"Up Next : Pushup - 3/12", "Up Next : Abdominal Crunch - 4/12", "Up Next : Step Up onto Chair - 5/12",
			"Up Next : Squats - 6/12", "Up Next : Tricep Dips - 7/12", "Up Next : Plank - 8/12",
			"Up Next : HighKnees Running - 9/12", "Up Next : Lunge - 10/12", "Up Next : Pushup Rotation - 11/12",
			"Up Next : Side Plank - 12/12" };
	/**
	 * The get-ready clip before exercise n, at the same index as UP_NEXT.
	 */
	private static final int[] GET_READY = { R.raw.ali_getreadyforjumpingjacks, R.raw.ali_getreadyforwallsits,
			R.raw.ali_getreadyforpushups, R.raw.ali_getreadyforabdominalcrunches,
			R.raw.ali_getreadyforstepupsontoachair, R.raw.ali_getreadyforsquats,
			R.raw.ali_getreadyfortricepdipsonachair, R.raw.ali_getreadyforplanks,
			R.raw.ali_getreadyforhighkneesrunninginplace, R.raw.ali_getreadyforlunges,
			R.raw.ali_getreadyforpushupsandrotation, R.raw.ali_getreadyforsideplanks };
	/**
	 * The exercise screens in the order the workout opens them; ScreenSizesTest loops over this
	 * array too.
	 */
	static final Class<?>[] EXERCISES = { JumpingJacks.class, Wallsit.class, Pushup.class, Crunch.class,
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
			// Not ended at 30.5 s but ended by 31.5 s, which bounds each exercise's length.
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
		// On the rest screen the countdown clip is silent at 3.5 s and playing by 5.5 s.
		idle(3500);
		assertFalse(rest.mp.isPlaying());
		idle(2000);
		assertTrue(rest.mp.isPlaying());

		Crunch crunch = open(intent(Crunch.class));
		// An exercise screen reaches its countdown clip between 23.5 s and 25.5 s.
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
		// maintime_start holds the time left when paused, which sets how long to wait after
		// resume.
		long left = pushup.maintime_start;
		String shown = pushup.text_main_timer.getText().toString();
		idle(60000);
		assertEquals(shown, pushup.text_main_timer.getText().toString());
		assertFalse(pushup.isFinishing());

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_resume).performClick();
		// Half a second short of the held time the screen is still open, and half a second past it
		// the rest screen has opened, so resume counts on from the held time.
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
		// Restart gives a new Pushup whose time is back above 30 s, not the paused remainder.
		assertTrue(again.maintime_start > 30000);
	}

	/** Job 6: the home button asks to quit, and "Yes I give up !" returns to MainActivity. */
	@Test
	public void givingUpReturnsToMainActivity() {
		StartingWorkoutTimer rest = open(workoutStart());
		rest.findViewById(R.id.btn_home).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog button's listener runs through a message on the main looper, so idle(0) lets
		// it act before the checks.
		idle(0);
		assertTrue(rest.isFinishing());
		assertEquals(MainActivity.class, follow(rest).getClass());
		// A full rest's time later nothing else has opened, so quitting stops the countdown too.
		idle(11000);
		assertNull(shadowOf(rest).getNextStartedActivity());
	}

	/** Job 6: back asks to quit while each screen stays, and "No" counts on from where it stopped. */
	@Test
	public void backThenNoGoesOnCounting() {
		// On each of the 13 screens back only shows the quit dialog, and the screen stays open.
		for (Intent intent : screens()) {
			Activity screen = open(intent);
			back(screen);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertFalse(screen.isFinishing());
		}

		Wallsit wallsit = open(intent(Wallsit.class));
		idle(5500);
		back(wallsit);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		// While the dialog shows, the time left stays frozen through 40 s.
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

	@SuppressWarnings("unchecked")
	static Intent exercise(Class<?> exercise) {
		return intent((Class<? extends Activity>) exercise);
	}

	/** The rest screen and then each exercise, as the workout opens them. */
	private static Intent[] screens() {
		Intent[] screens = new Intent[EXERCISES.length + 1];
		screens[0] = workoutStart();
		for (int n = 0; n < EXERCISES.length; n++)
			screens[n + 1] = exercise(EXERCISES[n]);
		return screens;
	}

	private static void back(Activity screen) {
		// Sends down and then up, as a real key press does, so a screen that reacts to either
		// event is covered.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void pauseAndResume(Activity screen) {
		screen.findViewById(R.id.btn_pause).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_resume).performClick();
	}

	/** Sound switched on with no tone saved plays no music, and each exercise opens. */
	@Test
	public void soundOnWithoutAToneOpensEveryExercise() {
		// With sound on but an empty "bg1", each exercise still opens and creates no music player.
		pref().edit().putString("OnOffsound", "ON").putString("bg1", "").commit();
		for (Class<?> exercise : EXERCISES)
			assertNull(field(open(exercise(exercise)), "mp1"));
	}

	/** In the last seconds the countdown clip plays at full volume and the music drops to about 0.12. */
	@Test
	public void countdownClipPlaysAtFullVolumeOverQuieterMusic() {
		pref().edit().putString("OnOffsound", "ON").putString("bg1", "2").commit();
		for (Class<?> exercise : EXERCISES) {
			Activity screen = open(exercise(exercise));
			// 25.5 s in, the countdown clip of every exercise is playing.
			idle(25500);
			assertEquals(exercise.getSimpleName(), 1f, shadowOf((MediaPlayer) field(screen, "mp")).getLeftVolume(), 0f);
			// Tone 2 is on, so mp1 exists; its left volume must lie within 0.01 of 0.116.
			assertEquals(0.116f, shadowOf((MediaPlayer) field(screen, "mp1")).getLeftVolume(), 0.01f);
		}
	}

	/** The pause dialog's window is transparent around its buttons, and restart closes it with the screen. */
	@Test
	public void pauseDialogIsTransparentAndRestartClosesIt() {
		for (Intent intent : screens()) {
			Activity screen = open(intent);
			screen.findViewById(R.id.btn_pause).performClick();
			Dialog paused = ShadowDialog.getLatestDialog();
			// The cast to ColorDrawable fails the test if the window has any other kind of
			// background.
			assertEquals(Color.TRANSPARENT, ((ColorDrawable) paused.getWindow().getDecorView().getBackground()).getColor());
			paused.findViewById(R.id.btn_restart).performClick();
			assertTrue(screen.isFinishing());
			// Restart dismisses the dialog as well as finishing the screen, so no dialog outlives
			// it.
			assertFalse(paused.isShowing());
		}
	}

	/** Resume and "No" play again the clips that pause stopped, and no clip that has ended since. */
	@Test
	public void resumePlaysAgainOnlyTheClipsThatWerePaused() {
		// Clips last 1.5 s here, so that a clip can end while the test waits.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		StartingWorkoutTimer rest = open(workoutStart());
		idle(500);
		pauseAndResume(rest);
		assertTrue(rest.nextsound.isPlaying());
		idle(1500);
		// By 2 s the 1.5 s get-ready clip has ended, and resume must not play it again.
		pauseAndResume(rest);
		assertFalse(rest.nextsound.isPlaying());

		rest = open(workoutStart());
		idle(500);
		back(rest);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(rest.nextsound.isPlaying());

		for (Class<?> exercise : EXERCISES) {
			Activity screen = open(exercise(exercise));
			MediaPlayer clip = field(screen, "mp");
			idle(23000);
			// Waits in 50 ms steps for the countdown clip to start, then below for it to end by
			// itself.
			while (!clip.isPlaying())
				idle(50);
			pauseAndResume(screen);
			assertTrue(clip.isPlaying());
			while (clip.isPlaying())
				idle(50);
			pauseAndResume(screen);
			assertFalse(exercise.getSimpleName(), clip.isPlaying());
		}
	}

	/** Leaving the app pauses the screen; back in it, resume goes on and no second pause dialog stacks up. */
	@Test
	public void leavingTheAppPausesTheScreen() {
		for (Intent intent : screens()) {
			ActivityController<Activity> controller = build(intent);
			Activity screen = controller.get();
			idle(2500);
			controller.pause().stop();
			// A minute in the background neither finishes the screen nor opens the next one.
			idle(60000);
			assertFalse(screen.isFinishing());
			assertNull(shadowOf(screen).getNextStartedActivity());

			controller.restart().resume();
			// Coming back shows the pause dialog, so the timer stays held until the user resumes.
			Dialog paused = ShadowDialog.getLatestDialog();
			assertTrue(paused.isShowing());
			paused.findViewById(R.id.btn_resume).performClick();
			idle(5000);
			assertFalse(screen.isFinishing());

			screen.findViewById(R.id.btn_pause).performClick();
			paused = ShadowDialog.getLatestDialog();
			controller.pause();
			// Pausing the activity while the dialog is already open must not open a second one.
			assertSame(paused, ShadowDialog.getLatestDialog());
			paused.findViewById(R.id.btn_resume).performClick();
			// 2.5 + 5 + 30 = 37.5 s of running time passes the end of every screen, so each
			// finishes and opens its next one.
			idle(30000);
			assertTrue(screen.isFinishing());
			assertNotNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	/** A screen that has closed has let go of its players. */
	@Test
	public void closedScreensReleaseTheirPlayers() {
		pref().edit().putString("OnOffsound", "ON").putString("bg1", "1").commit();
		for (Intent intent : screens()) {
			ActivityController<Activity> controller = build(intent);
			Activity screen = controller.get();
			// The rest screen's players are mp and nextsound; an exercise's are mp and mp1, which
			// exists because tone 1 is on.
			String[] players = screen instanceof StartingWorkoutTimer ? new String[] { "mp", "nextsound" }
					: new String[] { "mp", "mp1" };
			idle(31500);
			assertTrue(screen.isFinishing());
			// Destroy is what lets the screen release its players; END is the state a released
			// player reaches.
			controller.pause().stop().destroy();
			for (String player : players)
				assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(screen, player)).getState());
		}
	}
}
