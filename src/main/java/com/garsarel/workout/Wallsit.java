/*
 * Runs the timed wall-sit step of a workout: a countdown from 31000 ms drives the on-screen number
 * and progress bar, then hands off to StartingWorkoutTimer with a bundle describing the rest
 * period and the next exercise. onCreate reads sound settings, starts the optional looping
 * background track, sizes the views for the screen density and starts the timer. Each tick stores
 * the remaining time in maintime_start. The pause button, home button, back key and leaving the
 * app each cancel the timer and pause the players, and resuming builds a fresh timer from the
 * stored remaining time. The countdown clip plays in the last seconds while the background track
 * is turned down.
 */
package com.garsarel.workout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Wallsit extends Activity {
	int nextactivity;
	String upnext;
	String state;
	Bundle bundle;
	TextView text_excersice_name, text_main_timer;
	ImageButton btn_pause, btn_home;
	CountDownTimer main;
	DisplayMetrics metrics;
	private int height;
	private int width;
	/**
	 * mp plays the closing countdown clip; mp1 is the looping background track and stays null when
	 * sound is off or the stored tone is not one of the five known choices.
	 */
	MediaPlayer mp, mp1;
	/**
	 * These flags record which players a dialog paused, so resuming restarts only those and leaves
	 * stopped ones silent.
	 */
	boolean soundpaused = false;
	boolean timerpaused = false;
	ProgressBar main_timer_progress;
	ImageView excersice_images;
	/**
	 * Step shown on the progress bar, advanced once per tick.
	 */
	int progress_time = 1;
	/**
	 * Remaining milliseconds, overwritten on every tick; a resumed timer starts from this value,
	 * so pausing with 12400 ms left gives a new timer of 12400 ms rather than 31000.
	 */
	long maintime_start = 31000;
	final long maintime_end = 1000;
	ImageView bg;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	long timeleft = 0;
	int speedofclock = 1250, soundtime = 7000, retaudlength;
	String font_bold = "fonts/Lato-Bol.ttf", font_reg = "fonts/Lato-Reg.ttf",
			flagdefault;
	boolean soundpaused1 = false;
	String bgtone = "";
	String flag = "";
	Uri myUri;
	GlobalClassActivity globalVariable;
	Intent intent;
	/**
	 * Used as the log base when the tick sets player volumes.
	 */
	private static final int MAX_VOLUME = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);
		// Passed unchanged to the next screen, and also to a restarted wall-sit, telling it to
		// show a rest period and which exercise follows.
		bundle = new Bundle();
		upnext = "Up Next : Pushup - 3/12";
		state = "Rest";
		nextactivity = 3;
		bundle.putString("upnext", upnext);
		bundle.putString("state", state);
		bundle.putInt("nextactivity", nextactivity);

		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		editor = pref.edit();
		globalVariable = (GlobalClassActivity) getApplicationContext();
		// Playback position saved by an earlier screen; bgSounds seeks here so the background
		// track carries on across screens instead of starting over.
		retaudlength = globalVariable.getaudlength();
		bgtone = pref.getString("bg1", "");
		Log.e("bgtone", "" + bgtone);
		flag = pref.getString("OnOffsound", "");
		Log.e("flag", "" + flag);

		flagdefault = pref.getString("bg11", "");
		editor.commit();

		// Only used when the stored tone is "5", where the track comes from this saved address
		// rather than a bundled resource.
		myUri = Uri.parse(flagdefault);
		bgSounds();
		text_main_timer = (TextView) findViewById(R.id.main_timer);
		mp = MediaPlayer.create(this, R.raw.ali_54321);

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
		// Sets fixed pixel sizes for the exercise image and background per density bucket; any
		// density not listed keeps the sizes from the layout.
		switch (metrics.densityDpi) {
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
		case DisplayMetrics.DENSITY_HIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			// On high density, a 540x960 screen gets its own sizes and every other resolution gets
			// the 480x800 set.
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
		// Low density: the image gets 120x60 and the background 240x320.
		case DisplayMetrics.DENSITY_LOW:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;
			break;

		}
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		btn_home = Helper.setImageButtonProperty(btn_home, getResources(),
				R.drawable.home_h, R.drawable.home);
		btn_pause = Helper.setImageButtonProperty(btn_pause, getResources(),
				R.drawable.pause_h, R.drawable.pause);
		excersice_images.setImageResource(R.drawable.wall_squat);
		Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);
		Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);
		text_main_timer.setTypeface(boldfont);
		text_excersice_name.setTypeface(regfont);
		text_excersice_name.setText("Wallsit");

		// The timer starts before the listeners are attached, so main is always set by the time
		// any pause path calls main.cancel().
		callMainTimer();
		btn_pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callpausedailougebox();
			}

			private void callpausedailougebox() {
				// Stepping back one offsets the tick fired as soon as the replacement timer
				// starts, so the bar does not jump ahead after a resume.
				progress_time--;
				final Dialog dialog = new Dialog(Wallsit.this);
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
				// The dialog cannot be dismissed without choosing resume or restart, since either
				// choice is what restarts the timer or leaves the screen.
				dialog.setCancelable(false);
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

				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(R.color.trans)));

				btn_resume.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (soundpaused) {
							mp.start();
						}
						if (soundpaused1) {
							mp1.start();
						}
						// Cleared before the next pause so a later dialog cannot restart a player
						// it did not pause itself.
						soundpaused = soundpaused1 = false;
						callMainTimer();
						dialog.dismiss();
					}
				});
				btn_restart.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Restart closes this screen and opens a new wall-sit with the same
						// bundle; the new one seeks the background track to the last saved
						// position.
						finish();
						Intent intent = new Intent(Wallsit.this, Wallsit.class);
						intent.putExtras(bundle);
						startActivity(intent);
						Wallsit.this.overridePendingTransition(
								R.anim.slide_in_top, R.anim.slide_out_bottom);
						if (mp1 != null) {
							mp1.stop();
						}
					}

				});
				dialog.show();
			}

		});

		btn_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callDialougeBox();
			}

		});

	}

	private void callMainTimer() {
		timerpaused = false;
		// Each call builds a new timer from maintime_start with a one-second interval, because a
		// cancelled CountDownTimer cannot be resumed.
		main = new CountDownTimer(maintime_start, 1000) { // adjust the
															// milliseconds
			@Override
			public void onTick(long millisUntilFinished) {
				text_main_timer.setText("" + millisUntilFinished / 1000);
				timeleft = millisUntilFinished;
				maintime_start = millisUntilFinished;
				main_timer_progress.setProgress(progress_time);
				progress_time++;
				// With soundtime 7000, the clip begins on the first tick under 7 seconds left; the
				// start is skipped while it is already playing, so a clip paused by a dialog picks
				// up again on the next tick.
				if (timeleft < soundtime && timeleft > 2) {
					if (mp.isPlaying() == false) {
						mp.start();
					}
					// MAX_VOLUME - 999 is 1, and log(1) is 0, so log1 is 0 and 1 - log1 gives the
					// countdown clip full volume.
					float log1 = (float) (Math.log(MAX_VOLUME - 999) / Math
							.log(MAX_VOLUME));
					if (mp != null) {
						mp.setVolume(1 - log1, 1 - log1);

					}
					// log(450)/log(1000) is about 0.884, so the background track drops to about
					// 0.116 of full volume while the countdown clip plays.
					float log2 = (float) (Math.log(MAX_VOLUME - 550) / Math
							.log(MAX_VOLUME));
					if (mp1 != null) {
						mp1.setVolume(1 - log2, 1 - log2);

					}

				}

			}

			@Override
			public void onFinish() {
				finish();
				Intent intent = new Intent(Wallsit.this,
						StartingWorkoutTimer.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				// The background position is saved in the application-wide object before leaving
				// so the next screen can continue the track from there.
				if (mp1 != null) {
					mp1.pause();
					int length = mp1.getCurrentPosition();
					globalVariable.setaudlenth(length);
				}
			}
		}.start();
	}

	public void bgSounds() {
		// Sound plays only when the setting is exactly "ON"; an empty or missing setting leaves
		// mp1 null.
		if (flag.toString().equals("ON")) {
			if (bgtone.toString().equals("1")) {
				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.new_year_bg);
			} else if (bgtone.toString().equals("2")) {
				mp1 = MediaPlayer.create(getApplicationContext(), R.raw.normal);
			} else if (bgtone.toString().equals("3")) {
				mp1 = MediaPlayer.create(getApplicationContext(), R.raw.sad);
			} else if (bgtone.toString().equals("4")) {
				mp1 = MediaPlayer.create(getApplicationContext(),
						R.raw.valentine_bg);
			} else if (bgtone.toString().equals("5")) {
				mp1 = MediaPlayer.create(getApplicationContext(), myUri);
			}
			// MediaPlayer.create returns null when it cannot prepare the source, so a bad saved
			// address for tone "5" simply means no background sound.
			if (mp1 != null) {
				mp1.seekTo(retaudlength);
				mp1.setLooping(true);
				mp1.start();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the end-workout dialog instead of closing the screen at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callDialougeBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void callDialougeBox() {
		// Same pause steps as the pause dialog, so cancelling with "No" restarts the timer from
		// the stored time without the bar skipping.
		progress_time--;
		android.app.AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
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

		alertbox.setPositiveButton("Yes I give up !",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Only a looping, non-null background player is stopped and released here
						// before returning to MainActivity.
						if (mp1 != null) {
							if (mp1.isLooping()) {
								mp1.stop();
								mp1.release();
							}
						}
						main.cancel();
						finish();
						Intent intent = new Intent(Wallsit.this,
								MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				});
		alertbox.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Only the background track is restarted directly; the countdown clip, if
						// it was paused, starts again on the next tick inside the final seven
						// seconds.
						if (soundpaused1) {
							mp1.start();
						}
						soundpaused = soundpaused1 = false;
						callMainTimer();
					}
				});

		alertbox.show();
	}

	// Leaving the app during the exercise pauses it as the pause button does; the user resumes it on
	// return.
	@Override
	protected void onPause() {
		super.onPause();
		// The timerpaused check keeps a second pause dialog from opening when a dialog is already
		// up.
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
