/*
 * Runs a 30-second timed exercise screen for the rotation push-up: it sizes the images for the
 * screen density, plays a two-frame animation, counts down with a number and a progress bar, and
 * plays a countdown clip near the end over optional looping background music chosen in shared
 * preferences. When the countdown ends it passes the next-exercise bundle to the rest timer screen
 * and stores the music position in the application object so the next screen can continue from it.
 * The pause, home and back paths all cancel the timer, pause the sounds and the animation, and set
 * flags that their resume paths read. Resuming builds a new timer from the remaining time that
 * each tick saves.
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

public class RotationPushup extends Activity {
    TextView text_main_timer ;
    ProgressBar main_timer_progress ;
    Bundle bundle ;
    /**
     * The next screen reads upnext, state and nextactivity from the bundle; they describe the
     * exercise that follows this one.
     */
    String upnext , state ;
    int nextactivity ;
    ImageView excersice_images , bg ;
    TextView text_excersice_name ;
    ImageButton btn_pause , btn_home ;
    DisplayMetrics metrics ;
    private int width ;
    private int height ;
    /**
     * These flags record which player a pause actually stopped, so resume restarts only that
     * player.
     */
    boolean soundpaused =false;
    boolean timerpaused = false;
    /**
     * Each tick moves the progress bar one step, so the bar advances once per second.
     */
    int progress_time = 1 ;
    private static final int MAX_VOLUME = 1000;
    /**
     * With 31000 ms and 1000 ms ticks, the first tick shows 31000 / 1000 = 31, then 30, and so on.
     * Each tick overwrites this value, so a timer built after a pause starts from the remaining
     * time.
     */
    long maintime_start = 31000 ;
    final long maintime_end = 1000 ;
    long timeleft = 0 ;
    GlobalClassActivity globalVariable ;
    AnimationDrawable excersice_animation ;
    int speedofclock= 1250 ;
    MediaPlayer mp ,mp1 ;
	CountDownTimer main ;
    int twentyseconds = 21000 ;
    int fifteenseconds = 16000 ;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String font_bold = "fonts/Lato-Bol.ttf" ;
	String font_reg = "fonts/Lato-Reg.ttf" ;
	/**
	 * soundtime is the window in milliseconds, before the end, in which the countdown clip plays.
	 */
	int tenseconds , soundtime = 7000, retaudlength;
	boolean soundpaused1 = false ;
	String bgtone = "", flag = "" , flagdefault ;
	Uri  myUri;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);
		bundle = new Bundle() ;
		upnext = "Up Next : Side Plank - 12/12";
		state = "Rest" ;
		nextactivity = 12 ;

		bundle.putString("upnext",upnext);
		bundle.putString("state",state);
		bundle.putInt("nextactivity",nextactivity);

		
		// The countdown clip is created once here and released in onDestroy.
		mp =  MediaPlayer.create(RotationPushup.this, R.raw.ali_54321);
		
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		// bg1 selects the background tone ("1" to "5"), OnOffsound must be "ON" for any music, and
		// bg11 holds the Uri string used for tone "5".
		bgtone = pref.getString("bg1", "");
		flag = pref.getString("OnOffsound", "");
		flagdefault = pref.getString("bg11", "");
        editor.commit();
		globalVariable = (GlobalClassActivity) getApplicationContext();
		// This is the playback position saved by the previous screen; bgSounds seeks to it so the
		// music continues.
		retaudlength = globalVariable.getaudlength();
		
		myUri = Uri.parse(flagdefault);
		bgSounds();
		
		
		text_main_timer = (TextView) findViewById(R.id.main_timer);
		btn_pause = (ImageButton) findViewById(R.id.btn_pause);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		excersice_images = (ImageView) findViewById(R.id.excerise_img);
		text_excersice_name = (TextView) findViewById(R.id.text_exersice_name);
		main_timer_progress = (ProgressBar) findViewById(R.id.progress);
		bg = (ImageView) findViewById(R.id.img_background);

		// CALCULATION OF IMAGES FOR ALL DEVICES
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// The sizes are raw pixels per density bucket. A density not listed here keeps the sizes
		// from the layout.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;
			// The background gets the 240x320 of a low-density screen.
			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;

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
			// Only a 540x960 high-density screen gets the full-height image; other high-density
			// screens get the 480x800 set.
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
			// The background matches the 720x1280 screen, as the other cases match theirs.
			bg.getLayoutParams().width = 720;
			break;
		}

		// adView added for google ads

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// set Background button Property
		btn_home = Helper.setImageButtonProperty(btn_home, getResources(),
				R.drawable.home_h, R.drawable.home);
		btn_pause = Helper.setImageButtonProperty(btn_pause, getResources(),
				R.drawable.pause_h, R.drawable.pause);

		excersice_animation = new AnimationDrawable();
		// Add some frames to our animation
		excersice_animation.addFrame(getResources().getDrawable(
				R.drawable.pushuprotation_one), 500);
		excersice_animation.addFrame(getResources().getDrawable(
				R.drawable.pushuprotation_two), 500);

		// Repeat this animation
		excersice_animation.setOneShot(false);
		excersice_images.setBackgroundDrawable(excersice_animation);
		final Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold); 
		final Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg); 
		text_main_timer.setTypeface(boldfont);	
		text_excersice_name.setTypeface(regfont);
		
		// The timer starts after the animation and the views are ready, because every tick touches
		// them.
		text_excersice_name.setText("Pushup Rotation");
		// call main timer function to run
		callMainTimer();

		// if pause button pressed
		btn_pause.setOnClickListener(new View.OnClickListener() {
		

			@Override
			public void onClick(View v) {
				callpausedailougebox();
			}

			private void callpausedailougebox() {
				// Each tick draws the progress at the current value and then adds one. Stepping
				// back here means the immediate first tick of the resumed timer redraws the same
				// step instead of skipping one.
				progress_time--;
				final Dialog dialog = new Dialog(RotationPushup.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdailougbox);

				ImageButton btn_resume = (ImageButton) dialog
						.findViewById(R.id.btn_resume);
				ImageButton btn_restart = (ImageButton) dialog
						.findViewById(R.id.btn_restart);

				// set Property of button
				btn_resume = Helper.setImageButtonProperty(btn_resume, getResources(),
						R.drawable.resume_h, R.drawable.resume);
				btn_restart = Helper.setImageButtonProperty(btn_restart,
						getResources(), R.drawable.restart_h,
						R.drawable.restart);

				// The dialog is not cancelable, so resume or restart are the only ways out of the
				// paused state.
				dialog.setCancelable(false);
				main.cancel();
				timerpaused = true;
				if (mp.isPlaying()) {
					mp.pause();
					soundpaused =true;
				}
				if (mp1 != null) {
					// The background music is always set to loop, so isLooping here means the
					// player was set up and started.
					if(mp1.isLooping()){
						mp1.pause();
						soundpaused1 = true ;
					}
				}				
				excersice_animation.stop();
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(getResources().getColor(R.color.trans)));


				// Resume the paused time
				btn_resume.setOnClickListener(new View.OnClickListener() {
									
					@Override
					public void onClick(View v) {
						if (soundpaused){
							mp.start();
						}
						if (soundpaused1){
							mp1.start();
						}
						soundpaused = soundpaused1 = false;
						// callMainTimer builds a new CountDownTimer from maintime_start, which
						// holds the remaining time.
						callMainTimer();
						dialog.dismiss();
						StartAnimation();
					}
				});

				// restart the paused time
				btn_restart.setOnClickListener(new View.OnClickListener() {
			

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Restart finishes this screen and opens a fresh copy with the same
						// bundle, so the exercise begins again at 31 seconds.
						finish();
						Intent intent = new Intent(RotationPushup.this,
								com.garsarel.workout.RotationPushup.class);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_bottom);
						if (mp1 != null) {
							mp1.stop();
						}
					}
				});

				dialog.show();
			}

		});

		// if back button pressed or not want to perform exercise
		btn_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callDialougeBox();
			}
		});

	}						





	private void callMainTimer() {
		// Clearing this flag lets onPause open the pause dialog again.
		timerpaused = false;

		main = new CountDownTimer(maintime_start, maintime_end) {
			@Override
			public void onTick(long millisUntilFinished) {
				text_main_timer.setText("" + millisUntilFinished / 1000);
				timeleft = millisUntilFinished;
                maintime_start = millisUntilFinished;
				main_timer_progress.setProgress(progress_time);
				progress_time++; 
				StartAnimation();	
				
				// The clip starts once when fewer than 7000 ms remain; the isPlaying check keeps
				// later ticks from restarting it.
				if (timeleft< soundtime && timeleft > 2 ){
					if (!mp.isPlaying())
							mp.start();
                    // MAX_VOLUME - 999 is 1, and Math.log(1) is 0, so the countdown clip gets full
                    // volume, 1.0.
                    float volume =  (float) (1 - Math.log(MAX_VOLUME - 999) / Math.log(MAX_VOLUME));
                    if (mp != null){
                    mp.setVolume(volume, volume); 
                    }
                    // 1000 - 550 is 450, and ln 450 / ln 1000 is about 0.884, so the background
                    // music drops to about 0.12 under the countdown.
                    float volume1 =  (float) (1 - Math.log(MAX_VOLUME - 550) / Math.log(MAX_VOLUME));
                    if (mp1 != null){
                    mp1.setVolume(volume1, volume1); 
                    }
				}			
			}

			@Override
			public void onFinish() {
				// The rest screen StartingWorkoutTimer gets the bundle with the next exercise,
				// Side Plank, as number 12.
				finish() ;
				Intent intent = new Intent(RotationPushup.this , StartingWorkoutTimer.class) ;
				intent.putExtras(bundle);
				startActivity(intent) ;
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				if (mp1 != null) {
					// The music is paused and its position stored, so the next screen can seek to
					// it instead of restarting the track.
					mp1.pause();
					int length = mp1.getCurrentPosition();
					globalVariable.setaudlenth(length);
				}

            }
		}.start();
		
		
	}
	
	 public void bgSounds() {
			 // Music is created only when the sound switch is "ON" and the tone is "1" to "5".
			 // Otherwise mp1 stays null, and every use of mp1 checks for that.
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
					 // Tone "5" plays the user's own audio from the Uri stored under bg11.
					 mp1 = MediaPlayer.create(getApplicationContext(),
							myUri);
					
				 }
	    		 
				 // no tone selected or the player could not be created
				 if (mp1 != null) {
		    	mp1.seekTo(retaudlength);
		    	mp1.setLooping(true);
		    	mp1.start();
				 }
		    }
	 }	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key opens the same end-workout dialog as the home button instead of leaving
			// at once.
			callDialougeBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void callDialougeBox() {
		// As in the pause dialog, this undoes the step the resumed timer's first tick will redraw.
		progress_time--;
		// AlertBox Which Ask the User --are you sure for finish activity
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Are you sure you want to end the workout?");
		alertbox.setCancelable(false);
		// The timer is cancelled before the dialog is shown, so the workout cannot finish behind
		// it.
		main.cancel();
		timerpaused = true;
		if (mp.isPlaying()) {
			mp.pause();
			soundpaused =true ;
		}
		if (mp1 != null) {
			if(mp1.isLooping()){
				mp1.pause();
				soundpaused1 = true ;
			}
		}	
		excersice_animation.stop();

		// if yes button is pushed by the user
		alertbox.setPositiveButton("Yes I give up !",
				new DialogInterface.OnClickListener() {
					// do something when the button is clicked
					public void onClick(DialogInterface arg0, int arg1) {
						// The music is stopped and released before leaving for MainActivity.
						if (mp1 != null) {
							if(mp1.isLooping()){
								mp1.stop();
								mp1.release();
							}
						}	
						
						main.cancel();
						finish();
						Intent intent = new Intent(RotationPushup.this, MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				});
		alertbox.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// This button restarts only the background music if it had been paused; it
						// then resumes the timer from the saved remaining time.
						if (soundpaused1){
							mp1.start();
						}
						soundpaused = soundpaused1 = false;
						callMainTimer();
						StartAnimation();

					}
				});

		alertbox.show();

	}

	// function for starting exercise animaation
	public void StartAnimation() {

		// do not use view.startAnimation, try something like this:
		excersice_images.post(new Runnable() {
			// This runs from the view's message queue on the UI thread. It is called on each tick
			// and after each resume, so the animation runs again after the pause paths stop it.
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
		// The timerpaused check keeps a second pause dialog from opening when the screen is left
		// while a dialog already has the timer stopped.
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
