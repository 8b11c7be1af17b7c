/*
 * Runs a rest countdown before an exercise, using the extras "state", "upnext" and "nextactivity"
 * from the launching intent. The timer ticks once a second and keeps the remaining time in
 * maintime_start, so each pause can cancel it and callMainTimer can later build a new one that
 * carries on from there. At the start an announcement clip picked by nextactivity plays, and a
 * countdown clip starts once less than seven seconds remain. On finish the screen closes and opens
 * the exercise screen matching nextactivity. The pause button, the home button and the back key
 * all cancel the timer and pause whichever clips are playing before showing a dialog; the resume
 * choices restart only the clips flagged as paused.
 */
package com.garsarel.workout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class StartingWorkoutTimer extends Activity {

	/**
	 * Replaced by a new instance on every call to callMainTimer; both dialogs cancel whichever
	 * instance is current.
	 */
	CountDownTimer main;
	int nextactivity;
	/**
	 * Starts at 11000 ms but is overwritten on every tick with the remaining time, so a timer
	 * rebuilt after a pause runs only for what was left; pausing at a tick reporting 6400 ms gives
	 * a new 6400 ms timer.
	 */
	long maintime_start = 11000;
	final long maintime_end = 1000;
	int speedofclock = 390;
	private InterstitialAd interstitial;
	String upnext;
	TextView text_rest_timer, text_rest_font, footer_text;
	long timeleft = 0;
	/**
	 * Threshold in milliseconds below which each tick starts the countdown clip.
	 */
	int soundtime = 7000;
	int upnext_soundtime = 9000;
	String font_bold = "fonts/Lato-Bol.ttf";
	String font_reg = "fonts/Lato-Reg.ttf";
	Bundle bundle;
	String state;
	MediaPlayer mp, nextsound;

	/**
	 * These flags record which clips a dialog paused, so resuming restarts only those; timerpaused
	 * also stops onPause from opening a second pause dialog over one already shown.
	 */
	boolean soundpaused = false;
	boolean timerpaused = false;
	boolean nextsoundpaused = false;

	/**
	 * Set as the bar's progress and then incremented on each tick. Each dialog steps it back by
	 * one so the replacement timer's immediate first tick repeats the last value: after ticks
	 * showing 1 to 5 it is 6, the pause makes it 5, and the resumed timer shows 5 again.
	 */
	int progress_time = 1;

	ImageView bg;

	Intent intent;

	ProgressBar main_timer_progress;

	AdView adView;
	AdView banner_bottom;

	ImageButton btn_pause;
	ImageButton btn_home;

	DisplayMetrics metrics;

	private int width;
	private int height;

	/**
	 * Used by banner(); onCreate builds its own local request for the two loads it makes.
	 */
	AdRequest adRequest = new AdRequest.Builder().addTestDevice(
			AdRequest.DEVICE_ID_EMULATOR).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rest);

		// admob implentation
		adView = (AdView) this.findViewById(R.id.adView);
		 AdRequest adRequest = new 
			AdRequest.Builder()
			.build();
				adView.loadAd(adRequest);
		// Must run before the next line, because banner() is what creates the interstitial that
		// line loads.
		banner();
		interstitial.loadAd(adRequest);
		adView.setVisibility(View.GONE);
		// end of admob implentation

		mp = MediaPlayer.create(StartingWorkoutTimer.this, R.raw.ali_54321go);
		// The extras must be present, since getString and getInt are called on the bundle
		// directly; the restart button reuses this same bundle.
		bundle = getIntent().getExtras();
		upnext = bundle.getString("upnext");
		state = bundle.getString("state");
		nextactivity = bundle.getInt("nextactivity");// 1 is jumping jacks, 2
														// Is wall sits , 3 is
														// pushups

		bg = (ImageView) findViewById(R.id.img_rest);
		// The switch below sizes the background image in pixels by screen density; densities it
		// does not list keep the size set in the layout.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;
		switch (metrics.densityDpi) {

		case DisplayMetrics.DENSITY_HIGH:

			Log.e("width", "" + width);
			Log.e("height", "" + height);

			// High-density screens of exactly 540 by 960 get a matching image size, and all other
			// high-density screens get 480 by 800.
			if (width == 540 && height == 960) {
				bg.getLayoutParams().height = 960;
				bg.getLayoutParams().width = 540;

			} else {
				bg.getLayoutParams().height = 800;
				bg.getLayoutParams().width = 480;

			}
			break;

		case DisplayMetrics.DENSITY_LOW:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);

			bg.getLayoutParams().height = 1280;
			bg.getLayoutParams().width = 720;
			break;
		}

		text_rest_timer = (TextView) findViewById(R.id.text_rest_timer);
		text_rest_font = (TextView) findViewById(R.id.text_restfont);
		footer_text = (TextView) findViewById(R.id.footer_text);

		btn_pause = (ImageButton) findViewById(R.id.btn_pause);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		main_timer_progress = (ProgressBar) findViewById(R.id.progress);

		// Picks the announcement clip for each of the twelve values of nextactivity; the same
		// numbers choose the next screen in onFinish.
		if (nextactivity == 1) {
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforjumpingjacks);
		} else if (nextactivity == 2)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforwallsits);
		else if (nextactivity == 3)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforpushups);
		else if (nextactivity == 4)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforabdominalcrunches);
		else if (nextactivity == 5)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforstepupsontoachair);
		else if (nextactivity == 6)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforsquats);
		else if (nextactivity == 7)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyfortricepdipsonachair);
		else if (nextactivity == 8)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforplanks);
		else if (nextactivity == 9)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforhighkneesrunninginplace);
		else if (nextactivity == 10)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforlunges);
		else if (nextactivity == 11)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforpushupsandrotation);
		else if (nextactivity == 12)
			nextsound = MediaPlayer.create(StartingWorkoutTimer.this,
					R.raw.ali_getreadyforsideplanks);

		// The announcement plays at once, while the countdown clip waits for the timer to drop
		// below soundtime.
		nextsound.start();

		btn_home=Helper.setImageButtonProperty(btn_home, getResources(), R.drawable.home_h, R.drawable.home);
		btn_pause=Helper.setImageButtonProperty(btn_pause, getResources(), R.drawable.pause_h, R.drawable.pause);
				
		text_rest_font.setText(state);

		Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);
		Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);

		text_rest_font.setText(state);
		footer_text.setText(upnext);
		text_rest_font.setTypeface(regfont);
		text_rest_timer.setTypeface(boldfont);
		footer_text.setTypeface(regfont);

		// The countdown starts before the button listeners are attached, so main is already set by
		// the time either dialog cancels it.
		callMainTimer();

		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callDialougeBox();
			}
		});

		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callpausedailougebox();
			}

			// Builds the pause dialog. It cannot be cancelled, so the user leaves it only through
			// resume or restart.
			private void callpausedailougebox() {
				progress_time--;
				final Dialog dialog = new Dialog(StartingWorkoutTimer.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdailougbox);
				ImageButton btn_resume = (ImageButton) dialog.findViewById(R.id.btn_resume);
				ImageButton btn_restart = (ImageButton) dialog
						.findViewById(R.id.btn_restart);
				
				btn_resume=Helper.setImageButtonProperty(btn_resume, getResources(), R.drawable.resume_h, R.drawable.resume);
				btn_restart=Helper.setImageButtonProperty(btn_restart, getResources(), R.drawable.restart_h, R.drawable.restart);
				
				dialog.setCancelable(false);
				// The timer is cancelled first so no tick can start the countdown clip again while
				// the dialog is shown.
				main.cancel();
				timerpaused = true;
				if (mp.isPlaying()) {
					mp.pause();
					soundpaused = true;
				}
				if (nextsound.isPlaying()) {
					nextsound.pause();
					nextsoundpaused = true;
				}
				// Gives the dialog window a transparent background so only the custom layout
				// shows.
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(R.color.trans)));

				btn_resume.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only clips that were actually playing when paused are restarted; the
						// flags are cleared, so a later resume leaves a clip that has finished.
						if (soundpaused)
							mp.start();
						if (nextsoundpaused)
							nextsound.start();
						soundpaused = nextsoundpaused = false;
						callMainTimer();
						dialog.dismiss();
					}
				});

				// Restart closes this instance and opens a fresh one with the same extras, so the
				// rest begins again from 11 seconds with new players.
				btn_restart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
						Intent intent = new Intent(
								StartingWorkoutTimer.this,
								StartingWorkoutTimer.class);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_top,
								R.anim.slide_out_bottom);
					}
				});
				dialog.show();

			}
		});
	}

	/**
	 * Creates the interstitial and registers a listener that shows it as soon as it finishes
	 * loading; the banner is loaded again here with the field's request.
	 */
	public void banner() {

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
	}

	/**
	 * Does nothing if the interstitial has not loaded yet.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Builds a new timer from the remaining time with a one-second interval. The display uses
	 * integer division, so 10980 ms shows as "10".
	 */
	private void callMainTimer() {
		timerpaused = false;
		main = new CountDownTimer(maintime_start, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				text_rest_timer.setText("" + millisUntilFinished / 1000);
				timeleft = millisUntilFinished;
				maintime_start = millisUntilFinished;
				main_timer_progress.setProgress(progress_time++);

				// Every tick under the threshold calls start; with an 11000 ms start the first
				// such tick comes at roughly six seconds remaining.
				if (timeleft < soundtime) {
					mp.start();
				}
			}

			@Override
			public void onFinish() {

				// The screen closes first, then at most one branch below matches and opens the
				// exercise screen for that number; any value outside 1 to 12 only closes the
				// screen. No extras are passed on.
				finish();
				if (nextactivity == 1) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							JumpingJacks.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				if (nextactivity == 2) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							Wallsit.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}

				if (nextactivity == 3) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							Pushup.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				if (nextactivity == 4) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							Crunch.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				if (nextactivity == 5) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							Stepup.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				if (nextactivity == 6) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							Squats.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				if (nextactivity == 7) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							TricepDips.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				if (nextactivity == 8) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							Plank.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				if (nextactivity == 9) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							HighkneesRunning.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				if (nextactivity == 10) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							Lunge.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				
				if (nextactivity == 11) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							RotationPushup.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				
				if (nextactivity == 12) {
					Intent intent = new Intent(StartingWorkoutTimer.this,
							Sideplank.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}

			}
		}.start();
	}

	/**
	 * Back opens the end-workout dialog instead of leaving, and the key is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callDialougeBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pauses in the same way as the pause dialog. "Yes" returns to the main screen, and "No"
	 * rebuilds the timer from the remaining time.
	 */
	public void callDialougeBox() {
		progress_time--;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Are you sure you want to end the workout?");
		alertbox.setCancelable(false);
		// The timer and any playing clips are held while the dialog waits for an answer, and the
		// flags mark what "No" should restart.
		main.cancel();
		timerpaused = true;
		if (mp.isPlaying()) {
			mp.pause();
			soundpaused = true;
		}
		if (nextsound.isPlaying()) {
			nextsound.pause();
			nextsoundpaused = true;
		}
		alertbox.setPositiveButton("Yes I give up !",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Players are stopped and released here only if they are playing at this
						// point; after the pause above they are not, and onDestroy releases them.
						if (mp.isPlaying()) {
							mp.stop();
							mp.release();
						}
						if (nextsound.isPlaying()) {
							nextsound.stop();
							nextsound.release();
						}
						main.cancel();
						finish();
						// Opens the main screen with the reverse slide after this screen has been
						// asked to finish.
						Intent intent = new Intent(
								StartingWorkoutTimer.this,
								MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				});
		alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (soundpaused)
					mp.start();
				// Resets timerpaused, so a later onPause can pause the screen again.
				callMainTimer();
				// The announcement goes on if the dialog paused it.
				if (nextsoundpaused)
					nextsound.start();
				soundpaused = nextsoundpaused = false;
			}
		});
		alertbox.show();

	}

	// Leaving the app during the rest pauses it as the pause button does; the user resumes it on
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
		nextsound.release();
	}
}
