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
import android.graphics.drawable.Drawable;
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

/**
 * First exercise screen of the twelve-step workout: runs a countdown over a two-frame animation,
 * plays an optional looping background tone, and moves on to the rest screen when the countdown
 * ends.
 */
public class JumpingJacks extends Activity
{
	private static final int MAX_VOLUME = 1000;
	ImageView excersice_images, bg;
	TextView text_main_timer, text_excersice_name;
	ProgressBar main_timer_progress;
	ImageButton btn_pause, btn_home;
	MediaPlayer mp, mp1;
	AnimationDrawable excersice_animation;
	boolean soundpaused = false;
	boolean timerpaused = false;
	boolean soundpaused1 = false;
	int nextactivity;
	/**
	 * Progress bar position, incremented once per tick. The pause and end dialogs subtract one so
	 * that the tick fired by the rebuilt timer lands on the same mark again.
	 */
	int progress_time = 1;
	/**
	 * Counts down from 31000 ms in 1000 ms ticks, so the first tick shows 30. Each tick overwrites
	 * this with the remaining time, so a new timer built after a pause resumes from where it
	 * stopped rather than from 31 seconds.
	 */
	long maintime_start = 31000; // Main Timer Start time (in millisecond) of
									// each activity
	final long maintime_end = 1000; // Main Timer end time (in millisecond) of
									// each activity
	CountDownTimer main;
	long timeleft = 0;
	Intent intent;
	private int height;
	private int width;
	DisplayMetrics metrics;
	Uri myUri;
	Bundle bundle;
	String upnext, state;
	GlobalClassActivity globalVariable;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String bgtone = "";
	String flag = "";
	String flagdefault;
	int tenseconds;

	int speedofclock = 1250;// Speed of clock
	int twentyseconds=21000;//Time of twenty seconds
	int fifteenseconds=16000;//Time of fifteen seconds

	/**
	 * With ticks about one second apart, the countdown clip starts on the first tick below 7000
	 * ms, at roughly six seconds left.
	 */
	int soundtime=7000;	// remaining time (in millisecond) below which the countdown sound plays

	// fonts from assets folder
	String font_bold = "fonts/Lato-Bol.ttf";
	String font_reg = "fonts/Lato-Reg.ttf";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);

        //----------Put background tones on/off on global variable and field if user do on/off on setting Dailough box-----------
        pref=getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor=pref.edit();

        globalVariable = (GlobalClassActivity) getApplicationContext();


        // Tone choices "1" to "5" pick the looping background clip in bgSounds. "5" plays the
        // saved custom sound from bg11.
        bgtone=pref.getString("bg1", "1");
        flag=pref.getString("OnOffsound","");// getting the info of backgroundsounds whether it has to play or not
        flagdefault=pref.getString("bg11","");

        editor.commit();

        // Parsed here, and used only when the custom tone "5" is selected.
        myUri=Uri.parse(flagdefault);

        bgSounds();
        //---Auidoplayer End-----


        //----Putting extra information in bundle for next activity----
		bundle=new Bundle();
		// Passed on to the next screen, which reads it as the rest period before exercise 2 of 12.
		upnext="Up Next : Wall Sit - 2/12";
		state="Rest";
		nextactivity=2;

		bundle.putString("upnext", upnext);
		bundle.putString("state", state);

		bundle.putInt("nextactivity",nextactivity);
		//---End---

		mp=MediaPlayer.create(this,R.raw.ali_54321);

		text_main_timer = (TextView) findViewById(R.id.main_timer);
		btn_pause = (ImageButton) findViewById(R.id.btn_pause);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		excersice_images = (ImageView) findViewById(R.id.excerise_img);
		text_excersice_name = (TextView) findViewById(R.id.text_exersice_name);
		main_timer_progress = (ProgressBar) findViewById(R.id.progress);
		bg = (ImageView) findViewById(R.id.img_background);

		// Density Codition
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Sizes are fixed pixel values for common screen sizes at each density. Densities not
		// listed keep the sizes from the layout.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.e("width", "" + width);
			Log.e("height", "" + height);

			bg.getLayoutParams().height = 480;
			bg.getLayoutParams().width = 320;

			excersice_images.getLayoutParams().height = 320;
			excersice_images.getLayoutParams().width = 230;
			break;
		case DisplayMetrics.DENSITY_LOW:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			excersice_images.getLayoutParams().height = 60;
			excersice_images.getLayoutParams().width = 120;

			bg.getLayoutParams().height = 320;
			bg.getLayoutParams().width = 240;

			break;

		case DisplayMetrics.DENSITY_HIGH:
			Log.e("width", "" + width);
			Log.e("height", "" + height);
			if (width == 540 && height == 960) {
				excersice_images.getLayoutParams().height = 463;
				excersice_images.getLayoutParams().width = 540;

				bg.getLayoutParams().height = 960;
				bg.getLayoutParams().width = 540;
			} else {
				excersice_images.getLayoutParams().height = 390;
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
		}

		// Ads code start here
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Ads code end here

		btn_home = Helper.setImageButtonProperty(btn_home, getResources(),
				R.drawable.home_h, R.drawable.home);
		btn_pause = Helper.setImageButtonProperty(btn_pause, getResources(),
				R.drawable.pause_h, R.drawable.pause);

		// animation on excersice images
		excersice_animation = new AnimationDrawable();
		excersice_animation.addFrame(
				getResources().getDrawable(R.drawable.jumping_one), 500);
		excersice_animation.addFrame(
				getResources().getDrawable(R.drawable.jumping_two), 500);

		
		
		excersice_images.setBackgroundDrawable(excersice_animation);


		// getting the typeface of the (font_bold) from assets folder & set on
		// textview's
		Typeface boldfont = Typeface.createFromAsset(getAssets(), font_bold);

		// getting the typeface of the (font_reg) from assets folder & set on
		// textview's
		Typeface regfont = Typeface.createFromAsset(getAssets(), font_reg);

		text_main_timer.setTypeface(boldfont);
		text_excersice_name.setTypeface(regfont);
		text_excersice_name.setText("Jumping Jacks");

		// Call for Main Timer
		callMainTimer();

		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callpausedailougebox();
			}

			private void callpausedailougebox() {

				// Backs the progress bar up one step because the resumed timer ticks again at
				// once.
				progress_time=progress_time-1;
				final Dialog dialog = new Dialog(JumpingJacks.this);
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

				// timer cancel temporary
				main.cancel();
				timerpaused = true;
				// pause the sounds
				if (mp.isPlaying()) {
					mp.pause();
					soundpaused = true;
				}
				// The background player exists only when the tone is on. It is started with
				// looping enabled, so isLooping stands for "created and started here".
				if (mp1!=null){
					if(mp1.isLooping()){
						mp1.pause();
						soundpaused1=true;
					}
				}

				excersice_animation.stop();
				// The window takes the transparent colour that R.color.trans names.
				Drawable colorBlack = new ColorDrawable(getResources().getColor(R.color.trans));
				dialog.getWindow().setBackgroundDrawable(colorBlack);
				// for rsuming the paused timer again
				btn_resume.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Resume sounds
						if (soundpaused == true)
							mp.start();

						 if (soundpaused1==true)
						 mp1.start();



						soundpaused = soundpaused1 = false;
						// Call again timer
						callMainTimer();
						dialog.dismiss();

						StartAnimation();

					}
				});

				// for restart the timer again
				btn_restart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Restarting opens a fresh instance with the same bundle. Its countdown
						// starts again at 31000 ms, because the value saved here is not carried
						// over.
						dialog.dismiss();
						finish();
						Intent intent = new Intent(JumpingJacks.this, JumpingJacks.class);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_top,
								R.anim.slide_out_bottom);
						// pause the background sound
						if (mp1 != null) {
							mp1.pause();

						}

					}
				});
				dialog.show();

			}
		});
		// for home button
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callDialougeBox();

			}
		});

	}


    //--------Function for audio manager on setting Dailoug box----------------------------
    public void bgSounds(){
        if (flag.toString().equals("ON")){


            if (bgtone.toString().equals("1")){

                mp1=MediaPlayer.create(getApplicationContext(), R.raw.new_year_bg);

            }else if (bgtone.toString().equals("2")){
                mp1=MediaPlayer.create(getApplicationContext(), R.raw.normal);

            }else if (bgtone.toString().equals("3")){

                mp1=MediaPlayer.create(getApplicationContext(), R.raw.sad);
            }
            else if (bgtone.toString().equals("4")){
                mp1=MediaPlayer.create(getApplicationContext(), R.raw.valentine_bg);
            }
			else if (bgtone.toString().equals("5")){



				mp1=MediaPlayer.create(getApplicationContext(), myUri);


			}

            if (mp1 != null) {
                mp1.setLooping(true);
                mp1.start();
            }
        }
    }

    //--------Function end here------------------------------------------------------------

	// call main timer from where the countdown starts
	private void callMainTimer() {
		timerpaused = false;

		// A new timer is built on each start and resume. Cancelling the old one is left to the
		// pause and end handlers.
		main = new CountDownTimer(maintime_start, 1000) {

			public void onTick(long millisUntilFinished) {
				text_main_timer.setText("" + millisUntilFinished / 1000);
				timeleft = millisUntilFinished;
				maintime_start = millisUntilFinished;
				// for changing the pointer on progressbar
				main_timer_progress.setProgress(progress_time);
				progress_time++;
				// play animation of excersice images
				StartAnimation();
				// countdown sound near the end
				if (timeleft < soundtime && timeleft > 2) {
					if (mp.isPlaying() == false) {

						mp.start();

						// Math.log(1) is 0, so the countdown clip plays at full volume, 1.0.
						float log1 = (float) (Math.log(1) / Math.log(MAX_VOLUME));
						final float volume2 = 1 - log1;
						if (mp != null)
						mp.setVolume(volume2, volume2);

						// log(450)/log(1000) is about 0.884, so the background tone drops to about
						// 0.116 while the countdown clip plays.
						float log2 = (float) (Math.log(450) / Math
								.log(MAX_VOLUME));
						final float volume3 = 1 - log2;
						if (mp1!=null)
							mp1.setVolume(volume3, volume3);
					}
				}

			}

			// Saves the background track position to the global object before moving to the rest
			// screen, so that screen can carry on from the same point.
			public void onFinish() {


				finish();
				Intent intent = new Intent(JumpingJacks.this,StartingWorkoutTimer.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

				if (mp1!=null) {

					mp1.pause();
					int length=mp1.getCurrentPosition();
					globalVariable.setaudlenth(length);
				}


			}
		}.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation and consumes the key, so the workout is never left without
		// the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			callDialougeBox();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// call the dialouge box for asking the user if they want to finish or not
	public void callDialougeBox() {

		progress_time=progress_time-1;

		AlertDialog.Builder alertbox = new AlertDialog.Builder(
				JumpingJacks.this);
		alertbox.setTitle("Are you sure you want to end the workout?");
		alertbox.setCancelable(false);

		// timer cancel temporary
		main.cancel();
		timerpaused = true;
		// pause the sounds
		if (mp.isPlaying()) {
			mp.pause();
			soundpaused = true;
		}
		if (mp1!=null){


			if (mp1.isLooping()){
				mp1.pause();



				soundpaused1=true;
			}


		}

		excersice_animation.stop();

		alertbox.setPositiveButton("Yes I give up !",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {

						// The tone is stopped and released only when it is looping, which is true
						// for every player bgSounds created.
						if (mp1 != null) {
							// If the media player was not null, then
							// we stop it and release the resources.
							if (mp1.isLooping()){
								mp1.stop();
								mp1.release();
							}


						}

						// timer cancel temporary
						main.cancel();

						finish();
						Intent intent = new Intent(JumpingJacks.this, MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				});

		alertbox.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						// Dont Want to end the workout
						// Resume background sound
						if (soundpaused1==true)
						mp1.start();

						soundpaused = soundpaused1 = false;
						// Call again timer
						callMainTimer();

						StartAnimation();
					}
				});
		alertbox.show();
	}


	/**
	 * Starting is posted to the view's queue so the animation runs after the drawable is attached.
	 * The frames then loop until stopped.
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
