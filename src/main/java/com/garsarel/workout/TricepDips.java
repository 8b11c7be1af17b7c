/*
 * Runs one timed exercise screen of a workout: a two-frame looping animation plays while a
 * 30-second CountDownTimer ticks, and when it runs out the screen hands over to
 * StartingWorkoutTimer with a bundle naming the rest state and the next exercise. Optional
 * background music, picked from shared preferences, resumes at a position kept in the application
 * object and saves its position back when the countdown ends. The pause button, the home button,
 * the Back key and leaving the app all cancel the timer, pause both players and stop the
 * animation. Resuming builds a fresh timer from the remaining time that each tick stores, and the
 * soundpaused, soundpaused1 and timerpaused flags record what has to be restarted.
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

public class TricepDips extends Activity {
	/**
	 * Used only in the volume formula, as the base of the logarithmic scale.
	 */
	private static final int MAX_VOLUME = 1000;
	ImageButton btn_pause;
	ImageButton btn_home;
	ImageView excersice_images;
	TextView text_main_timer;
	TextView text_excersice_name;
	ProgressBar main_timer_progress;
	AnimationDrawable excersice_animation;
	Bundle bundle;
	String upnext;
	String state;
	int nextactivity, retaudlength, tenseconds;
	boolean soundpaused = false;
	boolean timerpaused = false;
	MediaPlayer mp, mp1;
	Intent intent;
	int progress_time = 1;
	CountDownTimer main;
	/**
	 * Milliseconds left on the countdown; each tick overwrites it, so a timer rebuilt after a
	 * pause carries on from there.
	 */
	long maintime_start = 31000;
	/**
	 * Tick interval of the countdown, one second.
	 */
	final long maintime_end = 1000;
	long timeleft = 0;
	int speedofclock = 1250;
	int twentyseconds = 21000;
	int fifteenseconds = 16000;
	int soundtime = 7000;
	DisplayMetrics metrics;
	private int width, height;
	GlobalClassActivity globalVariable;
	ImageView bg;
	Uri myUri;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String font_bold = "fonts/Lato-Bol.ttf";
	String font_reg = "fonts/Lato-Reg.ttf";
	boolean soundpaused1 = false;
	String bgtone = "";
	String flag = "";
	String flagdefault;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);
		bundle = new Bundle();

		upnext = "Up Next : Plank - 8/12";
		state = "Rest";
		// Passed on in the bundle to the rest screen, along with the two strings above.
		nextactivity = 8;

		bundle.putString("upnext", upnext);
		bundle.putString("state", state);
		bundle.putInt("nextactivity", nextactivity);

		mp = MediaPlayer.create(this, R.raw.ali_54321);

		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		globalVariable = (GlobalClassActivity) getApplicationContext();
		// Playback position of the background music where the previous screen left it, used as the
		// seek target in bgSounds.
		retaudlength = globalVariable.getaudlength();

		bgtone = pref.getString("bg1", "");
		flag = pref.getString("OnOffsound", "");
		flagdefault = pref.getString("bg11", "");

		editor.commit();
		// Used only when the chosen tone is "5", the user-picked sound.
		myUri = Uri.parse(flagdefault);
		bgSounds();

		// initialize variables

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
		// Fixed pixel sizes are set per screen density; densities with no case here keep the sizes
		// from the layout.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			// On high density only an exact 540x960 screen gets the larger sizes; every other
			// high-density screen gets the 480x800 set.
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
		case DisplayMetrics.DENSITY_XHIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 617;
			excersice_images.getLayoutParams().width = 720;
			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;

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
			// The image gets 120x60 and the background the 240x320 of a low-density screen.
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;
		}

		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		btn_home = Helper.setImageButtonProperty(btn_home, getResources(),
				R.drawable.home_h, R.drawable.home);
		btn_pause = Helper.setImageButtonProperty(btn_pause, getResources(),
				R.drawable.pause_h, R.drawable.pause);

		excersice_animation = new AnimationDrawable();
		excersice_animation.addFrame(getResources().getDrawable(
				R.drawable.triceps_one), 500);
		excersice_animation.addFrame(getResources().getDrawable(
				R.drawable.triceps_two), 500);
		excersice_animation.setOneShot(false);
		excersice_images.setBackgroundDrawable(excersice_animation);

		Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);
		Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);
		text_main_timer.setTypeface(boldfont);
		text_excersice_name.setTypeface(regfont);

		text_excersice_name.setText("Triceps Dip on Chair");
		// The countdown starts as soon as the screen is built, before any button listener is
		// attached.
		callMainTimer();

		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callpausedailougebox();

			}

			private void callpausedailougebox() {
				// Starting a timer delivers a tick straight away, so the step is taken back here
				// to keep the progress bar from advancing twice for the same second after resume.
				progress_time--;
				final Dialog dialog = new Dialog(TricepDips.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdailougbox);

				ImageButton btn_resume = (ImageButton) dialog
						.findViewById(R.id.btn_resume);
				ImageButton btn_restart = (ImageButton) dialog
						.findViewById(R.id.btn_restart);

				btn_resume = Helper.setImageButtonProperty(btn_resume,
						getResources(), R.drawable.resume_h, R.drawable.resume);

				btn_restart = Helper.setImageButtonProperty(btn_restart,
						getResources(), R.drawable.restart_h,
						R.drawable.restart);
				// The timer is cancelled below and only the two dialog buttons start anything
				// again, so the dialog cannot be dismissed any other way.
				dialog.setCancelable(false);

				main.cancel();
				timerpaused = true;

				if (mp.isPlaying()) {
					mp.pause();
					soundpaused = true;
				}

				if (mp1 != null) {
					// bgSounds turns looping on for every player it creates, so this check is true
					// whenever background music was set up.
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

						if (soundpaused) {
							mp.start();
						}
						if (soundpaused1) {
							mp1.start();
						}
						// Both flags are cleared so a later pause records afresh which players
						// were actually playing.
						soundpaused = soundpaused1 = false;
						callMainTimer();

						dialog.dismiss();
						StartAnimation();

					}
				});
				btn_restart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
						finish();
						// Restart closes this screen and opens a new instance of it, which
						// rebuilds the timer at 30 seconds and creates its own music player.
						Intent intent = new Intent(TricepDips.this,
								TricepDips.class);
						intent.putExtras(bundle);
						startActivity(intent);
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

	/* Main Timer Counter Start */
	private void callMainTimer() {
		timerpaused = false;
		// Each call creates a new timer from maintime_start; callers cancel the old one first so
		// that two timers never tick together.
		main = new CountDownTimer(maintime_start, maintime_end) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds are shown by integer division: with 31000 ms the first tick at
				// about 30999 ms shows "30".
				text_main_timer.setText("" + (millisUntilFinished / 1000));
				timeleft = millisUntilFinished;
				maintime_start = millisUntilFinished;
				main_timer_progress.setProgress(progress_time);
				progress_time++;
				StartAnimation();
				// The countdown clip starts once fewer than 7000 ms remain, for example at a tick
				// of 6998 ms, which shows "6".
				if (timeleft < soundtime && timeleft > 2) {
					if (!(mp.isPlaying()))
						mp.start();
					// With MAX_VOLUME at 1000 this is log(1), which is 0, so the countdown clip
					// gets full volume.
					final float volume = (float) (1 - (Math
							.log(MAX_VOLUME - 999) / Math
							.log(MAX_VOLUME)));
					if (mp != null)
						mp.setVolume(volume, volume);

					// This works out to 1 - log(450)/log(1000), about 0.12, so the background
					// music is turned down while the countdown clip plays.
					final float volume1 = (float) (1 - (Math
							.log(MAX_VOLUME - 550) / Math
							.log(MAX_VOLUME)));
					if (mp1 != null)
						mp1.setVolume(volume1, volume1);

				}
			}

			@Override
			public void onFinish() {
				// The music is paused rather than released, and its position is stored so the next
				// screen can seek to it; onDestroy releases the player.
				finish();

				Intent intent = new Intent(TricepDips.this,
						StartingWorkoutTimer.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				if (mp1 != null) {
					mp1.pause();
					int length = mp1.getCurrentPosition();
					globalVariable.setaudlenth(length);
				}
			}
		}.start();
	}

	/* Main timer counter end */

	public void bgSounds() {
		// With sound off, or with a tone value outside "1" to "5", mp1 stays null and every later
		// use of it is skipped.
		if (flag.toString().equals("ON")) {

			if (bgtone.toString().equals("1")) {
				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.new_year_bg);
			} else if (bgtone.toString().equals("2")) {
				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.normal);
			} else if (bgtone.toString().equals("3")) {
				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.sad);
			} else if (bgtone.toString().equals("4")) {
				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.valentine_bg);
			} else if (bgtone.toString().equals("5")) {
				mp1 = MediaPlayer.create(getApplicationContext(), myUri);
			}
			
			// MediaPlayer.create returns null when it fails, for example on a Uri that cannot be
			// played, so playback starts only when a player exists.
			if (mp1 != null) {
				mp1.seekTo(retaudlength);
				mp1.setLooping(true);
				mp1.start();
			}
		}
	}

	/* Back press When this activity started */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the confirm dialog and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callDialougeBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void callDialougeBox() { // YES/NO
		// Taken back for the same reason as in the pause dialog: choosing "No" starts a new timer
		// whose first tick comes straight away.
		progress_time--;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(
				TricepDips.this);
		alertbox.setTitle("Are you sure you want to end the workout?");
		alertbox.setCancelable(false);
		// The dialog is shown while the countdown is halted, so the screen cannot move on to the
		// rest screen during the question.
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
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The looping player is released here, when leaving the workout; after
						// release it must not be started again.
						if (mp1 != null) {
							if (mp1.isLooping()) {
								mp1.stop();
								mp1.release();
							}
						}
						// Cancelled again here before the screen closes and MainActivity opens.
						main.cancel();
						finish();
						Intent intent = new Intent(TricepDips.this,
								MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);

					}
				});

		alertbox.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// This branch resumes only the background music, then builds a new timer
						// from the stored remaining time.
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

	// trigger animation on the exercise image
	public void StartAnimation() {
		// Posting to the image view runs the start on the UI thread after the view is ready; it is
		// called on every tick and on resume, so the animation comes back whenever the timer runs.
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
		// The timerpaused check keeps a second pause dialog from opening when a dialog has already
		// paused the timer, and isFinishing skips the screens that are closing on purpose.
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
