package com.garsarel.workout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

/**
 * The main screen, which every other screen returns to: it starts the workout, opens Instructions
 * and More apps, and sets the background tone that the exercise screens read from "MyPref".
 */
public class MainActivity extends Activity {

	/** Request code of the audio picker that chooses the user's own tone. */
	static final int PICK_SOUND = 1;

	/**
	 * Choices of the settings dialog. Choice 0 turns the tone off; choice n from 1 to 5 is the
	 * "bg1" value n, and 5 is a sound that the user picks.
	 */
	String tones[] = { "Off", "New year", "Normal", "Sad", "Valentine", "My own sound" };

	SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The same file that the exercise screens read, so a choice saved here takes effect on the
		// next exercise screen opened.
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

		Button btn_start = (Button) findViewById(R.id.btn_start);
		Button btn_instructions = (Button) findViewById(R.id.btn_instructions);
		Button btn_moreapps = (Button) findViewById(R.id.btn_moreapps);
		Button btn_settings = (Button) findViewById(R.id.btn_settings);

		btn_start = Helper.setButtonProperty(btn_start, getResources(), R.drawable.main_btn, R.drawable.main_btn_h);
		btn_instructions = Helper.setButtonProperty(btn_instructions, getResources(), R.drawable.main_btn,
				R.drawable.main_btn_h);
		btn_moreapps = Helper.setButtonProperty(btn_moreapps, getResources(), R.drawable.main_btn, R.drawable.main_btn_h);
		btn_settings = Helper.setButtonProperty(btn_settings, getResources(), R.drawable.main_btn, R.drawable.main_btn_h);

		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same extras that LastActivity sends for a restart: the countdown before
				// exercise 1 of 12.
				Bundle bundle = new Bundle();
				bundle.putString("upnext", "Starting With : Jumping Jacks - 1/12");
				bundle.putString("state", "Starting");
				bundle.putInt("nextactivity", 1);

				Intent intent = new Intent(MainActivity.this, StartingWorkoutTimer.class);
				intent.putExtras(bundle);
				callActivity(intent);
			}
		});

		btn_instructions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callActivity(new Intent(MainActivity.this, Instructions.class));
			}
		});

		btn_moreapps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callActivity(new Intent(MainActivity.this, MoreAppsActivity.class));
			}
		});

		btn_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callSettingsDialog();
			}
		});
	}

	// The other screens come back by opening a new main screen, so this one finishes.
	private void callActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	public void callSettingsDialog() {
		// With the sound off, row 0 ("Off") is checked; with it on, the saved "bg1" row, or row 1
		// when none is saved.
		int checked = 0;
		if (pref.getString("OnOffsound", "").equals("ON")) {
			checked = Integer.parseInt(pref.getString("bg1", "1"));
		}

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Background tone");
		alertbox.setSingleChoiceItems(tones, checked, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A row click closes the dialog at once, so there is no separate confirm step.
				dialog.dismiss();
				if (which == 0) {
					// Only the switch is written; the saved tone and own sound stay in the file.
					pref.edit().putString("OnOffsound", "OFF").commit();
				} else if (which == 5) {
					// Nothing is saved until the picker returns a sound, so a cancelled pick
					// leaves the settings as they were.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
					// PICK_SOUND lets onActivityResult tell this result apart; row 5 writes
					// nothing until then.
					startActivityForResult(intent, PICK_SOUND);
				} else {
					// Here "which" is 1 to 4, saved as text, so "bg1" equals the row number; "5"
					// is written only after a pick.
					pref.edit().putString("OnOffsound", "ON").putString("bg1", "" + which).commit();
				}
			}
		});
		alertbox.setNegativeButton("Cancel", null);
		alertbox.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled pick, leaves the earlier tone in place.
		if (requestCode == PICK_SOUND && resultCode == RESULT_OK) {
			// All three values go in one commit, so "bg1" is never "5" without the picked sound's
			// URI in "bg11".
			pref.edit().putString("OnOffsound", "ON").putString("bg1", "5")
					.putString("bg11", data.getData().toString()).commit();
		}
	}
}
