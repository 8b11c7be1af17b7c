/*
 * Runs one timed pushup exercise screen: a countdown of about 30 seconds drives a looping
 * two-frame animation, a progress bar, a spoken countdown near the end and optional looping
 * background music. The CountDownTimer in callMainTimer is the heart of the flow; the pause
 * dialog, the quit dialog and onPause all cancel it and mark timerpaused, and resuming builds a
 * fresh timer from the remaining time saved in maintime_start. When the countdown ends, the screen
 * hands its bundle to StartingWorkoutTimer and stores the music position in the application object
 * so the next screen can continue the same track.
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

public class Pushup extends Activity {
	ImageButton btn_pause, btn_home;
	TextView text_main_timer, text_excersice_name;
	ProgressBar main_timer_progress;
	/**
	 * Progress bar value; onTick sets it and then adds one, so it counts elapsed ticks rather than
	 * milliseconds.
	 */
	int progress_time = 1;
	/**
	 * maintime_start is both the first countdown length and the resume point, since onTick
	 * overwrites it with the time still left.
	 */
	long maintime_start = 31000, timeleft=0;

	final long maintime_end = 1000;
	ImageView excersice_images, bg;
	AnimationDrawable excersice_animation;
	CountDownTimer main;
	Intent intent;
	Bundle bundle;
	int speedofclock = 1250, twentyseconds = 21000, fifteenseconds = 16000,
			soundtime = 7000, nextactivity;
	private final static int MAX_VOLUME = 1000;
	String font_bold = "fonts/Lato-Bol.ttf", font_reg = "fonts/Lato-Reg.ttf",
			upnext, state;
	MediaPlayer mp, mp1;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * These flags record which players the pause actually stopped, so resuming restarts only those
	 * players.
	 */
	boolean soundpaused = false, soundpaused1 = false;
	boolean timerpaused = false;
	String bgtone = "", flag = "";
	int retaudlength;
	GlobalClassActivity globalVariable;
	Uri myUri;
	String flagdefault;
	DisplayMetrics metrics;
	private int height, width;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);
		// The bundle tells the next screen what comes after it; it is built before any timer
		// starts because both onFinish and restart pass it on.
		bundle = new Bundle();
		upnext = "Up Next : Abdominal Crunch - 4/12";
		state = "Rest";
		nextactivity = 4;
		bundle.putString("upnext", upnext);
		bundle.putString("state", state);
		bundle.putInt("nextactivity", nextactivity);
		mp = MediaPlayer.create(Pushup.this, R.raw.ali_54321);
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		editor = pref.edit();
		globalVariable = (GlobalClassActivity) getApplicationContext();
		// Saved playback position of the background music from the previous screen; bgSounds seeks
		// to it.
		retaudlength = globalVariable.getaudlength();
		bgtone = pref.getString("bg1", "");
		Log.e("bgtone", bgtone + "");
		flag = pref.getString("OnOffsound", "");
		Log.e("flag", flag + "");
		flagdefault=pref.getString("bg11","");
		editor.commit();
		// Only used when the chosen tone is "5", the user-picked sound.
		myUri=Uri.parse(flagdefault);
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

		// Each density case sets fixed pixel sizes for the exercise image and background; for
		// example, hdpi at exactly 540x960 gets a 540x463 image, and other hdpi screens get
		// 480x385. Densities not listed keep the sizes from the layout.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM: // mdpi
		{

			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 320;
			excersice_images.getLayoutParams().width = 232;
			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;

		}
			break;
		case DisplayMetrics.DENSITY_HIGH: // hdpi
		{
			Log.e("width", "" + width);
			Log.e("height", "" + height);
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

		}
			break;
		case DisplayMetrics.DENSITY_XHIGH: // xhdpi
		{

			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 617;
			excersice_images.getLayoutParams().width = 720;
			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;

		}

			break;

		case DisplayMetrics.DENSITY_LOW: // ldpi
		{

			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;

			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;

		}

			break;

		}

		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest=new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		

		btn_home = Helper.setImageButtonProperty(btn_home, getResources(),
				R.drawable.home_h, R.drawable.home);
		btn_pause = Helper.setImageButtonProperty(btn_pause, getResources(),
				R.drawable.pause_h, R.drawable.pause);

		// The two frames alternate every 500 ms, so one full pushup cycle takes one second,
		// matching the one-second timer tick.
		excersice_animation = new AnimationDrawable();
		excersice_animation.addFrame(getResources().getDrawable(
				R.drawable.pushups_one), 500);
		excersice_animation.addFrame(getResources().getDrawable(
				R.drawable.pushups_two), 500);
		excersice_animation.setOneShot(false);

		excersice_images.setBackgroundDrawable(excersice_animation);
		
		Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);
		Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);
		text_main_timer.setTypeface(boldfont);
		text_excersice_name.setTypeface(regfont);
		text_excersice_name.setText("Pushup");
		// The timer starts here, so views, fonts and the animation must already be set up before
		// the first tick uses them.
		callMainTimer();
		
		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callpausedailougebox();
			}

			private void callpausedailougebox() {
				// Each tick sets the bar and then adds one, and the new timer built on resume
				// ticks at once; stepping back one keeps that first resumed tick from moving the
				// bar ahead a second time.
				progress_time--;
				final Dialog dialog = new Dialog(Pushup.this);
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
				// The timer cannot be paused, so it is cancelled and later rebuilt from
				// maintime_start.
				main.cancel();
				timerpaused = true;
				if (mp.isPlaying()) {
					mp.pause();
					soundpaused = true;
				}
				// isLooping is used as the test for whether background music exists, since
				// bgSounds sets looping on every player it starts.
				if (mp1!=null && mp1.isLooping()) {
					mp1.pause();
					soundpaused1 = true;
				}
				excersice_animation.stop();
				// The dialog window is given the app's transparent colour as its background.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));
				
				btn_resume.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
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
				btn_restart.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						finish();
						// Restart relaunches this same screen with the same bundle, so the
						// countdown starts again from its full length.
						Intent intent = new Intent(Pushup.this, Pushup.class);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_top,
								R.anim.slide_out_bottom);
						if (mp1!=null) {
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
	 * Clears timerpaused first, so onPause knows a pause dialog is no longer open.
	 */
	private void callMainTimer() {
		timerpaused = false;
		// With a 1000 ms interval, the first tick comes almost at once with just under 31000 ms
		// left, so the display starts at 30.
		main = new CountDownTimer(maintime_start, maintime_end) {

			@SuppressWarnings("deprecation")
			@Override
			public void onTick(long millisUntilFinished) {
				text_main_timer.setText("" + (millisUntilFinished / 1000));
				timeleft=millisUntilFinished;
				// Saving the remaining time lets a resumed timer continue from here instead of
				// from 31 seconds.
				maintime_start=millisUntilFinished;
				main_timer_progress.setProgress(progress_time);
				progress_time++;
				// Called on every tick so the animation restarts after a pause stopped it.
				StartAnimation();
				
				// countdown voice and quieter background music for the last seconds
				if (timeleft<soundtime && timeleft>2) {
					
					if (!mp.isPlaying()) {
						mp.start();
					}

					// MAX_VOLUME - 999 is 1 and log(1) is 0, so the countdown voice plays at
					// volume 1.0, full.
					final float volume = (float) (1 - (Math.log(MAX_VOLUME - 999)/Math.log(MAX_VOLUME)));
					if (mp!=null) {
						mp.setVolume(volume, volume);
					}
					// 1 - log(450)/log(1000) is about 1 - 0.884, so the music drops to roughly
					// 0.12 under the voice.
					final float volume1 = (float) (1 - (Math.log(MAX_VOLUME - 550)/Math.log(MAX_VOLUME)));
					if (mp1!=null) {
						mp1.setVolume(volume1, volume1);
					}
				}
				
			}

			@Override
			public void onFinish() {
				// The music is paused and its position stored after the switch so
				// StartingWorkoutTimer can resume it via the application object.
				finish();
				Intent intent = new Intent(Pushup.this, StartingWorkoutTimer.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				if (mp1!=null) {
					mp1.pause();
					int length=mp1.getCurrentPosition();
					globalVariable.setaudlenth(length);
				}
			}
		}.start();
	}
	public void bgSounds(){
		// Music plays only when the sound setting is "ON" and the tone is one of "1" to "5";
		// otherwise mp1 stays null, which every later use checks.
		if (flag.toString().equals("ON")) {
			if (bgtone.toString().equals("1")) {
				mp1 = MediaPlayer.create(getApplicationContext(), R.raw.new_year_bg);
			} else if (bgtone.toString().equals("2")) {
				mp1 = MediaPlayer.create(getApplicationContext(), R.raw.normal);
			} else if (bgtone.toString().equals("3")) {
				mp1 = MediaPlayer.create(getApplicationContext(), R.raw.sad);
			} else if (bgtone.toString().equals("4")) {
				mp1 = MediaPlayer.create(getApplicationContext(), R.raw.valentine_bg);
			}else if (bgtone.toString().equals("5")) {
				mp1 = MediaPlayer.create(getApplicationContext(), myUri);
			}
			// MediaPlayer.create returns null when the player cannot be made, for example when the
			// user-picked URI is not readable.
			if (mp1 != null) {
				mp1.seekTo(retaudlength);
				mp1.setLooping(true);
				mp1.start();
			}
		}
	}

	/**
	 * Back opens the same quit dialog as the home button instead of leaving the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			callDialougeBox();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void callDialougeBox() {
		// Steps progress back for the same reason as the pause dialog, since "No" resumes with a
		// fresh timer.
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
		if (mp1!=null && mp1.isLooping()) {
			mp1.pause();
			soundpaused1 = true;
		}

		excersice_animation.stop();

		alertbox.setPositiveButton("Yes I give up !",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The music is stopped and released only if it was created, which the
						// looping flag shows.
						if (mp1 != null && mp1.isLooping()) {
							mp1.stop();
							mp1.release();
						}
						main.cancel();
						finish();
						// Quitting goes straight to MainActivity, so the bundle for the next
						// exercise is not passed on.
						Intent intent = new Intent(Pushup.this, MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}

				});
		alertbox.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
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
	public void StartAnimation (){

		// Posting to the view's queue runs start() after the current pass, once the view is
		// attached, because starting an AnimationDrawable too early in onCreate may not animate.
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
		// timerpaused is true while either dialog is open, so this avoids stacking a second
		// dialog; isFinishing skips it when the screen is closing anyway.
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
