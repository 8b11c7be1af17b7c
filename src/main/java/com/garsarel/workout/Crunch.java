/*
 * Runs one timed exercise screen for the abdominal crunch: a roughly 30-second countdown drives
 * the on-screen number, a progress bar, a looping two-frame animation and a countdown clip near
 * the end, while an optional looping background track plays throughout. The pause button and the
 * back or home keys stop the timer and sound and open a dialog; resume re-creates the timer from
 * the remaining time, and restart relaunches this screen. When the countdown ends, the bundle
 * built in onCreate is handed to StartingWorkoutTimer and the background track's position is saved
 * in GlobalClassActivity so the next screen can continue it.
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

public class Crunch extends Activity {

	TextView text_main_timer, text_excersice_name;
	ImageButton btn_pause;
	ProgressBar main_timer_progress;
	ImageButton btn_home;
	boolean soundpaused = false;
	boolean timerpaused = false;
	/**
	 * Next value for the progress bar; each tick writes it and then adds one.
	 */
	int progress_time = 1;
	AnimationDrawable excersice_animation;
	/**
	 * Remaining countdown in milliseconds; onTick keeps overwriting it so that a timer re-created
	 * after a pause starts from where the old one stopped.
	 */
	long maintime_start = 31000;
	CountDownTimer main;
	int retaudlength;
	ImageView excersice_images, bg;
	final long maintime_end = 1000;
	Bundle bundle;
	String upnext, state;
	int nextactivity;
	MediaPlayer mp, mp1;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	long timeleft = 0;
	GlobalClassActivity globalVariable;
	int speedofclock = 1250;
	/**
	 * soundtime is the remaining time, in ms, below which the countdown clip starts (under 7
	 * seconds).
	 */
	int twentyseconds = 21000, fifteenseconds = 16000, soundtime = 7000;
	private int height, width;
	DisplayMetrics metrics;
	String font_bold = "fonts/Lato-Bol.ttf", font_reg = "fonts/Lato-Reg.ttf";
	Intent intent;
	/**
	 * Scale used by the logarithmic volume formula in onTick.
	 */
	private static final int MAX_VOLUME = 1000;

	boolean soundpaused1 = false;

	/**
	 * bgtone selects the background track ("1" to "5"); flag must equal "ON" for any background
	 * track to play.
	 */
	String bgtone = "", flag = "";

	Uri myUri;

	String flagdefault;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);

		// Extras for the screen that follows: the rest screen is told what comes next and which
		// step number follows.
		bundle = new Bundle();
		upnext = "Up Next : Step Up onto Chair - 5/12";
		state = "Rest";
		nextactivity = 5;
		bundle.putString("upnext", upnext);
		bundle.putString("state", state);
		bundle.putInt("nextactivity", nextactivity);

		mp = MediaPlayer.create(this, R.raw.ali_54321);
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		globalVariable = (GlobalClassActivity) getApplicationContext();
		// Position in the background track reached by the previous screen, used by bgSounds to
		// seek.
		retaudlength = globalVariable.getaudlength();

		bgtone = pref.getString("bg1", "");
		flag = pref.getString("OnOffsound", "");

		flagdefault = pref.getString("bg11", "");

		editor.commit();

		// Only used when bgtone is "5", to play a track chosen by the user from this address.
		myUri = Uri.parse(flagdefault);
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

		// Sizes the exercise image and background in fixed pixels for each density bucket; other
		// densities keep the layout's sizes.
		switch (metrics.densityDpi) {

		case DisplayMetrics.DENSITY_LOW:
			Log.e("width", width + "");
			Log.e("height", height + "");
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;

			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			Log.e("width", width + "");
			Log.e("height", height + "");
			excersice_images.getLayoutParams().height = 320;
			excersice_images.getLayoutParams().width = 232;

			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;

			break;

		case DisplayMetrics.DENSITY_HIGH:
			Log.e("width", width + "");
			Log.e("height", height + "");
			// Among high-density screens, only a 540x960 display gets the larger size set.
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
			Log.e("width", width + "");
			Log.e("height", height + "");
			excersice_images.getLayoutParams().height = 617;
			excersice_images.getLayoutParams().width = 720;

			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;
			break;

		}

		//Admob Ads Integration
				AdView adView= (AdView) this.findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);

		btn_home = Helper.setImageButtonProperty(btn_home, this.getResources(),
				R.drawable.home_h, R.drawable.home);
		btn_pause = Helper.setImageButtonProperty(btn_pause,
				this.getResources(), R.drawable.pause_h, R.drawable.pause);

		// Two frames of 500 ms each that repeat; StartAnimation starts it and the pause paths stop
		// it.
		excersice_animation = new AnimationDrawable();
		excersice_animation.addFrame(
				this.getResources().getDrawable(R.drawable.crunch_one), 500);
		excersice_animation.addFrame(
				this.getResources().getDrawable(R.drawable.crunch_two), 500);
		excersice_animation.setOneShot(false);
		excersice_images.setBackgroundDrawable(excersice_animation);

		Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);
		Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);
		text_main_timer.setTypeface(boldfont);
		text_excersice_name.setTypeface(regfont);

		text_excersice_name.setText("Abdominal Crunch");
		callMainTimer();

		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				callpausedailougebox();

			}

			private void callpausedailougebox() {

				// Undoes the last tick's increment, because the timer re-created on resume fires
				// onTick at once and would otherwise advance the bar an extra step.
				progress_time--;

				// custom dialog
				final Dialog dialog = new Dialog(Crunch.this);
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

				dialog.setCancelable(false);
				// Pausing cancels the timer and records which players were actually playing, so
				// resume restarts only those.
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

				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(R.color.trans)));

				btn_resume.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Restarts only the sounds that the pause stopped, then builds a fresh
						// timer from maintime_start.
						if (soundpaused)
							mp.start();

						if (soundpaused1)
							mp1.start();

						soundpaused = soundpaused1 = false;
						callMainTimer();
						dialog.dismiss();
						StartAnimation();
					}
				});

				btn_restart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Relaunches this screen with the same extras; the new instance starts
						// again from the full countdown.
						dialog.dismiss();
						finish();
						Intent timerrestart = new Intent(Crunch.this,
								Crunch.class);
						timerrestart.putExtras(bundle);
						startActivity(timerrestart);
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
			public void onClick(View arg0) {
				callDialougeBox();
			}
		});

	}

	private void callMainTimer() {
		timerpaused = false;
		// Ticks every second from the remaining time; the first tick fires immediately, so the
		// display updates as soon as the timer starts.
		main = new CountDownTimer(maintime_start, 1000) {

			public void onTick(long millisUntilFinished) {

				text_main_timer.setText("" + millisUntilFinished / 1000);

				timeleft = millisUntilFinished;
				// Saved so that a pause followed by resume continues from this point.
				maintime_start = millisUntilFinished;

				main_timer_progress.setProgress(progress_time);
				progress_time++;

				StartAnimation();

				// Starts the countdown clip once under 7 seconds remain; the isPlaying check keeps
				// later ticks from restarting it.
				if (timeleft < soundtime && timeleft > 2) {
					if (!mp.isPlaying()) {
						mp.start();
					}

					/* set volume by log */
					float volume = (float) (1 - Math.log(MAX_VOLUME - 999)
							/ Math.log(MAX_VOLUME));
					if (mp != null) {
						mp.setVolume(volume, volume);
					}

					/* for background sound */
					float volume1 = (float) (1 - Math.log(MAX_VOLUME - 550)
							/ Math.log(MAX_VOLUME));
					if (mp1 != null) {
						mp1.setVolume(volume1, volume1);
					}

				}

			}

			// Moves on to the next screen with the prepared extras, then pauses the background
			// track and stores its position for that screen.
			public void onFinish() {
				finish();
				Intent intent = new Intent(Crunch.this, StartingWorkoutTimer.class);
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

	public void bgSounds() {

		// Creates and starts the looping background track only when sound is switched on; for any
		// other bgtone value mp1 stays null, which is why every later use checks it.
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

			// Seeks to the position saved by the previous screen so the music continues rather
			// than restarting.
			if (mp1 != null) {
				mp1.seekTo(retaudlength);
				mp1.setLooping(true);
				mp1.start();
			}
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and asks for confirmation instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callDialougeBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void callDialougeBox() {

		// Same pause steps as the pause dialog, including the progress correction, so "No" can
		// resume cleanly.
		progress_time--;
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

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Giving up stops and releases the background track before returning to
						// MainActivity.
						if (mp1 != null) {
							if (mp1.isLooping()) {
								mp1.stop();
								mp1.release();
							}
						}

						main.cancel();

						finish();
						Intent intent = new Intent(Crunch.this, MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				});
		alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// Resumes the background track if it was paused, then rebuilds the timer from the
				// remaining time.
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

	public void StartAnimation() {
		// Posting to the image view defers the start to its UI thread queue; this is called on
		// every tick and on each resume.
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
