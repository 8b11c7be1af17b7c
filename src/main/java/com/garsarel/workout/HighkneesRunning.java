/*
 * Runs one timed exercise screen: a 30-second countdown with a looping two-frame picture, a spoken
 * countdown clip in the last seconds, and an optional looping background track picked from
 * preferences. onCreate reads the preferences and the stored background-track position, sizes the
 * images for the screen density, then starts the countdown through callMainTimer. The pause
 * button, the home button and the Back key all cancel the timer, pause the players and stop the
 * animation. Resuming calls callMainTimer again, which carries on from maintime_start. When the
 * countdown ends, the screen opens StartingWorkoutTimer with a bundle describing the rest step and
 * saves the background track position in the application object.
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

public class HighkneesRunning extends Activity {

	/**
	 * Used as the log base for volumes, 1 - log(v)/log(1000): v = 1 gives 1.0 and v = 450 gives
	 * about 1 - 2.653/3 ≈ 0.116.
	 */
	private static final int MAX_VOLUME = 1000;
	ImageView bg;
	DisplayMetrics metrics;
	private int height;
	private int width;
	/**
	 * Progress bar value, set on each tick and then incremented; the pause and quit paths take one
	 * off it to offset the extra tick a restarted CountDownTimer issues straight away.
	 */
	int progress_time = 1;
	String state;
	TextView text_main_timer, text_excersice_name;
	ImageButton btn_pause, btn_home;
	ImageView excersice_images;
	/**
	 * maintime_start is the remaining time in ms. A new timer starts from whatever is left, so
	 * pause and resume carry on from the last tick. 31000 with 1000 ms ticks first shows "30",
	 * then counts down.
	 */
	long maintime_start = 31000, maintime_end = 1000, timeleft = 0;
	/**
	 * soundtime is the remaining time in ms below which each tick starts the countdown clip and
	 * lowers the background track.
	 */
	int speedofclock = 1250, twentyseconds = 21000, fifteenseconds = 16000, soundtime = 7000;
	/**
	 * Background-track position in ms, read from the application object and passed to seekTo in
	 * bgSounds.
	 */
	int retaudlength;
	String upnext;
	int nextactivity;
	CountDownTimer main;
	Bundle bundle;
	AnimationDrawable excersice_animation;
	ProgressBar main_timer_progress;
	MediaPlayer mp, mp1;
	String font_bold = "fonts/Lato-Bol.ttf";
	String font_reg = "fonts/Lato-Reg.ttf";
	/**
	 * soundpaused and soundpaused1 record which player a pause actually stopped, so resuming
	 * restarts only those; timerpaused tells onPause that a dialog already holds the workout.
	 */
	boolean soundpaused = false;
	boolean timerpaused = false;
	boolean soundpaused1 = false;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	int tenseconds;
	/**
	 * flag must be "ON" for any background track; bgtone "1" to "5" picks it, and "5" plays the
	 * URI stored in flagdefault.
	 */
	String bgtone = "", flag = "", flagdefault;
	GlobalClassActivity globalVariable;
	Uri myUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);

		// The bundle describes the rest step that follows and is handed on both when the countdown
		// finishes and when the screen is restarted.
		bundle = new Bundle();

		upnext = "Up Next : Lunge - 10/12";
		state = "Rest";

		nextactivity = 10;

		bundle.putString("upnext", upnext);
		bundle.putString("state", state);
		bundle.putInt("nextactivity", nextactivity);

		// The countdown clip is created once and reused on every pass under soundtime; onDestroy
		// releases it.
		mp = MediaPlayer.create(HighkneesRunning.this, R.raw.ali_54321);

		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		editor = pref.edit();
		bgtone = pref.getString("bg1", "");
		flag = pref.getString("OnOffsound", "");
		flagdefault = pref.getString("bg11", "");

		editor.commit();

		// The cast requires the application class to be GlobalClassActivity, or it throws
		// ClassCastException.
		globalVariable = (GlobalClassActivity) getApplicationContext();
		retaudlength = globalVariable.getaudlength();

		// myUri must be set before bgSounds runs, because track "5" is created from it.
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

		// Fixed pixel sizes per density. High density picks 540x960 only for that exact screen
		// size and 480x800 for every other size, while other densities keep the sizes from the
		// layout.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			Log.e("width", width + "");
			Log.e("height", height + "");
			excersice_images.getLayoutParams().height = 617;
			excersice_images.getLayoutParams().width = 720;
			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.e("width", width + "");
			Log.e("height", height + "");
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
			Log.e("width", width + "");
			Log.e("height", height + "");
			excersice_images.getLayoutParams().height = 320;
			excersice_images.getLayoutParams().width = 232;
			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;
			break;
		case DisplayMetrics.DENSITY_LOW:
			Log.e("width", width + "");
			Log.e("height", height + "");
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;
			break;

		default:
		}

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Initiate a generic request to load it with an ad
		adView.loadAd(adRequest);

		btn_home = Helper.setImageButtonProperty(btn_home, getResources(),
				R.drawable.home_h, R.drawable.home);

		btn_pause = Helper.setImageButtonProperty(btn_pause, getResources(),
				R.drawable.pause_h, R.drawable.pause);

		// Two frames of 500 ms each, looping. StartAnimation starts it on every tick.
		excersice_animation = new AnimationDrawable();
		excersice_animation.addFrame(
				getResources().getDrawable(R.drawable.highknees_one), 500);
		excersice_animation.addFrame(
				getResources().getDrawable(R.drawable.highknees_two), 500);
		excersice_animation.setOneShot(false);

		excersice_images.setBackgroundDrawable(excersice_animation);

		Typeface boldfont = Typeface
				.createFromAsset(getAssets(), font_bold);
		Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);

		text_main_timer.setTypeface(boldfont);

		text_excersice_name.setTypeface(regfont);
		text_excersice_name.setText("Highknees Running");

		callMainTimer();
		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callpausedailougebox();
			}
			
			private void callpausedailougebox() {
				// The pause dialog cannot be cancelled, so the workout continues only through
				// resume or restart.
				progress_time-- ;
				
				final Dialog dialog = new Dialog(HighkneesRunning.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdailougbox);


				ImageButton btn_resume = (ImageButton) dialog
						.findViewById(R.id.btn_resume);
				ImageButton btn_restart = (ImageButton) dialog
						.findViewById(R.id.btn_restart);

				btn_resume = Helper.setImageButtonProperty(btn_resume, getResources(), R.drawable.resume_h,
						R.drawable.resume);
				
				btn_restart = Helper.setImageButtonProperty(btn_restart, getResources(), R.drawable.restart_h,
						R.drawable.restart);

				dialog.setCancelable(false);
				//cancel the current counter
				main.cancel();
				timerpaused = true;
				// pause the players
				if (mp.isPlaying()) {
					mp.pause();
					soundpaused = true;
				}

				if (mp1 != null) {
					// isLooping is true for any track bgSounds started, so this check means that a
					// background track exists.
					if (mp1.isLooping()) {
						mp1.pause();
						soundpaused1 = true;
					}
				}

				excersice_animation.stop();
				// transparent dialog background
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(R.color.trans)));

				// resume button clicked
				btn_resume.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Order on resume: players first, then a new timer from the saved
						// maintime_start, then the animation.
						if (soundpaused) {
							mp.start();
						}
						
						if (soundpaused1) {
							mp1.start();
						}
						
						soundpaused = soundpaused1 = false;
						callMainTimer();
						dialog.dismiss();
						
						//start animation
						StartAnimation();
					}
				});
				
				// restart button clicked
				btn_restart.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Restart finishes this screen and opens a fresh one with the same bundle.
						// The new instance starts again from 31000 ms and reads the stored track
						// position, which this path does not update.
						dialog.dismiss();
						finish();

						Intent intent = new Intent(HighkneesRunning.this,
								HighkneesRunning.class);
						//passing the bundle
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
		

		// home button clicked
		btn_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				callDialougeBox();
			}
		});

	}

	/**
	 * Builds a new timer from whatever maintime_start holds. Callers cancel the previous timer
	 * first, so only one ticks at a time.
	 */
	private void callMainTimer() {
		timerpaused = false;
		main = new CountDownTimer(maintime_start, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				// Integer division, so 6999 ms shows "6".
				text_main_timer.setText("" + millisUntilFinished / 1000);
				timeleft = millisUntilFinished;

				maintime_start = millisUntilFinished;

				main_timer_progress.setProgress(progress_time);
				progress_time++;

				//start animation called
				StartAnimation();
				
				// Checked on every tick, so the clip starts on the first tick under 7000 ms, and
				// after a resume it starts again if it is not playing.
				if (timeleft < soundtime) {

					if (mp.isPlaying() == false) {
						mp.start();
					}

					// log(1) = 0, so the countdown clip plays at full volume 1.0, while the
					// background track drops to about 0.116.
					float volume1 = (float) (1.0 - Math.log(1.0)
							/ Math.log(MAX_VOLUME));
					if (mp != null) {

						mp.setVolume(volume1, volume1);
					}

					float volume2 = (float) (1.0 - Math.log(450.0)
							/ Math.log(MAX_VOLUME));
					if (mp1 != null) {
						mp1.setVolume(volume2, volume2);
					}
				}
			}

			@Override
			public void onFinish() {
				// The background track is paused, not released, and its position is saved through
				// setaudlenth, the same value this screen's onCreate reads with getaudlength.
				finish();

				Intent intent = new Intent(HighkneesRunning.this,
						StartingWorkoutTimer.class);

				// passing the bundle
				intent.putExtras(bundle);
				startActivity(intent);

				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

				if (mp1 != null) {

					mp1.pause();
					int audio_length = mp1.getCurrentPosition();

					globalVariable.setaudlenth(audio_length);
				}
			}
		}.start();
	}

	
	/**
	 * Any bgtone outside "1" to "5", including the empty default, leaves mp1 null, as does a
	 * failed MediaPlayer.create; every later use of mp1 checks for null.
	 */
	public void bgSounds() {

		if (flag.toString().equals("ON")) {
			if (bgtone.toString().equals("1")) {
				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.new_year_bg);
			} else if (bgtone.toString().equals("2")) {
				mp1 = MediaPlayer
						.create(getApplicationContext(), R.raw.normal);
			} else if (bgtone.toString().equals("3")) {
				mp1 = MediaPlayer.create(getApplicationContext(), R.raw.sad);
			} else if (bgtone.toString().equals("4")) {
				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.valentine_bg);
			} else if (bgtone.toString().equals("5")) {
				mp1 = MediaPlayer.create(getApplicationContext(), myUri);

			}
			if (mp1 != null) {
				mp1.seekTo(retaudlength);
				mp1.setLooping(true);
				mp1.start();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default handling does not finish the screen; the
		// quit dialog decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callDialougeBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void callDialougeBox() {
		
		// Runs the same pause steps as the pause dialog, which also sets timerpaused so that
		// onPause does not open a second dialog over this one.
		progress_time-- ;
		

		AlertDialog.Builder alertbox = new AlertDialog.Builder(
				HighkneesRunning.this);
		alertbox.setTitle("Are you sure you want to end the workout?");
		alertbox.setCancelable(false);

	//cancel the current counter
		main.cancel();
		timerpaused = true;
		// pause the players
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
						// The background player is released here on giving up. On the other exits
						// it is paused or stopped, and its position is kept, until onDestroy.
						if (mp1 != null) {
							if (mp1.isLooping()) {
								mp1.stop();
								mp1.release();
							}
						}

						main.cancel();

						finish();
						Intent intent = new Intent(HighkneesRunning.this,
								MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);

					}
				});

		alertbox.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					// Only the background track is restarted here. If the time left is under
					// soundtime, the next tick's isPlaying check starts the countdown clip again.
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						//continue workout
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
	 * Posted to the view's queue so the start runs on the UI thread. AnimationDrawable.start has
	 * no effect while the animation is already running, so calling it each tick is harmless.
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
		// isFinishing skips the pause during the screen's own exits, and timerpaused skips it
		// while a dialog is already showing.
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
