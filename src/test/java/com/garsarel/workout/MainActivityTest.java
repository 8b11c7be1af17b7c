/*
 * Drives MainActivity's buttons and its tone dialog, then opens exercise screens to check that the
 * choices saved in "MyPref" decide what they play. A fresh MainActivity opens before each test;
 * chooseTone clicks settings and then an item of the newest dialog, and pickOwnSound does this for
 * item 5 and returns the picker intent so that a result can be sent back.
 */
package com.garsarel.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestBase {

	private MainActivity main;

	@Before
	public void openMain() {
		main = open(intent(MainActivity.class));
	}

	@Test
	public void startOpensTheCountdownBeforeTheFirstExercise() {
		main.findViewById(R.id.btn_start).performClick();
		// Start finishes MainActivity, as each button that opens a screen does.
		assertTrue(main.isFinishing());
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(StartingWorkoutTimer.class.getName(), start.getComponent().getClassName());
		assertEquals("Starting With : Jumping Jacks - 1/12", start.getStringExtra("upnext"));
		assertEquals("Starting", start.getStringExtra("state"));
		assertEquals(1, start.getIntExtra("nextactivity", 0));
	}

	@Test
	public void instructionsAndMoreAppsOpenTheirScreens() {
		main.findViewById(R.id.btn_instructions).performClick();
		assertEquals(Instructions.class, follow(main).getClass());
		main.findViewById(R.id.btn_moreapps).performClick();
		assertEquals(MoreAppsActivity.class, follow(main).getClass());
	}

	@Test
	public void settingsSaveTheToneThatTheNextExercisePlays() {
		// Choice 3 is saved as "bg1" "3", which Wallsit plays as the sad clip.
		chooseTone(3);
		assertEquals("ON", pref().getString("OnOffsound", ""));
		assertEquals("3", pref().getString("bg1", ""));
		Wallsit wallsit = open(intent(Wallsit.class));
		assertEquals(R.raw.sad, shadowOf(wallsit.mp1).getSourceResId());
		assertTrue(wallsit.mp1.isPlaying());

		chooseTone(0);
		assertEquals("OFF", pref().getString("OnOffsound", ""));
		// With the tone off, an exercise screen creates no music player at all.
		assertNull(((Crunch) open(intent(Crunch.class))).mp1);
	}

	@Test
	public void ownSoundIsSavedOnlyWhenOneIsPicked() {
		// Tone 2 is chosen first, so the cancelled pick can be seen to leave it in place.
		chooseTone(2);
		Intent pick = pickOwnSound();
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("ON", pref().getString("OnOffsound", ""));
		assertEquals("2", pref().getString("bg1", ""));
		assertFalse(pref().contains("bg11"));

		Uri sound = Uri.parse("content://media/external/audio/media/7");
		// A new pick is answered with a URI: "bg1" becomes "5", the URI is kept in "bg11", and
		// Pushup plays from that URI.
		shadowOf(main).receiveResult(pickOwnSound(), Activity.RESULT_OK, new Intent().setData(sound));
		assertEquals("5", pref().getString("bg1", ""));
		assertEquals(sound.toString(), pref().getString("bg11", ""));
		Pushup pushup = open(intent(Pushup.class));
		assertEquals(sound, shadowOf(pushup.mp1).getSourceUri());
		assertTrue(pushup.mp1.isPlaying());
	}

	private void chooseTone(int choice) {
		main.findViewById(R.id.btn_settings).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	private Intent pickOwnSound() {
		chooseTone(5);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		return pick;
	}
}
