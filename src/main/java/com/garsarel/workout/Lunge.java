/*
 * Runs the 30-second Lunge step of a timed workout, then hands off to StartingWorkoutTimer with
 * the rest screen's details in a Bundle. onCreate reads sound settings, starts the optional
 * looping background track, sizes the images for the screen density and starts the countdown. Each
 * tick of callMainTimer updates the number, the progress bar and the frame animation, and plays a
 * countdown clip in the last seconds. The pause button, the home button, the back key and leaving
 * the app all cancel the timer and pause both players; resuming builds a new timer from the saved
 * remaining time.
 */
package com.garsarel.workout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Lunge extends Activity {

	int tenseconds;
	String upnext;
	String state;
	int nextactivity;
	int retaudlength;

	ImageButton btn_pause, btn_home;
	/**
	 * soundpaused and soundpaused1 record which player a pause stopped, so resume restarts only
	 * those; timerpaused stops onPause from opening a second pause dialog.
	 */
	boolean soundpaused = false;
	boolean timerpaused = false;
	ImageView excersice_images;
	ImageView bg;
	TextView text_main_timer;
	TextView text_excersice_name;
	ProgressBar main_timer_progress;
	/**
	 * Progress step for the bar; each tick draws it and then adds one, so it runs one ahead of
	 * what is shown.
	 */
	int progress_time = 1;	
	SharedPreferences pref;
	SharedPreferences.Editor editor;	
	String flagdefault;
	AnimationDrawable excersice_animation;
	MediaPlayer mp, mp1;
	Uri myUri;
	private static final int MAX_VOLUME = 1000;
	/**
	 * Application object holding the background track's playback position, read here on start and
	 * written back when the countdown ends.
	 */
	GlobalClassActivity globalVariable;
	// codes to call next activiity
	Intent intent;
	Bundle bundle;
	String flag;

	// for main timer
	long maintime_start = 31000;
	final long maintime_end = 1000;
	long timeleft = 0;
	/**
	 * A new timer is built on each resume from maintime_start, which each tick lowers to the time
	 * left, so the 31000 ms budget is spent once across any number of pauses.
	 */
	CountDownTimer main;

	// speeed of animation
	int speedofclock = 1250;
	int twentyseconds = 21000;

	// to calculate resolution
	private int width;
	private int height;
	DisplayMetrics metrics;

	int fifteenseconds = 16000;
	/**
	 * Below this many milliseconds left, each tick makes sure the countdown clip is playing.
	 */
	int soundtime = 7000;
	String font_bold = "fonts/Lato-Bol.ttf";
	String font_reg = "fonts/Lato-Reg.ttf";
	boolean soundpaused1 = false;
	String bgtone = "";
	
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);

		// The same extras go to StartingWorkoutTimer when the countdown ends and to a fresh Lunge
		// on restart.
		bundle = new Bundle();
		upnext = "Up Next : Pushup Rotation - 11/12";
		state = "Rest";
		nextactivity = 11;
		bundle.putString("upnext", upnext);
		bundle.putString("state", state);
		bundle.putInt("nextactivity", nextactivity);

		// for sound switch on and off
		mp = MediaPlayer.create(Lunge.this, R.raw.ali_54321);

		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		editor = pref.edit();
		// OnOffsound must be "ON" for background music, bg1 picks the track, and bg11 holds the
		// URI used for track 5; a missing key reads as an empty string, which matches no choice,
		// so no music plays.
		bgtone = pref.getString("bg1", "");
		flag = pref.getString("OnOffsound", "");
		flagdefault = pref.getString("bg11", "");

		editor.commit();

		globalVariable = (GlobalClassActivity) getApplicationContext();
		// Saved position of the background track, so it carries on where the previous screen
		// stopped it.
		retaudlength = globalVariable.getaudlength();
		myUri = Uri.parse(flagdefault);

		// Needs flag, bgtone and myUri set above, since bgSounds reads all three.
		bgSounds();

		text_main_timer = (TextView) findViewById(R.id.main_timer);
		btn_pause = (ImageButton) findViewById(R.id.btn_pause);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		excersice_images = (ImageView) findViewById(R.id.excerise_img);
		text_excersice_name = (TextView) findViewById(R.id.text_exersice_name);
		main_timer_progress = (ProgressBar) findViewById(R.id.progress);
		bg = (ImageView) findViewById(R.id.img_background);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		height = metrics.heightPixels; 
		width = metrics.widthPixels;
		// Sizes are fixed pixel values per density; a density not listed here, such as
		// extra-extra-high, keeps the sizes from the layout.
		switch(metrics.densityDpi) {

		case DisplayMetrics.DENSITY_XHIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);

			// set images
			excersice_images.getLayoutParams().height = 617;
			excersice_images.getLayoutParams().width = 720;
			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);

			// images size

			if (width == 540 && height == 960) {
				excersice_images.getLayoutParams().height = 463;
				excersice_images.getLayoutParams().width = 540;
				bg.getLayoutParams().height = 960;
				bg.getLayoutParams().width = 540;

			} else {
				excersice_images.getLayoutParams().height = 385;
				excersice_images.getLayoutParams().width = 480;
				bg.getLayoutParams().height = 800;
				bg.getLayoutParams().width = 480;
			}

			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 320;
			excersice_images.getLayoutParams().width = 232;
			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;

			break;

		case DisplayMetrics.DENSITY_LOW:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;

			// The background gets the 240x320 of a low-density screen.
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;

			break;
		}
		
		// banner ad
		AdView adView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		
		btn_home = Helper.setImageButtonProperty(btn_home,
				getResources(), R.drawable.home_h, R.drawable.home);

		btn_pause = Helper.setImageButtonProperty(btn_pause,
				getResources(), R.drawable.pause_h, R.drawable.pause);

		// Two frames of 500 ms each, repeated until stopped.
		excersice_animation = new AnimationDrawable();
		excersice_animation.addFrame(
				getResources().getDrawable(R.drawable.lunges_one), 500);
		excersice_animation.addFrame(
				getResources().getDrawable(R.drawable.lunges_two), 500);

		excersice_animation.setOneShot(false);
		excersice_images.setBackgroundDrawable(excersice_animation);

		Typeface boldfont = Typeface.createFromAsset(getAssets(),
				font_bold);

		Typeface regfont = Typeface.createFromAsset(getAssets(),
				font_reg);

		text_main_timer.setTypeface(boldfont);

		text_excersice_name.setTypeface(regfont);

		text_excersice_name.setText("Lunge");

		// Started only after the views are found, because the first tick writes to the text, bar
		// and image.
		callMainTimer();

		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callpausedailougebox();
			}

			// Freezes the workout: cancels the timer, pauses whichever players are playing, stops
			// the animation, then shows a dialog that can't be dismissed without choosing resume
			// or restart.
			private void callpausedailougebox() {

				// Steps back one so the first tick after resuming redraws the step already shown
				// instead of skipping one.
				progress_time -= 1;

				final Dialog dialog = new Dialog(Lunge.this);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(R.layout.customdailougbox);

				ImageButton btn_resume = (ImageButton) dialog
						.findViewById(R.id.btn_resume);

				ImageButton btn_restart = (ImageButton) dialog
						.findViewById(R.id.btn_restart);

				// we are using helper class to setimage on buttons

				btn_resume = Helper.setImageButtonProperty(btn_resume,
						getResources(), R.drawable.resume_h,
						R.drawable.resume);

				btn_restart = Helper.setImageButtonProperty(btn_restart,
						getResources(), R.drawable.restart_h,
						R.drawable.restart);

				dialog.setCancelable(false);

				main.cancel();
				timerpaused = true;

				if (mp.isPlaying()) {
					mp.pause();
					soundpaused = true;
				}
				// mp1 is null when music is off or no track matched, and only a looping player was
				// started by bgSounds.
				if (mp1 != null) {
					if (mp1.isLooping()) {
						mp1.pause();
						soundpaused1 = true;

					}
				}
				excersice_animation.stop();

				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(R.color.trans)));

				btn_resume.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Restarts only the players this pause stopped, then starts a new timer
						// from the saved remaining time.
						if (soundpaused) {
							mp.start();
						}
						if (soundpaused1) {
							mp1.start();
						}
						soundpaused = soundpaused1 = false;
						callMainTimer();

						dialog.dismiss();
						StartAnimation();
					}

				});

				// Replaces this screen with a new Lunge that counts again from 30; the stored
				// track position is not updated, so the new screen's music seeks back to the same
				// point.
				btn_restart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
						Intent in = new Intent(Lunge.this, Lunge.class);

						in.putExtras(bundle);

						startActivity(in);
						overridePendingTransition(R.anim.slide_in_top,
								R.anim.slide_out_bottom);
						if (mp1 != null) {
							mp1.stop();
						}

					}
				});
				dialog.show();

			}

		});

		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callDialougeBox();

			}
		});
	}

	/**
	 * Each call makes a new CountDownTimer from maintime_start with a one-second tick; callers
	 * cancel the old one first.
	 */
	private void callMainTimer() {
		timerpaused = false;

		main = new CountDownTimer(maintime_start, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				// Whole seconds left, truncated: 30999 ms left shows 30, and 6500 ms shows 6.
				text_main_timer.setText("" + (millisUntilFinished / 1000));

				timeleft = millisUntilFinished;

				// Keeps the remaining time so a later call resumes from here instead of from
				// 31000.
				maintime_start = millisUntilFinished;

				main_timer_progress.setProgress(progress_time);

				progress_time += 1;

				StartAnimation();

				// In the last 7 seconds the countdown clip plays at full volume while the
				// background track is turned down.
				if (timeleft < soundtime) {
					if (timeleft > 2) {

						if (!mp.isPlaying()) {
							mp.start();

						}

						// log(1)/log(1000) is 0, so this is 1.0, full volume; the background value
						// below is 1 - log(450)/log(1000), about 1 - 0.884 = 0.116.
						final float volume = (float) (1 - (Math
								.log(MAX_VOLUME - 999) / Math
								.log(MAX_VOLUME)));
						if (mp != null) {
							mp.setVolume(volume, volume);
						}

						final float volume1 = (float) (1 - (Math
								.log(MAX_VOLUME - 550) / Math
								.log(MAX_VOLUME)));
						if (mp1 != null) {
							mp1.setVolume(volume1,volume1);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				// Closes this screen and opens StartingWorkoutTimer with the rest screen's upnext,
				// state and nextactivity.
				finish();

				// for call next activity

				Intent in = new Intent(Lunge.this,
						StartingWorkoutTimer.class);

				in.putExtras(bundle);

				startActivity(in);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

				// Pauses the track and stores its position so the next screen's bgSounds can seek
				// to it.
				if (mp1 != null) {
					mp1.pause();
					int length = mp1.getCurrentPosition();
					globalVariable.setaudlenth(length);
				}
			}
		}.start();
	}

	/**
	 * Creates the looping background player only when sound is "ON", choosing a built-in track for
	 * bgtone "1" to "4" or the saved URI for "5"; any other value leaves mp1 null.
	 */
	public void bgSounds() {

		if (flag.toString().equals("ON")) {

			if (bgtone.toString().equals("1")) {

				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.new_year_bg);

			} else if (bgtone.toString().equals("2")) {

				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.normal);

			} else if (bgtone.toString().equals("3")) {

				mp1 = MediaPlayer.create(getApplicationContext(), R.raw.sad);

			} else if (bgtone.toString().equals("4")) {

				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.valentine_bg);

			} else if (bgtone.toString().equals("5")) {

				mp1 = MediaPlayer.create(getApplicationContext(), myUri);
			}
			if (mp1 != null) {
				// Resumes from the position stored by the previous screen rather than from the
				// start.
				mp1.seekTo(retaudlength);
				mp1.setLooping(true);
				mp1.start();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the confirm dialog and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callDialougeBox();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pauses everything like the pause button, then asks whether to quit; "Yes" goes to
	 * MainActivity and "No" resumes.
	 */
	public void callDialougeBox() {

		progress_time -= 1;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Are you sure you want to end the workout?");
		alertbox.setCancelable(false);

		main.cancel();
		timerpaused = true;

		if (mp.isPlaying()) {
			mp.pause();
			soundpaused = true;
		}

		if (mp1 != null) {
			if (mp1.isLooping()) {
				mp1.pause();
				soundpaused1 = true;

			}
		}

		excersice_animation.stop();

		alertbox.setPositiveButton("Yes I give up !",

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {

				// Stops and releases the background track before leaving for the main screen.
				if (mp1 != null) {
					if (mp1.isLooping()) {
						mp1.stop();
						mp1.release();
					}
				}

				main.cancel();

				finish();

				Intent in = new Intent(Lunge.this,
						MainActivity.class);
				startActivity(in);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});

		alertbox.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

					
					// Restarts the background track if it was paused and starts a new timer; the
					// countdown clip is not restarted here, only its flag is cleared.
					public void onClick(DialogInterface arg0, int arg1) {

						if (soundpaused1) {
							mp1.start();

						}
						soundpaused = soundpaused1 = false;
						callMainTimer();
						StartAnimation();

					}

				});

		alertbox.show();

	}

	/**
	 * Posted to the image view's queue so the animation starts on the UI thread after pending
	 * layout work; called on every tick and on each resume.
	 */
	public void StartAnimation() {

		excersice_images.post(new Runnable() {

			@Override
			public void run() {
				excersice_animation.start();
				excersice_animation.setOneShot(false);

			}
		});

	}


	// Leaving the app during the exercise pauses it as the pause button does; the user resumes it on
	// return.
	@Override
	protected void onPause() {
		super.onPause();
		if (!isFinishing() && !timerpaused)
			btn_pause.performClick();
	}

	// The players are let go once the screen closes, whichever way it closes.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
		if (mp1 != null)
			mp1.release();
	}
}
